// Stand-in for the BGAQRCode scanner library: a scanner view with no camera; a code arrives only through its Delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

/**
 * There is no camera here: the calls below only record what the screen asked for. A scanned
 * code is whatever someone hands to the Delegate (the screen that implements it).
 */
public class QRCodeView extends View {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected BarcodeType mBarcodeType;
    protected Map<?, ?> mHints;
    protected boolean mCameraOpen;
    protected boolean mSpotting;
    protected boolean mFlashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setType(BarcodeType barcodeType, Map<?, ?> hints) {
        mBarcodeType = barcodeType;
        mHints = hints;
    }

    public void startCamera() {
        mCameraOpen = true;
    }

    public void startSpotAndShowRect() {
        mSpotting = true;
    }

    public void stopCamera() {
        mSpotting = false;
        mFlashlightOn = false;
        mCameraOpen = false;
    }

    public void openFlashlight() {
        mFlashlightOn = true;
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }
}
