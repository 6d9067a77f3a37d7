/*
 * Scans QR codes with the Camera API. onResume opens the camera when a camera exists and
 * permission is granted; otherwise it asks for permission or shows a hint. The preview starts only
 * when the camera is open and the SurfaceView's surface also exists, whichever happens second
 * triggering it. A one-shot preview callback passes a single frame to the ZXing QR reader: on
 * failure the reader is reset and another frame is requested, and on success the text is returned
 * and the activity finishes. onPause releases the camera so that the next onResume opens it again.
 */
package com.seldevo.electrombile.google.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码: 从摄像头预览帧中识别, 识别成功返回 RESULT_OK, extra "result" 为二维码内容
 */
public class CaptureActivity extends BaseTitleActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private SurfaceView sv_capture;
    private TextView tv_capture_hint;
    private Camera camera;
    /**
     * Records whether the surface exists, because surfaceCreated and openCamera can run in either
     * order.
     */
    private boolean hasSurface;
    /**
     * A single reader is reused for every frame, which is why it is reset after each failed
     * decode.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_capture);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("扫一扫");
        setSwipeBackEnable(false);
        sv_capture = (SurfaceView) findViewById(R.id.sv_capture);
        tv_capture_hint = (TextView) findViewById(R.id.tv_capture_hint);
        sv_capture.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Camera.getNumberOfCameras() == 0) {
            tv_capture_hint.setText("未检测到摄像头，请手动输入车辆编码");
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the permission request was interrupted; it is treated the
        // same as a denial here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            tv_capture_hint.setText("没有相机权限，无法扫描");
        }
    }

    private void openCamera() {
        // Prevents a second open, since both onResume and the permission result can call this
        // method.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open opens the first back-facing camera and throws RuntimeException when that
            // camera is busy or unavailable.
            camera = Camera.open();
        } catch (RuntimeException e) {
            tv_capture_hint.setText("无法打开摄像头");
            return;
        }
        // Rotates only the on-screen preview by 90 degrees for portrait display; the frames passed
        // to onPreviewFrame keep the sensor's orientation.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is set only when the device lists it; otherwise the default focus mode
        // stays.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // When the surface is not ready yet, surfaceCreated starts the preview later.
        if (hasSurface) {
            startPreview(sv_capture.getHolder());
        }
        // Registered whether or not the preview has started; it fires on the first frame after the
        // preview begins.
        camera.setOneShotPreviewCallback(this);
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            tv_capture_hint.setText("无法打开摄像头");
        }
    }

    /**
     * 每次取一帧识别, 未识别出则取下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Size is read from the camera parameters for every frame. The data is treated as a
        // luminance plane of width times height bytes, which is the first plane of the default
        // NV21 preview format.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // For example, a 1280x720 preview gives a source of 1280 by 720 luminance bytes read
            // from the start of data, with no crop and no mirroring.
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            Intent intent = new Intent();
            intent.putExtra("result", text);
            setResult(RESULT_OK, intent);
            // finish is called from the camera callback, and onPause then releases the camera.
            finish();
        } catch (ReaderException | IllegalArgumentException e) {
            // Clears what the reader kept from the failed attempt before the next frame is
            // requested.
            reader.reset();
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // Removes the callback before stopping, so no frame reaches onPreviewFrame after the
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Setting the field to null lets openCamera run again on the next onResume.
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Either order works: if the camera opened first, it has been waiting for this call to
        // start the preview.
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only records the flag; the camera is released in onPause.
        hasSurface = false;
    }
}
