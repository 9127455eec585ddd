/*
 * Runs the main tabbed screen: a ViewPager holds four fragment pages, and four bottom tab groups
 * highlight their button and label to match the current page, whether it changes by swipe or by
 * click. On start, initData registers the user id as the push alias through mHandler and warns if
 * notifications are off. It then checks for a bound car, asks for any missing location and storage
 * permissions before checking the server for a newer version, and looks for an unfinished charge
 * order. The scan path runs camera, the camera permission, httpChargeState(true), ScanActivity
 * with request 201 and StartChangeActivity with request 301, and ends on page 1. The update path
 * runs httpUpdate, checkUpdate, an optional mobile-data warning, down, a package and signature
 * check and the system installer; Back must be pressed twice within three seconds to leave.
 */
package com.galrizo.pile.main.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.excellence.downloader.Downloader;
import com.excellence.downloader.exception.DownloadError;
import com.excellence.downloader.utils.IListener;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseFragment;
import com.galrizo.pile.base.BaseFragmentActivity;
import com.galrizo.pile.base.CloseMe;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.FileUtil;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.IToast;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.NetUtil;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.base.UserPreferences;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.charge.fragment.ChargeFragment;
import com.galrizo.pile.find.fragment.FindFragment;
import com.galrizo.pile.home.activity.ScanActivity;
import com.galrizo.pile.home.activity.StartChangeActivity;
import com.galrizo.pile.home.fragment.HomeFragment;
import com.galrizo.pile.main.adapter.MachinePagerAdapter;
import com.galrizo.pile.main.unit.AppVersion;
import com.galrizo.pile.me.car.activity.CarAddActivity;
import com.galrizo.pile.me.car.unit.Car;
import com.galrizo.pile.me.fragment.MeFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fills in BaseFragmentActivity's hooks for the layout id, view lookup, startup work and
 * listeners. It also acts as the click listener for the four tab containers, because setListener
 * passes this to each of them.
 */
public class TabMainActivity extends BaseFragmentActivity {
    /**
     * Tab container n drives page n-1 of main_vp: main_1_ll shows page 0 and main_4_ll shows page
     * 3.
     */
    private LinearLayout main_1_ll, main_2_ll, main_3_ll, main_4_ll;
    /**
     * Each button shares its selected state with the label of the same number. For pages 0 to 3,
     * exactly one pair is selected at a time.
     */
    private Button main_1_bt, main_2_bt, main_3_bt, main_4_bt;
    private TextView main_1_tv, main_2_tv, main_3_tv, main_4_tv;
    private RelativeLayout main_3_rl;
    private ViewPager main_vp;
    private MachinePagerAdapter adapter;
    /**
     * Fragments in page order: home, charge, find, me. onPageSelected calls reFresh on the entry
     * at the selected index, so this order must match the tab numbering.
     */
    private List<BaseFragment> fragList;

/***********Permission****************************************************************************************************/

