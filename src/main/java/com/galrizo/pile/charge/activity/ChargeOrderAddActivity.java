/*
 * Form for recording an offline charge of the current car: amount, degrees, pile brand, pile
 * number, address, start date and time, a remark and up to three receipt photos. Pressing submit
 * checks the fields in a fixed order. It then uploads every chosen photo with UploadFileTask under
 * one batch tag. The Handler collects the returned URLs, and once their count equals the number of
 * chosen photos it posts the order through VolleyClient.post. On success the screen opens
 * EvaluateActivity with the returned resources, sets RESULT_OK and finishes.
 */
package com.galrizo.pile.charge.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.base.UploadFileTask;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.charge.adapter.BrandAdapter;
import com.galrizo.pile.charge.adapter.PhotoAdapter;
import com.galrizo.pile.charge.unit.ImgUrl;
import com.galrizo.pile.charge.unit.Photo;
import com.galrizo.pile.me.car.unit.Car;
import com.galrizo.pile.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 添加充电订单
 */
public class ChargeOrderAddActivity extends BaseActivity {
    private NoScrollGridView pic_gv;
    private EditText money_et;
    private RelativeLayout date_rl;
    private TextView date_tv, name_tv, brand_tv;
    private Button sure_bt;
    private EditText content_et, degree_et, num_et, address_et;

