/*
 * Robolectric test of the address book. It adds an address through AddressDetailActivity,
 * including the province, city and area picker, then makes the address the default and deletes it
 * from AddressListActivity. The form is opened with the intent the list started for a result, and
 * its RESULT_OK is handed back by hand so the list shows the new entry.
 */
package com.galrizo.pile.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrizo.pile.AppTest;
import com.galrizo.pile.R;
import com.galrizo.pile.me.address.activity.AddressDetailActivity;
import com.galrizo.pile.me.address.activity.AddressListActivity;
import com.galrizo.pile.me.address.unit.Address;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AddressTest extends AppTest {

    @Test
    public void addsAnAddressMakesItDefaultAndDeletesIt() {
        signIn("13800000023");
        AddressListActivity addresses = open(AddressListActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.list_lv);
        addresses.findViewById(R.id.toolbar_right_tv).performClick();
        // The add screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult and is reused later for receiveResult.
        Intent add = shadowOf(addresses).getNextStartedActivityForResult().intent;
        AddressDetailActivity form = open(AddressDetailActivity.class, add);
        type(form, R.id.name_et, "张三");
        type(form, R.id.phone_et, "13900000000");
        type(form, R.id.address_et, "金水路1号");
        // sex_rl opens the region picker popup. The three lists get positions 3, 0 and 3, picked
        // in province, city and area order, and together they give the region prefix asserted
        // below.
        form.findViewById(R.id.sex_rl).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) picker.findViewById(R.id.province_lv)).performItemClick(null, 3, 3);
        ((ListView) picker.findViewById(R.id.city_lv)).performItemClick(null, 0, 0);
        ((ListView) picker.findViewById(R.id.area_lv)).performItemClick(null, 3, 3);
        picker.findViewById(R.id.picker_sure_bt).performClick();
        form.findViewById(R.id.sure_bt).performClick();
        await("address saved", form::isFinishing);
        shadowOf(addresses).receiveResult(add, Activity.RESULT_OK, null);
        await("address listed", () -> list.getAdapter().getCount() == 1);
        // idle(10) runs before getChildAt(0), which needs the row laid out.
        idle(10);
        assertEquals("河南省郑州市金水区金水路1号", ((TextView) list.getChildAt(0).findViewById(R.id.address_tv)).getText().toString());
        list.getChildAt(0).findViewById(R.id.default_cb).performClick();
        // The default flag is read from the adapter's Address item, not from the checkbox, so the
        // check is on the data behind the row.
        await("made default", () -> ((Address) list.getAdapter().getItem(0)).isDefault());
        list.getChildAt(0).findViewById(R.id.del_tv).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("address deleted", () -> list.getAdapter().getCount() == 0);
    }
}