    private final static int RESULT_REQUEST_CODE = 3;
    /**
     * Location and storage permissions requested together with code 321. cheackPermission
     * overwrites entries it finds already granted with empty strings, so after the first call the
     * array keeps only names that were still missing, and later calls skip the blanked slots.
     */
    private final String[] storagePermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,};

    /**
     * Single camera permission requested with code 322 before the scan flow continues.
     */
    private final String[] cameraPermissions = {
            Manifest.permission.CAMERA};

    /**
     * noFinishdialog is kept so that showDialogNoFinish can see whether an earlier
     * unfinished-order dialog is still on screen.
     */
    private AlertDialog dialog, noFinishdialog;
    /**
     * Download progress dialog. It is built only while null, so a later download reuses the same
     * instance, which onProgressChange shows again.
     */
    private ProgressDialog pdialog;
    /**
     * Scanned text returned by ScanActivity in the "code" extra and passed on to
     * StartChangeActivity.
     */
    public String code;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_tabmain;
    }

    @Override
    protected void find() {
        main_1_ll = (LinearLayout) findViewById(R.id.main_1_ll);
        main_2_ll = (LinearLayout) findViewById(R.id.main_2_ll);
        main_3_ll = (LinearLayout) findViewById(R.id.main_3_ll);
        main_4_ll = (LinearLayout) findViewById(R.id.main_4_ll);
        main_1_bt = (Button) findViewById(R.id.main_1_bt);
        main_2_bt = (Button) findViewById(R.id.main_2_bt);
        main_3_bt = (Button) findViewById(R.id.main_3_bt);
        main_4_bt = (Button) findViewById(R.id.main_4_bt);
        main_1_tv = (TextView) findViewById(R.id.main_1_tv);
        main_2_tv = (TextView) findViewById(R.id.main_2_tv);
        main_3_tv = (TextView) findViewById(R.id.main_3_tv);
        main_4_tv = (TextView) findViewById(R.id.main_4_tv);

        main_3_rl = (RelativeLayout) findViewById(R.id.main_3_rl);

        main_vp = (ViewPager) findViewById(R.id.main_vp);
        // A limit of 5 is more than the four pages need, so every fragment stays alive once
        // created and swiping back does not rebuild it.
        main_vp.setOffscreenPageLimit(5);
    }

    @Override
    protected void initData() {
        // Only queues a message on mHandler. The JPush call runs on a later pass of the main
        // looper, not inside initData.
        setAlias();

        fragList = new ArrayList<BaseFragment>();
        fragList.add(new HomeFragment());
        fragList.add(new ChargeFragment());
        fragList.add(new FindFragment());
        fragList.add(new MeFragment());
        adapter = new MachinePagerAdapter(getSupportFragmentManager(),
                fragList);
        main_vp.setAdapter(adapter);
        // The highlights below are set by hand to match the start page 0.
        main_vp.setCurrentItem(0);

        main_1_bt.setSelected(true);
        main_2_bt.setSelected(false);
        main_3_bt.setSelected(false);
        main_4_bt.setSelected(false);

        main_1_tv.setSelected(true);
        main_2_tv.setSelected(false);
        main_3_tv.setSelected(false);
        main_4_tv.setSelected(false);

        LogUtil.e("isNotificationEnabled###########" + isNotificationEnabled(this));
        // When notifications are off, a non-cancelable dialog with a single button sends the user
        // to settings. show() does not block, so the rest of initData goes on while the dialog is
        // up.
        if (!isNotificationEnabled(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    goToSet();
                    dialog.dismiss();
                }
            });

            builder.setTitle("通知设置");
            builder.setMessage("请打开允许通知的权限，否则收不到关键信息的通知！");
            builder.setCancelable(false);
            builder.create().show();
        }
        // Each of these three checks ends in its own network request or permission prompt, so
        // their results and dialogs arrive independently of this call order.
        checkCar();
        // true makes an already fully granted set go straight to the version check.
        cheackPermission(true);
        // false means an empty answer does nothing; only an existing order raises the
        // unfinished-order dialog, and the scanner is not opened.
        httpChargeState(false);
    }