    /**
     * photoList holds the local paths returned by the image selector; photoUrlList holds the
     * server URLs of the current upload batch and is cleared before every submit.
     */
    private ArrayList<String> photoList, photoUrlList;
    private PhotoAdapter photoAdapter;
    /**
     * Items shown by the grid adapter; a Photo with an empty local path acts as the add tile.
     */
    private List<Photo> list;
    String uploadFile = "";
    /**
     * Submit time in millis, passed to every UploadFileTask started by that submit and compared
     * against each upload result.
     */
    private Long uploadTag;
    /**
     * 0 means no start time has been picked yet; submit refuses to continue while it is 0.
     */
    private long chargeTime = 0;
    /**
     * -1 until a brand is picked; after that it is the position in brands and is sent as operator.
     */
    private int brand = -1;
    private Car car;
    private RelativeLayout brand_rl, date_end_rl;
    /**
     * Created on first use and reused for every later brand pick.
     */
    private PopupWindow popupWindow;
    /**
     * Brand names from R.array.pilebrand, in the same order as the popup list, so a list position
     * is also an index into this array.
     */
    private String brands[];
    private TextView date_end_tv;

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        pic_gv = (NoScrollGridView) findViewById(R.id.pic_gv);
        money_et = (EditText) findViewById(R.id.money_et);
        date_rl = (RelativeLayout) findViewById(R.id.date_rl);
        date_tv = (TextView) findViewById(R.id.date_tv);
        sure_bt = (Button) findViewById(R.id.sure_bt);
        content_et = (EditText) findViewById(R.id.content_et);
        name_tv = (TextView) findViewById(R.id.name_tv);
        brand_rl = (RelativeLayout) findViewById(R.id.brand_rl);
        brand_tv = (TextView) findViewById(R.id.brand_tv);
        address_et = (EditText) findViewById(R.id.address_et);
        num_et = (EditText) findViewById(R.id.num_et);
        degree_et = (EditText) findViewById(R.id.degree_et);
        date_end_rl = (RelativeLayout) findViewById(R.id.date_end_rl);
        date_end_tv = (TextView) findViewById(R.id.date_end_tv);
    }

    @Override
    public void setListener() {

        // Any tile, photo or placeholder, starts the picker flow, which checks the camera
        // permission first.
        pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                camera();

            }
        });
        date_rl.setOnClickListener(this);
        sure_bt.setOnClickListener(this);
        brand_rl.setOnClickListener(this);

        date_end_rl.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // Tool.getCar() must return a car here, because its brand, model and number are read a few
        // lines below.
        brands = getResources().getStringArray(R.array.pilebrand);
        car = Tool.getCar();
        // Today's year, month and day become the date dialog's starting values.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        photoUrlList = new ArrayList<String>();
        photoList = new ArrayList<String>();
        list = new ArrayList<Photo>();
        // Starts the grid with only the add tile, because nothing has been picked yet.
        Photo tempPhoto = new Photo();
        tempPhoto.setLocadPathUrl("");
        list.add(tempPhoto);
        photoAdapter = new PhotoAdapter(this, list);
        pic_gv.setAdapter(photoAdapter);
        name_tv.setText(car.getCarBrand() + " " + car.getCarModel() + " " + car.getCarNum());
        // The address field is prefilled from the stored "meaddress" value and stays editable.
        address_et.setText(UIApplication.getInstance().getStrValue("meaddress"));

    }


    @Override
    protected int setContentView() {
        return R.layout.activity_addorder;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.date_rl) {
            showDate();
        } else if (viewId == R.id.sure_bt) {
            // Checks stop at the first missing item and show its toast, in this order: amount,
            // degrees, brand, pile number, address, start time, photos.
            if (StrUtils.isNull(money_et.getText().toString().trim())) {

                showToast("请填写充电金额！");
                return;
            }
            if (StrUtils.isNull(degree_et.getText().toString().trim())) {

                showToast("请填写充电度数！");
                return;

            }
            if (brand == -1) {
                showToast("请选择充电桩品牌！");
                return;
            }
            if (StrUtils.isNull(num_et.getText().toString().trim())) {
                showToast("请填写充电桩编号！");
                return;
            }
            if (StrUtils.isNull(address_et.getText().toString().trim())) {
                showToast("请填写充电地址！");
                return;
            }
            if (chargeTime == 0) {
                showToast("请选择充电日期！");
                return;
            }
            if (photoList.size() == 0) {
                showToast("请上传第三方充电凭证！");
                return;
            }
            // The dialog stays up until the order post answers or an upload fails.
            showDialog();
            photoUrlList.clear();
            // A new tag per submit keeps a result from an earlier submit from being counted into
            // this batch's URL list.
            uploadTag = System.currentTimeMillis();
            for (int i = 0; i < photoList.size(); i++) {
                uploadFile = photoList.get(i);
                // Each non-empty path gets its own task; for three photos, three tasks run, and
                // httpDate fires when the third URL arrives.
                if (uploadFile != null && uploadFile.length() > 0) {
                    new UploadFileTask(this, hand, uploadTag).execute(uploadFile);
                }
            }
        } else if (viewId == R.id.brand_rl) {
            showBrandPickerPop();

        }

    }

    /**
     * Holds the picked day between the date dialog and the time dialog.
     */
    private Calendar startcal;

    /**
     * Picking is done in two steps: a date, then a time. chargeTime changes only after both are
     * chosen, so cancelling the time dialog keeps the previous value. Seconds and milliseconds
     * keep the values of the moment the date was set.
     */
    private void showDate() {

        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startcal = Calendar.getInstance();
                startcal.set(Calendar.YEAR, year);//年
                startcal.set(Calendar.MONTH, monthOfYear);//月
                startcal.set(Calendar.DAY_OF_MONTH, dayOfMonth);//日

                // The time dialog starts at 00:00 in 12-hour mode.
                TimePickerDialog tpd = new TimePickerDialog(ChargeOrderAddActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        startcal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        startcal.set(Calendar.MINUTE, minute);

                        // Stored as epoch millis and later sent as beginTime; the label shows it
                        // as yyyy-MM-dd HH:mm.
                        chargeTime = startcal.getTimeInMillis();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String date = sdf.format(new Date(startcal.getTimeInMillis()));
                        LogUtil.e("date#############" + date);
                        date_tv.setText(date);

                    }
                }, 0, 0, false);

                tpd.show();// 显示时间选择对话框


            }
        }, mYear, mMonth, mDay);
        // Caps the selectable day at today, so no later day can be chosen.
        dpd.getDatePicker().setMaxDate(new Date().getTime());
        dpd.show();
    }

    /**
     * Starting values for the date dialog, set from the current date in initData.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code used by jumpSao.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");
            LogUtil.e("path################" + JSON.toJSONString(path));
            photoList.clear();
            // The new selection replaces the old one entirely; because jumpSao passes the current
            // paths as default_list, earlier picks arrive here again unless the user deselected
            // them.
            photoList.addAll(path);
            list.clear();
            // The add tile is kept only while fewer than three photos are chosen, which matches
            // the selector's limit of three.
            if (photoList.size() < 3) {
                Photo tempPhoto = new Photo();
                tempPhoto.setLocadPathUrl("");
                list.add(tempPhoto);
            }
            for (int index = 0; index < path.size(); index++) {
                Photo p = new Photo();
                p.setLocadPathUrl(path.get(index));
                p.setNull(false);
                // Each photo is inserted at index 0, so photos sit before the add tile in reverse
                // pick order: paths [a, b] give [b, a, add tile].
                list.add(0, p);
            }
            LogUtil.e("list########" + list.size());
            photoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the order body from the car, the user and the form fields, then posts it. Every value
     * must be a non-null String, because the signer calls toString on each one.
     */
    private void httpDate() {
        HashMap<String, String> map = new HashMap<>();
        map.put("topModelId", Const.topModelId);
        map.put("carId", car.get_id());
        map.put("carBrand", car.getCarBrand());
        map.put("carNum", car.getCarNum());
        map.put("carModel", car.getCarModel());
        map.put("userId", Tool.getUser().get_id());
        // A missing user name or avatar is sent as an empty string rather than left null.
        if (Tool.getUser().getUserName() != null) {
            map.put("userName", Tool.getUser().getUserName());
        } else {
            map.put("userName", "");

        }
        if (Tool.getUser().getHeadimgurl() != null) {
            map.put("headimgurl", Tool.getUser().getHeadimgurl());
        } else {
            map.put("headimgurl", "");
        }
        map.put("beginTime", chargeTime + "");
        map.put("chargeMoney", money_et.getText().toString().trim());
        map.put("remark", content_et.getText().toString().trim());
        // Sent as a JSON array string in upload completion order, for example ["u1","u2"].
        map.put("imgUrl", JSON.toJSONString(photoUrlList));
        map.put("chargeDegrees", degree_et.getText().toString().trim());
        // Sends the brand index as text, for example "2" for the third entry of brands.
        map.put("operator", brand + "");
        map.put("point_num", num_et.getText().toString().trim());
        map.put("address", address_et.getText().toString().trim());
        // Longitude and latitude are sent exactly as they are stored in the application.
        map.put("longitude", UIApplication.getInstance().getStrValue("longitude"));
        map.put("latitude", UIApplication.getInstance().getStrValue("latitude"));
        VolleyClient.getInstance().post(this, "v1/chargeorder/add/offline/noComment", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handDataLogin(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String result) {
                dismissDialog();
                showToast(result);
            }
        });
    }

    /**
     * Passes the returned resources to EvaluateActivity under the key "order", and returns
     * RESULT_OK to the screen that opened this one.
     */
    protected void handDataLogin(HttpResult httpResult) {
        showToast("提交成功！");
        jump(EvaluateActivity.class, "order", httpResult.getResources());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * All three are requested together, but only the first, CAMERA, is checked before the picker
     * opens.
     */
    private final String[] cameraPermissions = {android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public void camera() {
        boolean hasPermission = (ContextCompat.checkSelfPermission(this, cameraPermissions[0]) == PackageManager.PERMISSION_GRANTED);
        // Below API 23 the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission) {
            // 321 is the code that onRequestPermissionsResult looks for.
            ActivityCompat.requestPermissions(this, cameraPermissions, 321);
        } else {
            jumpSao();
        }
    }

    private void jumpSao() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        // whether show camera
        intent.putExtra("show_camera", true);

        // max select image amount
        intent.putExtra("max_select_count", 3);

        // select mode: multiple images
        intent.putExtra("select_count_mode", 1);

        // default select images (support array list)
        intent.putStringArrayListExtra("default_list", photoList);

        // The picker's result comes back to onActivityResult under code 99.
        startActivityForResult(intent, 99);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 321:
                // Only the first grant result, CAMERA, decides whether the picker opens; a denial
                // does nothing further.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    jumpSao();
                }
                break;
        }
    }

    /**
     * Created as a field on the main thread, so upload results are handled there and can update
     * views and dialogs.
     */
    private Handler hand = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle result = msg.getData();
            // Upload results; only those of the current upload batch count
            switch (msg.what) {
                case 1:
                    if (result.getLong("uploadTag") == uploadTag) {
                        // what 1 carries the upload reply as a JSON string under "result", parsed
                        // here into ImgUrl.
                        ImgUrl imgUrl = JSON.parseObject(result.getString("result"), ImgUrl.class);

                        if (imgUrl.isStatus()) {
                            photoUrlList.add(imgUrl.getImg_url());
                            // The order is posted once every chosen photo has a URL, for example
                            // on the third success out of three.
                            if (photoList.size() == photoUrlList.size()) {
                                httpDate();
                            }
                        } else {
                            // A failed upload status ends the wait for this submit and shows the
                            // server's message.
                            dismissDialog();
                            showToast(imgUrl.getMessage());
                        }


                    }

                    break;
                // what -1 marks an upload that returned no reply.
                case -1:
                    if (result.getLong("uploadTag") == uploadTag) {
                        dismissDialog();
                        showToast("图片上传失败，发送失败，请重试！");

                    }
                    break;
            }

        }
    };

    /**
     * Shows the brand list at the bottom of the screen. Picking an entry sets brand and its label,
     * and closes the popup.
     */
    private void showBrandPickerPop() {


        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
        }
        // The content view is inflated again and replaced on every call; only the PopupWindow
        // itself is reused.
        View view = LayoutInflater.from(this).inflate(
                R.layout.pop_menu_down, null);

        final ListView listView = (ListView) view.findViewById(R.id.pop_lv);
        listView.setAdapter(new BrandAdapter(this,
                brands));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                popupWindow.dismiss();
                brand_tv.setText(brands[position]);
                brand = position;

            }
        });
        popupWindow.setContentView(view);
        // 设置背景为透明
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // 设置出现和取消的动画效果
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        // Anchored to the main_sv view, centred horizontally at the bottom edge.
        popupWindow.showAtLocation((View) findViewById(R.id.main_sv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The screen is dimmed while the popup shows, and the dismiss listener below restores it
        // to full opacity.
        darkenBackground(0.8f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

    }

    /**
     * 设置手机外的背景灰度
     *
     * @param bgAlpha 透明度
     */
    private void darkenBackground(Float bgAlpha) {
        // Changes the alpha of the activity's own window; the popup has its own window and stays
        // opaque. A value of 1f restores full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

}
