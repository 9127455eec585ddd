/*
 * Scans a QR code with the camera and returns a normalised code to the screen that started this
 * one. The camera runs between onStart and onStop. onScanQRCodeSuccess checks each decoded text: a
 * length of 8 or 10 is padded into a fixed-length code and put under "code" with RESULT_OK before
 * the screen finishes, and any other length shows a toast. A checkbox turns the flashlight on and
 * off.
 */
package com.galrizo.pile.home.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.BeepManager;
import com.galrizo.pile.base.LogUtil;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {
    private ZBarView mZXingView;
    private BeepManager beepManager;
    private CheckBox light_bt;


    @Override
    protected void find() {
        light_bt = (CheckBox) findViewById(R.id.light_bt);
        mZXingView = (ZBarView) findViewById(R.id.zx_v);

        // The scanner view sends its results back to this activity through the delegate; the beep
        // helper is created once here.
        mZXingView.setDelegate(this);
        beepManager = new BeepManager(this);
    }

    @Override
    public void setListener() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        light_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mZXingView.openFlashlight();
                } else {
                    mZXingView.closeFlashlight();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_scan;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.setType(BarcodeType.TWO_DIMENSION, null); // 只识别二维码
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera is stopped before super.onStop while the screen is hidden, and onDestroy
        // later frees the view.
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.e("result#########:" + result);
        // The beep and vibration happen on every decode, whether the code is valid or not.
        beepManager.playBeepSoundAndVibrate();
        // Both accepted lengths give 26 characters. An 8-character text ABCDEFGH becomes
        // 110000000000000ABCDEFGH000 (15+8+3). A 10-character text ABCDEFGHIJ becomes
        // 120000000000000ABCDEFGH0IJ (15+8+1+2), with a 0 inserted before the last two characters.
        if (result.length() == 8 || result.length() == 10) {
            String newCode = "";
            if (result.length() == 8) {
                newCode = "110000000000000" + result + "000";
            } else if (result.length() == 10) {
                newCode = "120000000000000" + result.substring(0, 8) + "0" + result.substring(8, 10);
            }

            // The intent that started this screen is reused to carry the result.
            Intent intent = getIntent();
            intent.putExtra("code", newCode);
            setResult(RESULT_OK, intent);
            finish();

        } else {
            showToast("无效的二维码！");
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.e("onScanQRCodeOpenCameraError##########");
    }

    @Override
    protected void initData() {

    }
}
