/*
 * Robolectric tests of the car screens: adding a car through CarAddActivity and deleting it from
 * CarListActivity, and the form's one-field-at-a-time checks. The add form is started for a
 * result, and its RESULT_OK is delivered back by hand, after which the list must show the car.
 */
package com.galrizo.pile.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.galrizo.pile.AppTest;
import com.galrizo.pile.R;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.me.car.activity.CarAddActivity;
import com.galrizo.pile.me.car.activity.CarListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CarTest extends AppTest {

    @Test
    public void addsACarAsTheDefaultAndDeletesIt() {
        signIn("13800000021");
        CarListActivity cars = open(CarListActivity.class);
        ListView list = (ListView) cars.findViewById(R.id.list_lv);
        cars.findViewById(R.id.toolbar_right_tv).performClick();
        Intent add = shadowOf(cars).getNextStartedActivityForResult().intent;
        CarAddActivity form = open(CarAddActivity.class, add);
        type(form, R.id.brand_et, "比亚迪");
        type(form, R.id.model_et, "秦");
        type(form, R.id.num_et, "豫A12345");
        type(form, R.id.code_et, "LGX001");
        form.findViewById(R.id.sure_bt).performClick();
        await("car saved", form::isFinishing);
        // Saving a car also makes it the stored current car, read back through Tool.getCar before
        // the list is even refreshed.
        assertEquals("豫A12345", Tool.getCar().getCarNum());
        shadowOf(cars).receiveResult(add, Activity.RESULT_OK, null);
        await("car listed", () -> list.getAdapter().getCount() == 1);
        // idle(10) lets the row be laid out before getChildAt(0) is read.
        idle(10);
        list.getChildAt(0).findViewById(R.id.del_tv).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("car deleted", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void carFormAsksForEachEmptyFieldInTurn() {
        signIn("13800000022");
        CarAddActivity form = open(CarAddActivity.class);
        // Each press of sure_bt reports only the first empty field, in the order brand, model,
        // plate number, frame number. Filling one field moves the toast on to the next.
        form.findViewById(R.id.sure_bt).performClick();
        assertEquals("请输入车辆品牌!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.brand_et, "比亚迪");
        form.findViewById(R.id.sure_bt).performClick();
        assertEquals("请输入车辆型号!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.model_et, "秦");
        form.findViewById(R.id.sure_bt).performClick();
        assertEquals("请输入车牌号!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.num_et, "豫A12345");
        form.findViewById(R.id.sure_bt).performClick();
        assertEquals("请输入车架号!", ShadowToast.getTextOfLatestToast());
        // After four refusals the form is still open, with the frame number never typed.
        assertFalse(form.isFinishing());
    }
}
