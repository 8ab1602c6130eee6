/*
 * Shows a compass image over a live back-camera preview, with a torch toggle and a banner ad.
 * onCreate asks for camera and storage permissions on Android 6.0 and up, tries to open the
 * camera, and registers this activity as the preview surface's callback. It also wires the flash
 * button. The surface callbacks open, configure and start the camera preview in portrait, and
 * release the camera when the surface goes away. onResume reopens the camera if it is null and
 * starts the CompassHelper, which onPause and onStop stop. cameraParameters is shared by the
 * surface callbacks, onResume and the flash button, which writes a flash mode into it and pushes
 * it to the camera.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;

public class NightModeCompassActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Request code sent with the single permission request made in requestCameraPermissions.
     */
    public static int permissionRequestCode = 200;
    SurfaceView cameraPreview;
    boolean previewStarted;
    ImageView flashIcon;
    /**
     * cameraParameters is re-read from the camera in onCreate, surfaceChanged and onResume. The
     * flash button edits this same object and applies it with setParameters.
     */
    Camera.Parameters cameraParameters, portraitParameters;
    boolean ready = false;
    /**
     * Queued to the camera in surfaceCreated, then queued again after every frame by
     * PreviewFrameCallback.
     */
    byte[] previewBuffer;
    boolean autoFocusing = false;
    int previewFrames = 0;
    private Camera camera;
    /**
     * Records which flash mode the button last applied: true after torch, false after off. The
     * next click reads it to pick the opposite mode.
     */
    private boolean flashOn;
    private boolean cameraOpened = false;
    /**
     * Comes from the package manager feature check, not from the opened camera. It is set even
     * when Camera.open failed.
     */
    private boolean hasFlash;
    /**
     * Passed to camera.autoFocus in onResume. The callback only marks the focus pass as finished.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener();
    boolean autoFocusDone = true;

    /**
     * Registered through setPreviewCallbackWithBuffer in surfaceCreated. In that mode the camera
     * only fills buffers that have been queued with addCallbackBuffer, so frames stop arriving
     * once no buffer is queued.
     */
    class PreviewFrameCallback implements Camera.PreviewCallback {
        @Override
        synchronized public void onPreviewFrame(byte[] bytes, Camera camera) {
            // hand the buffer back to the camera so it can be reused for the next frame
            if (NightModeCompassActivity.this.camera != null) {
                NightModeCompassActivity.this.camera.addCallbackBuffer(previewBuffer);

            }
        }
    }

    /**
     * Sets autoFocusDone when a focus pass ends, whether or not focus succeeded.
     */
    class AutoFocusListener implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusDone = true;
        }
    }

    /**
     * Built in onCreate, started in onResume, and stopped in both onPause and onStop. Its
     * compassView must be set before start, as onCreate does right after construction.
     */
    private CompassHelper compassHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nightmode_compass);

        // Runs after setContentView because loadAd looks up the ad view in this layout.
        loadAd(this);

        // Runtime permissions exist only from API 23 on. The request is asynchronous, so on a
        // first run the Camera.open below fails and the camera is opened later by onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasCameraPermission() || !hasReadStoragePermission() || !hasWriteStoragePermission()) {
                requestCameraPermissions();
            }
        }

        compassHelper = new CompassHelper(this);
        compassHelper.compassView = (ImageView) findViewById(R.id.compass);

        // Camera.open() opens the first back-facing camera. It returns null when there is none,
        // and getParameters on the next line then throws. It also fails until the camera
        // permission is granted; onResume then opens it.
        try {
            camera = Camera.open();
            cameraParameters = camera.getParameters();
        } catch (RuntimeException e) {
        }
        hasFlash = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        cameraOpened = true;
        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView iv_moreapp = (ImageView) findViewById(R.id.iv_moreapp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NightModeCompassActivity.this.onBackPressed();
            }
        });

        iv_moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppData.isRated) {
                        MoreAppLauncher.openMoreApp(NightModeCompassActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // initViews must run before setupPreview, which uses cameraPreview and flashIcon straight
        // away.
        initViews();
        setupPreview();
        // Without a flash, a dialog is shown and its OK button sets the off icon. Otherwise
        // toggleFlash syncs the icon with flashOn, which is still false here, so the off icon is
        // shown.
        if (!hasFlash) {
            AlertDialog.Builder alert = new AlertDialog.Builder(NightModeCompassActivity.this);
            alert.setTitle("Error");
            alert.setMessage("Sorry, your device doesn't support flash light!");
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    flashIcon.setImageResource(R.drawable.ic_flash_off);
                }
            });
            alert.show();
        } else {
            toggleFlash();
        }
    }

    /**
     * Asks for camera, read-storage and write-storage access in one system dialog, tagged with
     * permissionRequestCode.
     */
    private void requestCameraPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, permissionRequestCode);
    }

    /**
     * Finds adView1 in the given activity and loads a request with the listed test devices. The
     * listener shows the view when an ad loads and hides it when loading fails. Any exception,
     * such as from a layout without that view, is printed and swallowed, so the screen still
     * opens.
     */
    public void loadAd(final Activity activity) {
        try {
            final AdView adView =
                    (AdView) activity.findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("A24ACB97247D448813F8616E37E3A9CE")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA")
                    .addTestDevice("779EC4F3CB632D60951C1ABC18FFD264")
                    .addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6")
                    .addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48")
                    .addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC")
                    .addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("EC2076EE7F44D56594D251B96C936EB3")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("2D66CEF6187B5B1B0AFA72279ABA0CD1")
                    .addTestDevice("A1053AC92A2A952E30004D024C5A583E")
                    .addTestDevice("73681F769B58860A2D0AAB86C5E3B871")
                    .addTestDevice("118ACA476E4240B54B9224381C73DE1E")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("B9827720706462FDAB696DDAA6DB1AC0")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("AF1CC97F042DF7D33D88F1EE0902EB59")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("E7AA6692BB5ED34C2E01ED09A0C3CE54")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929")
                    .addTestDevice("D672CE925C9A3BDC5FBC21E325F4D59B")
                    .addTestDevice("1B97DF63CEAB6B39ABA88848A39DEC69")
                    .addTestDevice("F9A5D3116B4340B744FADBCEC311C5C5")
                    .addTestDevice("0EB34ABA3257336C86BF948CFCA9E12E")
                    .addTestDevice("EE9EC05E6A496AD0AF05E00AC583762C")
                    .addTestDevice("6F9F979F067D25E2A946EA3CCAC9184A")
                    .addTestDevice("4121DD0F68CBA386B103F0485C64A9FD")
                    .addTestDevice("23d96d5880dc83b8631ae6718f35b3d6")
                    .addTestDevice("516A20CE956B54E84DA83D660E86288D")
                    .addTestDevice("E59C0EEB049C93DDF730EE09D55884CE")
                    .build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("onadfaild", "onadfaild");
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("onadload", "onadload");
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * All three checks compare ContextCompat.checkSelfPermission with PERMISSION_GRANTED. Each
     * returns false for a denied permission or one not yet answered.
     */
    private boolean hasWriteStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasReadStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Binds the preview surface and flash icon. It must run after setContentView, or findViewById
     * returns null.
     */
    public void initViews() {
        cameraPreview = (SurfaceView) findViewById(R.id.cv_cemera);
        flashIcon = (ImageView) findViewById(R.id.ic_flash_on);

    }

    /**
     * Only the icon follows flashOn; the camera is not touched. For example, flashOn false gives
     * ic_flash_off and leaves flashOn false.
     */
    private void toggleFlash() {
        if (flashOn) {
            flashIcon.setImageResource(R.drawable.ic_flash_on);
            flashOn = true;
        } else {
            flashIcon.setImageResource(R.drawable.ic_flash_off);
            flashOn = false;
        }
    }

    /**
     * Registering this activity as the holder callback makes surfaceCreated, surfaceChanged and
     * surfaceDestroyed drive the camera. SURFACE_TYPE_PUSH_BUFFERS is what camera preview needs on
     * old Android versions.
     */
    public void setupPreview() {
        SurfaceHolder holder = cameraPreview.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        flashIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Each click flips the mode. With flashOn false, a click applies TORCH, shows
                    // the on icon and sets flashOn true; the next click applies OFF. If camera or
                    // cameraParameters is null, the call throws before flashOn changes, and the
                    // catch below runs.
                    if (hasFlash) {
                        if (flashOn == true) {

                            Log.e("Flash buttone if", "flash onClick::::::: " + flashOn);
                            flashIcon.setImageResource(R.drawable.ic_flash_off);
                            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(cameraParameters);
                            flashOn = false;
                        } else {
                            Log.e("Flash buttone else", "flash onClick: ::::::::" + flashOn);
                            flashIcon.setImageResource(R.drawable.ic_flash_on);
                            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(cameraParameters);
                            flashOn = true;
                        }
                    } else {
                        Log.e("", "onClick: " + flashOn);
                        Toast.makeText(NightModeCompassActivity.this, "Flash not allow", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The off mode is only written into cameraParameters here. The camera picks it
                    // up on a later setParameters call with this object.
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashIcon.setImageResource(R.drawable.ic_flash_off);
                    Toast.makeText(NightModeCompassActivity.this, "Flash not allow", Toast.LENGTH_SHORT).show();


                }
            }
        });
    }


    /**
     * A failed open leaves the field as it was, so an instance opened earlier in onCreate or
     * onResume is used. If there is none, the next try block throws and is handled.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
        }

        // On any attach failure the camera is released and set to null. surfaceChanged and
        // onResume test for null before using it.
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.addCallbackBuffer(previewBuffer);

            camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback());
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Re-reads the parameters and marks them portrait, then rotates the preview 90 degrees to
     * match a portrait screen. Errors in this block are swallowed so the preview can still start
     * below.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        try {
            cameraParameters = camera.getParameters();
            portraitParameters = camera.getParameters();
            portraitParameters.set("orientation", "portrait");
            cameraParameters.set("orientation", "portrait");
            camera.setDisplayOrientation(90);

            for (Integer previewFormat : cameraParameters.getSupportedPreviewFormats()) {

            }

            for (Camera.Size s : cameraParameters.getSupportedPreviewSizes()) {

            }
            camera.setParameters(cameraParameters);
        } catch (Exception e) {

        }


        // These calls sit outside the try. No camera is open until the permission is granted,
        // and none after a failed attach.
        if (camera == null) {
            return;
        }
        // startPreview needs a surface already attached, which surfaceCreated did with
        // setPreviewDisplay.
        camera.getParameters().getPreviewSize();
        camera.startPreview();
    }

    /**
     * Stops and releases the camera so other apps can use it, and sets the field to null so
     * onResume reopens it. When the camera is already null, the resulting exception is printed and
     * ignored.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        try {
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls finish after the default back handling, which for an activity also ends it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("CompassActivity", "start compass");
    }

    /**
     * Stops compass updates while the screen is not in the foreground. The camera itself is
     * released by surfaceDestroyed, not here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        compassHelper.stop();
    }

    /**
     * Reopens the camera only when it is null, for example after surfaceDestroyed or after an open
     * that failed before the permission was granted. The preview and autofocus start here only
     * when previewStarted is set; otherwise surfaceChanged starts the preview.
     */
    @Override
    protected void onResume() {
        super.onResume();
        compassHelper.start();

        if (this.camera == null) {
            try {
                camera = Camera.open();
                cameraParameters = camera.getParameters();
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(cameraPreview.getHolder());

                if (previewStarted) {
                    camera.startPreview();
                    camera.autoFocus(autoFocusCallback);
                }
            } catch (Exception e) {
            }
        }


    }

    /**
     * Stops the helper again. stop therefore runs twice on the usual onPause then onStop path.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("CompassActivity", "stop compass");
        compassHelper.stop();
    }
}
