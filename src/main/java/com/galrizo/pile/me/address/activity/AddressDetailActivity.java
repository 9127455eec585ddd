/*
 * Lets the user create a delivery address, or edit one passed in, and posts it to the server.
 * initData prefills the fields from a JSON "address" extra, and it reads views that find must
 * already have set. A popup region picker fills province, city and area. The confirm button
 * validates the inputs and calls http, which uses the add or edit endpoint depending on whether an
 * address was loaded. On success the activity returns RESULT_OK and finishes, so a caller that
 * started it for a result can reload.
 */
package com.galrizo.pile.me.address.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.me.address.unit.Address;
import com.galrizo.pile.view.AddressPickerView;

import java.util.HashMap;

public class AddressDetailActivity extends BaseActivity {

    private EditText name_et;
    private EditText phone_et;
    private EditText address_et;
    private RelativeLayout sex_rl;
    private PopupWindow popupWindow;
    private Button sure_bt;

    private TextView sex_tv;
    /**
     * Set either from the loaded address or by the picker callback; these three fields, not
     * sex_tv's text, are what http sends as the region.
     */
    private String province;
    private String city;
    private String area;
    private CheckBox default_cb;
    /**
     * Non-null only in edit mode, where it switches http to the edit endpoint and adds addr_id.
     */
    private Address address;

    @Override
    protected int setContentView() {
        return R.layout.activity_addressdetail;
    }

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        name_et = (EditText) findViewById(R.id.name_et);
        phone_et = (EditText) findViewById(R.id.phone_et);
        address_et = (EditText) findViewById(R.id.address_et);
        sex_rl = (RelativeLayout) findViewById(R.id.sex_rl);
        sure_bt = (Button) findViewById(R.id.sure_bt);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        default_cb = (CheckBox) findViewById(R.id.default_cb);
    }

    @Override
    public void setListener() {
        // The activity itself is the click listener, and onClick dispatches by view id.
        sure_bt.setOnClickListener(this);
        sex_rl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // An absent or empty extra, as judged by StrUtils.isNull, leaves every field blank, so the
        // screen works in add mode.
        if (!StrUtils.isNull(getIntent().getStringExtra("address"))){
            address  = JSON.parseObject(getIntent().getStringExtra("address"),Address.class);
            name_et.setText(address.getUserName());
            phone_et.setText(address.getTelNumber());
            address_et.setText(address.getAddressDetailInfo());
            // The region label joins the three names with single spaces, e.g. "A B C".
            sex_tv.setText(address.getProviceFirstStageName() + " "+address.getAddressCitySecondStageName()+" "+address.getAddressCountiesThirdStageName());
            province = address.getProviceFirstStageName();
            city = address.getAddressCitySecondStageName();
            area = address.getAddressCountiesThirdStageName();
            default_cb.setChecked(address.isDefault());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_bt:
                // Checks run in the order name, phone, region, detail address. The first empty one
                // shows a toast and stops before any request; every field except the region also
                // gets focus. trim makes whitespace-only input count as empty.
                if (name_et.getText().toString().trim().length() == 0) {
                    showToast("请输入收货人名字");
                    name_et.requestFocus();
                    return;
                }
                if (phone_et.getText().toString().trim().length() == 0) {
                    showToast("请输入收货人手机号码");
                    phone_et.requestFocus();
                    return;
                }
                if (sex_tv.getText().toString().trim().length() == 0) {
                    showToast("请选择所在地区");
                    return;
                }
                if (address_et.getText().toString().trim().length() == 0) {
                    showToast("请输入详细地址");
                    address_et.requestFocus();
                    return;
                }
                http();
                break;

            case R.id.sex_rl:
                // This keeps a second tap from stacking another popup while one is already
                // showing.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    showAddressPickerPop();
                }
                break;

            default:
                break;
        }
    }
    /**
     * Shows the region picker below the region row.
     */
    private void showAddressPickerPop() {
        // Each open builds a new popup and picker and replaces the field, so the dismiss calls
        // here and the guard in onClick act on the latest popup.
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_address_picker, null);
        AddressPickerView aapAddress = (AddressPickerView) view.findViewById(R.id.apvAddress);
        aapAddress.setOnAddressPickerSure(
                new AddressPickerView.OnAddressPickerSureListener() {
                    @Override
                    public void onSureClick(String address, String province, String city, String area) {
                        AddressDetailActivity.this.province = province;
                        AddressDetailActivity.this.city = city;
                        AddressDetailActivity.this.area = area;
                        sex_tv.setText(address);
                        popupWindow.dismiss();
                    }
                });
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(sex_rl);
        // Dimming to 0.8 happens after the popup shows. The dismiss listener restores 1, so the
        // window returns to full opacity however the popup closes, whether by confirm or
        // otherwise.
        darkenBackground(0.8f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * Writes bgAlpha into the window's own alpha (1 is opaque, 0.8 slightly see-through) and
     * applies it with setAttributes. FLAG_DIM_BEHIND is added on each call and never cleared here.
     */
    private void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    private void http() {
        showDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        // isDefault is always sent, as the literal string "true" or "false".
        if (default_cb.isChecked())
        {
            params.put("isDefault", "true");
        }else {
            params.put("isDefault", "false");
        }
        // Add is the default endpoint; loading an address switches it to edit below.
        String url = "v1/addr/add";
        if (address != null){
            // Concatenating with "" turns whatever type get_id returns into the string the params
            // map needs.
            params.put("addr_id", address.get_id()+"");
            url = "v1/addr/edit";
        }
        params.put("userId", Tool.getUser().get_id());
        params.put("topModelId", Const.topModelId);
        params.put("proviceFirstStageName", province);
        params.put("addressCitySecondStageName", city);
        params.put("addressCountiesThirdStageName", area);
        // Name, detail address and phone are sent untrimmed, even though validation checked the
        // trimmed text.
        params.put("userName", name_et.getText().toString());
        params.put("addressDetailInfo", address_et.getText().toString());
        params.put("telNumber", phone_et.getText().toString());

        // The loading dialog shown above stays up until a callback dismisses it. There are two
        // failure forms: a HttpResult carrying a message, or a plain string; each becomes a toast.
        VolleyClient.getInstance().post(this, url, params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(HttpResult hr) {
                        dismissDialog();
                        AddressDetailActivity.this.handDataLogin(hr);
                    }

                    @Override
                    public void onFailure(HttpResult hr) {
                        dismissDialog();
                        showToast(hr.getMessage());
                    }

                    @Override
                    public void onFailure(String result) {
                        dismissDialog();
                        showToast(result);
                    }
                });
    }



    /**
     * The response body is not read. Only success matters, and it is reported to the caller as
     * RESULT_OK.
     */
    protected void handDataLogin(HttpResult hr) {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