/********************Permission start******************************************************************************************/


    public void cheackPermission(boolean isParent) {
        // flag stays true below API 23, where runtime permission checks do not apply, so older
        // devices skip the request entirely.
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < storagePermissions.length; i++) {
                // An empty entry was found granted on an earlier call and is not checked again.
                if (!StrUtils.isNull(storagePermissions[i])) {
                    //存储
                    if (ContextCompat.checkSelfPermission(this, storagePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                    } else {
                        // Example: if only the two storage permissions are missing, the array
                        // becomes {"", "", READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE} and
                        // keeps that shape for later calls.
                        storagePermissions[i] = "";
                    }
                }
            }
        }

        if (!flag) {
            // After this request the version check does not run in this call.
            // onRequestPermissionsResult runs it once every permission is granted.
            ActivityCompat.requestPermissions(this, storagePermissions, 321);
        } else {
            // With isParent false, a fully granted set triggers nothing further.
            if (isParent)
                httpUpdate();
        }

    }


    /**
     * Entry point of the scan flow. If the camera permission is held, or the device is below API
     * 23, it goes straight to jumpSao. Otherwise it requests the permission with code 322, and
     * onRequestPermissionsResult resumes the flow.
     */
    public void camera() {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //相机
            if (ContextCompat.checkSelfPermission(this, cameraPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
            }
        }

        if (!flag) {

            ActivityCompat.requestPermissions(this, cameraPermissions, 322);
        } else {
            jumpSao();
        }
    }

    private void jumpSao() {
        // Before any scan, the server is asked about unfinished orders, and handData opens
        // ScanActivity only when there is none.
        httpChargeState(true);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 322 resumes the scan flow only when the single camera permission was granted. A
        // denial ends the flow with no message.
        if (requestCode == 322) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // An empty result array means the request was interrupted, and it is ignored here.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        jumpSao();
                    }

                }
            }
        } else if (requestCode == 321 && grantResults.length > 0) {
            // The version check asked for at start runs once storage and location are granted.
            // Entries blanked by cheackPermission were granted before.
            for (int i = 0; i < grantResults.length; i++) {
                // Example: with all four names requested and WRITE_EXTERNAL_STORAGE denied, the
                // loop returns at index 3 and httpUpdate is not called.
                if (!StrUtils.isNull(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    return;
            }
            httpUpdate();
        }
    }


    /********************Permission end******************************************************************************************/

    @Override
    public void setListener() {
        // Swipes and tab clicks both end up here, because onClick changes the page with
        // setCurrentItem. This keeps the highlight in sync and tells the newly shown fragment to
        // refresh.
        main_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // The index is the page position and matches the fragList position.
                switch (index) {
                    case 0:
                        main_1_bt.setSelected(true);
                        main_2_bt.setSelected(false);
                        main_3_bt.setSelected(false);
                        main_4_bt.setSelected(false);

                        main_1_tv.setSelected(true);
                        main_2_tv.setSelected(false);
                        main_3_tv.setSelected(false);
                        main_4_tv.setSelected(false);
                        LogUtil.e("onPageSelected##########0");
                        // reFresh is called on the fragment that just became the current page.
                        fragList.get(0).reFresh();
                        break;
                    case 1:
                        main_1_bt.setSelected(false);
                        main_2_bt.setSelected(true);
                        main_3_bt.setSelected(false);
                        main_4_bt.setSelected(false);

                        main_1_tv.setSelected(false);
                        main_2_tv.setSelected(true);
                        main_3_tv.setSelected(false);
                        main_4_tv.setSelected(false);
                        fragList.get(1).reFresh();
                        break;
                    case 2:
                        main_1_bt.setSelected(false);
                        main_2_bt.setSelected(false);
                        main_3_bt.setSelected(true);
                        main_4_bt.setSelected(false);

                        main_1_tv.setSelected(false);
                        main_2_tv.setSelected(false);
                        main_3_tv.setSelected(true);
                        main_4_tv.setSelected(false);
                        fragList.get(2).reFresh();
                        break;
                    case 3:
                        main_1_bt.setSelected(false);
                        main_2_bt.setSelected(false);
                        main_3_bt.setSelected(false);
                        main_4_bt.setSelected(true);

                        main_1_tv.setSelected(false);
                        main_2_tv.setSelected(false);
                        main_3_tv.setSelected(false);
                        main_4_tv.setSelected(true);
                        fragList.get(3).reFresh();
                        break;

                    case 4:
                        main_1_bt.setSelected(false);
                        main_2_bt.setSelected(false);
                        main_3_bt.setSelected(false);
                        main_4_bt.setSelected(false);

                        main_1_tv.setSelected(false);
                        main_2_tv.setSelected(false);
                        main_3_tv.setSelected(false);
                        main_4_tv.setSelected(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int index) {

            }
        });
        // The four containers take the clicks, not their buttons or labels, and each click is
        // dispatched to onClick below.
        main_1_ll.setOnClickListener(this);
        main_2_ll.setOnClickListener(this);
        main_3_ll.setOnClickListener(this);
        main_4_ll.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Sets the highlight at once and then switches the page, and onPageSelected sets the same
        // states again and refreshes the fragment. Tapping the tab that is already shown leaves
        // the page unchanged, so its fragment is not refreshed.
        switch (v.getId()) {
            case R.id.main_1_ll:
                main_1_bt.setSelected(true);
                main_2_bt.setSelected(false);
                main_3_bt.setSelected(false);
                main_4_bt.setSelected(false);

                main_1_tv.setSelected(true);
                main_2_tv.setSelected(false);
                main_3_tv.setSelected(false);
                main_4_tv.setSelected(false);
                main_vp.setCurrentItem(0);
                break;
            case R.id.main_2_ll:
                main_1_bt.setSelected(false);
                main_2_bt.setSelected(true);
                main_3_bt.setSelected(false);
                main_4_bt.setSelected(false);

                main_1_tv.setSelected(false);
                main_2_tv.setSelected(true);
                main_3_tv.setSelected(false);
                main_4_tv.setSelected(false);
                main_vp.setCurrentItem(1);
                break;
            case R.id.main_3_ll:
                main_1_bt.setSelected(false);
                main_2_bt.setSelected(false);
                main_3_bt.setSelected(true);
                main_4_bt.setSelected(false);

                main_1_tv.setSelected(false);
                main_2_tv.setSelected(false);
                main_3_tv.setSelected(true);
                main_4_tv.setSelected(false);
                main_vp.setCurrentItem(2);
                break;
            case R.id.main_4_ll:
                main_1_bt.setSelected(false);
                main_2_bt.setSelected(false);
                main_3_bt.setSelected(false);
                main_4_bt.setSelected(true);

                main_1_tv.setSelected(false);
                main_2_tv.setSelected(false);
                main_3_tv.setSelected(false);
                main_4_tv.setSelected(true);
                main_vp.setCurrentItem(3);
                break;
            default:
                break;
        }

    }

    /**
     * 是否退出软件
     */
    private long time1 = 0;

    /**
     * time1 holds the last press that only showed the hint, and starts at 0 so the first press
     * always shows it. Example: presses at 10,000 ms and 12,500 ms exit, since the gap is 2,500
     * ms. Presses at 10,000 ms and 13,500 ms only show the hint again, and time1 becomes 13,500.
     */
    @Override
    public void doback() {
        long time2 = System.currentTimeMillis();
        if (time2 - time1 > 3000) {
            time1 = time2;
            IToast.showToast("再按一次退出程序");
        } else {
            CloseMe.close();
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here so the system does not finish the activity on the first press. All
        // other keys keep their default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                doback();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Message code used both for the first alias registration and for each timeout retry.
     * onDestroy removes pending messages by this code.
     */
    private static final int MSG_SET_ALIAS = 1001;

    private void setAlias() {
        // The user's _id becomes the push alias, and msg.obj carries it to handleMessage.
        String alias = Tool.getUser().get_id();
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));

    }

    /**
     * Handed to JPush with every registration, so each result, including retries, comes back
     * through this one callback.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    UIApplication.getInstance().saveValue("push", true);

                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    // Timeout code 6002 reposts the same alias after 60,000 ms. It retries for as
                    // long as 6002 keeps coming back, until the screen is destroyed. Other failure
                    // codes are only logged, and only success stores the "push" flag.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }

            LogUtil.e("logs############" + logs);
        }
    };

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * looper. The same alias string travels in msg.obj through every retry.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:

                    String alias = (String) msg.obj;
                    Set<String> tags = new HashSet<String>();
                    // The user id is added as a tag only when a user with a non-null id exists.
                    // Otherwise an empty tag set goes out with the alias.
                    if (Tool.getUser() != null)
                        if (Tool.getUser().get_id() != null) {
                            tags.add(Tool.getUser().get_id());
                        }
                    JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, mAliasCallback);
                    break;

                default:
            }
        }
    };

    /** The alias retry ends with the screen. */
    @Override
    protected void onDestroy() {
        mHandler.removeMessages(MSG_SET_ALIAS);
        super.onDestroy();
    }

    /**
     * Looks up the post-notification app op for this app's uid and package through reflection,
     * because checkOpNoThrow with an int op and OP_POST_NOTIFICATION are hidden from the public
     * AppOpsManager API. Returns true only when the mode is MODE_ALLOWED.
     */
    private boolean isNotificationEnabled(Context context) {

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                    Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // Field.get ignores its argument for a static field, so the Integer.class passed here
            // has no effect.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            // Any reflection failure, such as a method or field the running system lacks, falls
            // through to false. initData then shows the notification dialog.
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Opens the general system settings screen rather than a page for this app.
     */
    private void goToSet() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }


    /**
     * Posts the app name to the version-check endpoint. Only onSuccess acts, and both failure
     * callbacks are empty, so a failed check shows nothing.
     */
    private void httpUpdate() {
        Map<String, String> params = new HashMap<String, String>();
        LogUtil.e("params###########" + params.toString());
        params.put("appName", "zdd_android");
        VolleyClient.getInstance().post(TabMainActivity.this, "v1/version/check", params, new HttpCallBack() {

            @Override
            public void onSuccess(HttpResult result) {
                handUpdateData(result);
            }

            @Override
            public void onFailure(HttpResult result) {
            }

            @Override
            public void onFailure(String str) {
            }

        });
    }

    protected void handUpdateData(HttpResult result) {
        // resources is parsed as a single AppVersion, and checkUpdate compares its number with the
        // installed version.
        AppVersion version = JSON.parseObject(result.getResources(), AppVersion.class);
        checkUpdate(version);
    }

    private void checkUpdate(final AppVersion version) {
        // Example: a server verNum of 12 against 11 from Tool.getVersionCode shows the dialog. A
        // value of 11 or lower shows nothing.
        if (version.getVerNum() > Tool.getVersionCode(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //下载更新
                    checkNetWorkAndUpdate(version);
                    dialog.dismiss();
                }
            })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setTitle("版本更新");
            builder.setMessage("发现新版本" + version.getVerName() + ",请问是否马上升级？");
            builder.create().show();
        }
    }


    /**
     * 更新版本
     */
    private void checkNetWorkAndUpdate(final AppVersion appVersion) {
        // On Wi-Fi the download starts at once. Otherwise a mobile-data warning appears first:
        // only its 确定 button starts down, and 取消 has no listener and just closes the dialog.
        if (NetUtil.isWifiAvailable(this)) {
            //wifi下载
            down(appVersion);
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("检查到新版本")
                    .setMessage(Html.fromHtml("<p>发现您尚未处于WiFi网络环境，下载升级会耗费您的流量。</p><p>您确定要下载并升级吗？</p>"))
                    .setPositiveButton("取消", null)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            down(appVersion);
                        }
                    })
                    .show();
        }
    }


    private void showDialogTipUserGoToAppSettting() {
        dialog = new AlertDialog.Builder(this)
                .setTitle("权限不可用")
                .setMessage("请在-应用设置-权限-中，允许校安通使用存储权限来保存用户数据，和允许使用相机")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })

                .setCancelable(false).show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }


    private void reStartActivity() {
        //重启acitvity
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void httpChargeState(final boolean openScanner) {
        // The base-class progress dialog stays up until one of the three callbacks dismisses it.
        // openScanner decides whether an empty answer opens the scanner.
        showDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("topModelId", Const.topModelId);
        params.put("userId", Tool.getUser().get_id());
        VolleyClient.getInstance().post(TabMainActivity.this, "v1/chargeorder/noFinished", params, new HttpCallBack() {

            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result, openScanner);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String str) {
                dismissDialog();
                showToast(str);
            }

        });
    }

    protected void handData(HttpResult result, boolean openScanner) {
        // No order exists when resources is null or empty by StrUtils.isNull, or is exactly "{}".
        // Any other text, even "[]", counts as an unfinished order and shows the dialog instead of
        // the scanner.
        if (StrUtils.isNull(result.getResources()) || result.getResources().equals("{}")) {
            if (openScanner)
                jumpForResult(ScanActivity.class, 201);
        } else {
            showDialogNoFinish();
        }
    }


    private void showDialogNoFinish() {
        // While an earlier copy is still showing, nothing new is built. This keeps the startup
        // check and a later scan attempt from stacking two dialogs.
        if (noFinishdialog != null)
            if (noFinishdialog.isShowing())
                return;
        noFinishdialog = new AlertDialog.Builder(this)
                .setTitle("订单提示")
                .setMessage("请还有未处理或者正在进行中的订单")
                .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Page 1 holds ChargeFragment.
                        main_vp.setCurrentItem(1);
                    }
                })
                .setCancelable(false).show();
    }

    /***校验是否已经绑定爱车***********************************************************/
    private void checkCar() {
        // A stored "car" value means a car was saved on an earlier run, so the list request is
        // skipped. Only a value StrUtils.isNull reports as empty triggers it.
        String str = UserPreferences.getStrValue("car");
        if (StrUtils.isNull(str)) {
            httpCarList();
        }
    }

    private void httpCarList() {
        // Uses the same progress dialog and error toasts as httpChargeState.
        showDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("topModelId", Const.topModelId);
        params.put("userId", Tool.getUser().get_id());
        VolleyClient.getInstance().post(TabMainActivity.this, "v1/car/list", params, new HttpCallBack() {

            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handDataCar(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String str) {
                dismissDialog();
                showToast(str);
            }

        });
    }

    protected void handDataCar(HttpResult result) {
        // resources is parsed as an array of Car. An empty list offers binding through
        // CarAddActivity. A non-empty list caches its first car, so later starts skip this
        // request.
        List<Car> cars = JSON.parseArray(result.getResources(), Car.class);
        if (cars.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    jump(CarAddActivity.class);
                }
            })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.setTitle("提示");
            builder.setMessage("您还没有绑定汽车，为了更好的为您服务请绑定您的爱车？");
            builder.create().show();

        } else if (cars.size() >= 1) {
            // Only the first car is kept, serialized back to a JSON string.
            UserPreferences.saveValue("car", JSON.toJSONString(cars.get(0)));
        }
    }
