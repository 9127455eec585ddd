/*
 * Provides two settings actions: logging out, and checking for an app update that can download and
 * install a new APK. The update check posts the app name to the version endpoint and compares the
 * returned version number with the installed version code. If the server's version is newer, the
 * user is asked to confirm; off Wi-Fi, a second prompt warns about mobile data before the download
 * starts. The download shows a non-cancelable progress dialog. On completion the APK is handed to
 * the installer only if its package name and signatures match the running app; otherwise the file
 * is deleted.
 */
package com.galrizo.pile.me.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.excellence.downloader.Downloader;
import com.excellence.downloader.exception.DownloadError;
import com.excellence.downloader.utils.IListener;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.CloseMe;
import com.galrizo.pile.base.FileUtil;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.NetUtil;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.base.UserPreferences;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.login.activity.LogInActivity;
import com.galrizo.pile.main.services.UpdateAPKService;
import com.galrizo.pile.main.unit.AppVersion;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class SettingActivity extends BaseActivity {
    private RelativeLayout logout_rl;
    /**
     * Kept so that a second update check does not stack a new prompt over one that is still
     * showing.
     */
    private AlertDialog undateDialog;
    private RelativeLayout check_rl;

    /**
     * Created on the first onPreExecute and reused for later downloads; the progress callbacks
     * update its title and bar.
     */
    private ProgressDialog pdialog;
    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        logout_rl= (RelativeLayout) findViewById(R.id.logout_rl);
        check_rl= (RelativeLayout) findViewById(R.id.check_rl);

    }



    @Override
    protected void initData() {

    }

    @Override
    public void setListener() {

        check_rl.setOnClickListener(this);
        logout_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_rl:
                httpUpdate();
                break;
            case R.id.logout_rl:
                showLogout();
                break;
        }

    }

    /**
     * 退出登录
     */
    private void showLogout() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        // The exit action sits on the negative button and cancel on the positive one, so the
        // labels, not the button roles, tell them apart.
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the saved "user" value and UserPreferences before CloseMe.close() and the
                // jump to login. finish() then removes this screen as well.
                UIApplication.getInstance().saveValue("user","");
                UserPreferences.clean();
                CloseMe.close();
                jump(LogInActivity.class);

                finish();

            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setTitle("提示");
        builder.setMessage("请问您是否确定要退出登录？");
        builder.create().show();
    }

    /**
     * 版本更新
     */
    private void httpUpdate() {

        showDialog();
        HashMap<String,String> map=new HashMap<>();
        // Fixed app identifier sent as appName in the version check request.
        map.put("appName", "zdd_android");
        VolleyClient.getInstance().post(SettingActivity.this, "v1/version/check",map,new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handUpdateData(result);

            }

            @Override
            public void onFailure(HttpResult result) {
             dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                showToast(msg);
            }
        });
    }

    /**
     * 处理返回的版本更新数据
     *
     * @param result 返回的数据
     */
    protected void handUpdateData(HttpResult result) {
        AppVersion ver = JSON.parseObject(result.getResources(), AppVersion.class);
        checkUpdate(ver);

    }
    /**
     * APP的版本更新
     */
    private void checkUpdate(final AppVersion ver) {
        int version = ver.getVerNum();
        // An update is offered only when the server number is strictly greater: server 12 against
        // installed 12 shows the up-to-date toast, while 13 against 12 opens the dialog.
        if (version > Tool.getVersionCode(this)) {
           AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    checkNetWorkAndUpdate(ver);
                   dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
          builder.setTitle("版本更新");
            builder.setMessage("发现新版本V" + ver.getVerName() + ",请问是否马上升级？");
            // If an earlier update dialog is still showing, no new one is created, so repeated
            // taps do not stack dialogs.
            if (undateDialog == null || !undateDialog.isShowing()) {
                undateDialog = builder.create();
                undateDialog.show();
            }

        } else {
            showToast("已经是最新版本");
        }

    }

    private void checkNetWorkAndUpdate(final AppVersion ver) {
        // On Wi-Fi the download starts at once. Otherwise the user must confirm through the "确定"
        // button, which is placed on the negative slot, while "取消" just closes the dialog.
        if (NetUtil.isWifiAvailable(this)) {
            down(ver);
        } else {
            new AlertDialog.Builder(SettingActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("检查到新版本")
                    .setMessage(
                            Html.fromHtml("<p>发现您尚未处于WiFi网络环境，下载升级会耗费您的流量。</p><p>您确定要下载并升级吗？</p>"))
                    .setPositiveButton("取消", null)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            down(ver);
                        }
                    }).show();
        }
    }
    private void down(final AppVersion ver) {
        // The file name is the version number plus .apk, e.g. 13.apk, so each version downloads to
        // its own file in the location FileUtil returns.
        final File file = FileUtil.getFile(this, ver.getVerNum()+".apk");
        Downloader.addTask(file, ver.getUrl(), new IListener() {
            @Override
            public void onPreExecute(long fileSize) {
                // The dialog is built only once per activity instance; later downloads reuse it,
                // and onProgressChange shows it again.
                if (pdialog == null) {
                    pdialog = new ProgressDialog(SettingActivity.this, 0);
                    pdialog.setCancelable(false);
                    pdialog.setMax(100);
                    pdialog.setTitle("0K/s");
                    pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pdialog.show();
                }
            }
            @Override
            public void onProgressChange(long fileSize, long downloadedSize) {

            }
            @Override
            public void onProgressChange(long fileSize, long currentFileSize, long downloadSpeed) {

                pdialog.setTitle(FileUtil.FormetFileSize(downloadSpeed)+"/s");
                // The percentage is computed in long arithmetic before the int cast, e.g.
                // 3,000,000 of 12,000,000 bytes gives 25. Multiplying by 100 before dividing keeps
                // the value that dividing first would truncate to 0.
                pdialog.setProgress((int) (currentFileSize*100/fileSize));
                pdialog.show();
            }

            @Override
            public void onError(DownloadError downloadError) {
              dismissDialog();
                // 进度框不可取消，出错时需关闭
                if(pdialog!=null&&pdialog.isShowing()){
                    pdialog.dismiss();
                }
                LogUtil.e("error#############"+ JSON.toJSONString(downloadError));
            }


            @Override
            public void onSuccess() {
                if(pdialog!=null&&pdialog.isShowing()){
                pdialog.dismiss();
                }

                // The downloaded archive is verified before installing; on a mismatch the file is
                // deleted and the install step is skipped.
                if (!isSignedLikeThisApp(file)) {
                    file.delete();
                    showToast("安装包校验失败");
                    return;
                }

                Intent intent= new Intent(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(SettingActivity.this, "com.galrizo.pile.fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // This MIME type routes the VIEW intent to the system package installer.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
    }
    /**
     * Returns true only when the archive can be parsed, carries at least one signature, declares
     * this app's package name, and has a signature array equal to the installed one. Every other
     * case returns false, including a lookup failure for the installed package.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures element by element in order, so arrays of
            // different lengths or orders count as different.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    private void updateVersion(final AppVersion ver) {
        Intent intent = new Intent(this, UpdateAPKService.class);
        intent.putExtra("url", ver.getUrl());
        startService(intent);
    }
    @Override
    protected int setContentView() {
        return R.layout.activity_setting;
    }
}
