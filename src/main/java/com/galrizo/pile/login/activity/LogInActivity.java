/*
 * Logs a user in by phone number and SMS code. On start it requests location and storage
 * permissions not yet granted. A successful send-code reply starts a Timer whose task decrements
 * second on a background thread and posts to handler, which updates the countdown on the main
 * thread and restores the button at zero. The confirm button checks input, posts phone and code,
 * stores the returned user as JSON and opens the main tabs.
 */
package com.galrizo.pile.login.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.CloseMe;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.login.unit.User;
import com.galrizo.pile.main.activity.TabMainActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录
 */
public class LogInActivity extends BaseActivity {

    private EditText phone_et,code_et ;
    //确认
    private Button sure_bt, time_bt ;
    private TextView time_tv ;
    private Timer timer ;
    /**
     * Shared by the timer thread, the handler and onClick: 60 means idle, 1 to 59 a running
     * countdown, and it is reset to 60 on reaching 0.
     */
    private int second = 60 ; //开始的秒数
    private CodeTimerTask timerTask ;


    @Override
    protected void find() {
        phone_et = (EditText) findViewById(R.id.phone_et);
        sure_bt = (Button) findViewById(R.id.sure_bt);

        time_bt = (Button) findViewById(R.id.time_bt);
        time_tv = (TextView) findViewById(R.id.time_tv);
        code_et = (EditText) findViewById(R.id.code_et);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
        time_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        cheackPermission();
    }

    //判断定位和存储权限
    private final String[] storagePermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,//定位权限
            Manifest.permission.ACCESS_FINE_LOCATION,//定位权限
            Manifest.permission.READ_EXTERNAL_STORAGE,//存储权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE//存储权限
    };

    /**
     * Below Android M the loop is skipped and isAllPermission stays true, so nothing is requested.
     * From M on, each granted entry is overwritten in the storagePermissions field, so the array
     * changes across calls; if any is missing, the array goes to requestPermissions with request
     * code 321.
     */
    public void cheackPermission(){
        boolean isAllPermission = true ;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0 ;i < storagePermissions.length ;i++){
                String permission = storagePermissions[i] ;
                if (!StrUtils.isNull(permission)) {
                    int permissionState = ContextCompat.checkSelfPermission(this, permission);
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                        isAllPermission = false ;
                    } else {
                        storagePermissions[i] = "" ;
                    }
                }
            }
        }
        if (!isAllPermission){
            ActivityCompat.requestPermissions(this,storagePermissions,321);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure_bt:
                //验证手机号

                if (phone_et.getText().toString().trim().length() != 11){
                    showToast("请输入正确的手机号！");
                    break;
                }
                if (code_et.getText().toString().trim().length() > 0){
                    if (code_et.getText().toString().trim().length() < 4){
                        showToast("请输入正取的验证码！");
                    } else {
                        httpLogin();
                    }
                }else{
                    showToast("请输入正确的验证码！");
                }
                break;

            case R.id.time_bt:
                //验证手机号
                if (phone_et.getText().toString().trim().length() != 11){
                    showToast("请输入正确的手机号！");
                } else {
                    // A send is allowed only when no countdown runs: at 45 the tap does nothing,
                    // while 60 or 0 requests a new code.
                    if (second == 60 || second == 0) {
                        http();
                    }
                }
                break;
        }

    }

    /**
     * Created on the activity's thread, so handleMessage runs there and may touch views although
     * messages come from the Timer thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String str = getString(R.string.sendcode_second,second);
            time_tv.setText(str);
            // At zero the timer and task are cancelled and cleared, second returns to 60 so
            // onClick allows a new send, and the label gives way to the button.
            if (second == 0){
                second = 60 ;
                timer.cancel();
                timerTask.cancel();
                timer = null ;
                timerTask = null ;
                time_tv.setVisibility(View.GONE);
                time_bt.setVisibility(View.VISIBLE);
                time_tv.setText("获取验证码");
            }
            super.handleMessage(msg);
        }
    };

    //获取验证码
    private void http(){
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("rec_num",  phone_et.getText().toString());
        VolleyClient.getInstance().postDefault(this, "v2/message/sendSms", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult json) {
                dismissDialog();
                handData(json);
            }
            @Override
            public void onFailure(HttpResult json) {
                dismissDialog();
                showToast(json.getMessage());
            }
            @Override
            public void onFailure(String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }

    /**
     * The reply body is not read; success alone starts the countdown. With 1000 ms delay and
     * period, second goes 59, 58 ... and reaches 0 about 60 seconds later.
     */
    protected void handData(HttpResult result) {
        time_tv.setVisibility(View.VISIBLE);
        time_bt.setVisibility(View.GONE);
        timer = new Timer();
        timerTask = new CodeTimerTask();
        timer.schedule(timerTask, 1000,1000);
    }

    private class CodeTimerTask extends TimerTask{

        @Override
        public void run() {
            // Runs on the Timer's thread, so it only changes the counter and leaves view work to
            // handler.
            second--;
            handler.sendEmptyMessage(0);
        }

    }

    //登录
    private void httpLogin(){
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("mobile",  phone_et.getText().toString());
        params.put("verificationCode",  code_et.getText().toString());
        VolleyClient.getInstance().postDefault(this, "v2/user/login/verificationCode/new", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult json) {
                dismissDialog();
                handDataLogin(json);
            }
            @Override
            public void onFailure(HttpResult json) {
                dismissDialog();
                showToast(json.getMessage());
            }
            @Override
            public void onFailure(String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }

    protected void handDataLogin(HttpResult result) {
        // The resources JSON is parsed into User and serialized again before being saved under
        // "user"; finish then removes this screen so back does not return to it.
        User user = JSON.parseObject(result.getResources(), User.class) ;
        UIApplication.getInstance().saveValue("user", JSON.toJSONString(user));
        jump(TabMainActivity.class);
        finish();
    }



    @Override
    public void onBackPressed() {
        CloseMe.closeAndKill();
    }

    /** The countdown ends with the screen. */
    @Override
    protected void onDestroy() {
        // Cancelling the timer and dropping queued messages keeps the task and handler from
        // touching views after the activity is gone.
        if (timer != null)
            timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_regist;
    }

}