/*******************************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            // returning from the app settings page needs no handling
        } else if (requestCode == 201) {
            // Only RESULT_OK moves the scan flow on. A cancelled scan leaves the user on the
            // current page.
            if (resultCode == RESULT_OK) {
                // The scanned text is forwarded under the same "code" key with request 301, so
                // StartChangeActivity's result comes back to the branch below.
                code = data.getStringExtra("code");
                jumpForResult(StartChangeActivity.class, 301, "code", code);
            }
        } else if (requestCode == 301) {
            if (resultCode == RESULT_OK) {
                // A successful StartChangeActivity switches to page 1, the ChargeFragment.
                main_vp.setCurrentItem(1);
            }
        }
    }

    private void down(final AppVersion appVersion) {
        // The file is named after the version number, e.g. verNum 12 gives 12.apk, in the location
        // FileUtil.getFile chooses.
        final File file = FileUtil.getFile(this, appVersion.getVerNum() + ".apk");
        Downloader.addTask(file,
                appVersion.getUrl(), new IListener() {
                    @Override
                    public void onPreExecute(long fileSize) {
                        //开始下载
                        if (pdialog == null) {
                            // Max 100 means setProgress takes a percentage. Non-cancelable keeps
                            // the dialog up until success or error dismisses it.
                            pdialog = new ProgressDialog(TabMainActivity.this, 0);
                            pdialog.setCancelable(false);
                            pdialog.setMax(100);
                            pdialog.setTitle("0K/s");
                            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            pdialog.show();
                        }


                    }

                    @Override
                    public void onProgressChange(long fileSize, long downloadSize) {
                    }

                    @Override
                    public void onProgressChange(long fileSize, long downloadSize, long speed) {
                        //下载进度
                        pdialog.setTitle(FileUtil.FormetFileSize(speed) + "/s");
                        // Example: 3,000,000 of 12,000,000 bytes gives 3,000,000*100/12,000,000 =
                        // 25. Multiplying before dividing keeps the long division from rounding
                        // down to 0.
                        int progress = (int) (downloadSize * 100 / fileSize);
                        pdialog.setProgress(progress);
                        // show() again, because a reused dialog may have been dismissed at the end
                        // of an earlier download.
                        pdialog.show();

                    }

                    @Override
                    public void onError(DownloadError error) {
                        //下载失败
                        dismissDialog();
                        // Closes both the base-class dialog and pdialog. The error itself is only
                        // logged.
                        if (pdialog != null && pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        LogUtil.e("error#############" + JSON.toJSONString(error));
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSuccess() {
                        //下载成功
                        if (pdialog != null && pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        // The file must declare this app's package and carry the same signing
                        // certificates. Otherwise it is deleted, a toast is shown, and no install
                        // is offered.
                        if (!isSignedLikeThisApp(TabMainActivity.this, file)) {
                            LogUtil.e("apk package or signature mismatch#############" + file.getAbsolutePath());
                            file.delete();
                            showToast("安装包校验失败");
                            return;
                        }
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        Uri uri;
                        // From API 24, a file URI cannot be handed to another app. A content URI
                        // from FileProvider is used instead, with read access granted to the
                        // installer, and the authority string must match the provider declared for
                        // this app.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //7.0支持
                            uri = FileProvider.getUriForFile(TabMainActivity.this, "com.galrizo.pile.fileprovider", file);
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            //7.0以下支持
                            uri = Uri.fromFile(file);
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        // The APK MIME type lets the system package installer take the ACTION_VIEW
                        // intent.
                        install.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivity(install);
                    }
                });
    }

    /**
     * Compares signatures as sets, so their order in the arrays does not matter, and both sides
     * must be non-empty. Example: an archive signed with the same single certificate returns true.
     * One with a different or extra certificate returns false.
     */
    public static boolean isSignedLikeThisApp(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null for a file it cannot parse as a package, which leads
        // to false below.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            // A NameNotFoundException for this app's own package is caught and also reported as
            // false.
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
