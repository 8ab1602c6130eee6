/*
 * Shows the compass image from a CompassHelper over a live back-camera preview drawn into a
 * SurfaceView, with back and more-apps buttons and a banner ad. On API 23 and above, onCreate asks
 * for camera and storage permissions, then tries to open the camera at once; onResume tries again
 * whenever no camera is held. The surface callbacks attach the camera to the surface, set portrait
 * orientation and start the preview, and surfaceDestroyed stops and releases the camera. The
 * compass helper is started in onResume and stopped in onPause and onStop.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;

import java.util.Iterator;

public class TelescopeCompassActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * Request code sent with the permission request; this class does not override
     * onRequestPermissionsResult, so the code is not read back here.
     */
    public static int permissionRequestCode = 200;
    SurfaceView surfaceView;
    /**
     * Shared by onCreate, onResume and the surface callbacks. A null value means no camera is
     * held, which onResume and surfaceChanged both test.
     */
    private Camera camera;
    Camera.Parameters cameraParameters;
    private CompassHelper compassHelper;
    byte[] previewBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telescope_compass);
        loadAd(TelescopeCompassActivity.this);
        // Runtime permissions exist only from API 23; older versions grant them at install, so no
        // request is made there.
        if (Build.VERSION.SDK_INT >= 23) {
            // One request covers all three permissions whenever any one of them is missing.
            if (!hasCameraPermission() || !hasReadStoragePermission() || !hasWriteStoragePermission()) {
                requestPermissions();
            }
        }

        final ImageView back = findViewById(R.id.back);
        ImageView iv_moreapp = findViewById(R.id.iv_moreapp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (AppData.isRated) {
                        MoreAppLauncher.openMoreApp(TelescopeCompassActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        surfaceView = (SurfaceView) findViewById(R.id.cv_cemera);
        // Runs straight after the permission request, without waiting for its result, so it fails
        // until the camera permission is granted; onResume then opens it. Camera.open() returns
        // null on a device with no back-facing camera.
        try {
            camera = Camera.open();
            cameraParameters = camera.getParameters();
        } catch (RuntimeException e) {
        }

        compassHelper = new CompassHelper(this);
        compassHelper.compassView = (ImageView) findViewById(R.id.compass);
        SurfaceHolder holder = surfaceView.getHolder();
        // Registering this activity as the holder callback makes surfaceCreated, surfaceChanged
        // and surfaceDestroyed run as the surface is created, resized and torn down.
        holder.addCallback(this);
        // This type is ignored from API 11 on, where it is set automatically; older versions need
        // it for a camera preview surface.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void requestPermissions() {
        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
    }

    private boolean hasWriteStoragePermission() {
        // checkSelfPermission returns 0, PackageManager.PERMISSION_GRANTED, when the permission is
        // held; any other value counts as not granted.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            return true;
        }
        return false;
    }

    private boolean hasReadStoragePermission() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            return true;
        }
        return false;
    }

    private boolean hasCameraPermission() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("CompassActivity", "start compass");
    }

    @Override
    protected void onPause() {
        super.onPause();
        compassHelper.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        compassHelper.start();
        // camera is null when the open in onCreate failed, for example before permission was
        // granted, or after surfaceDestroyed released it. Closing the permission dialog resumes
        // the activity, so once access is given the preview starts here.
        if (camera == null) {
            try {
                camera = Camera.open();
                // Turns the preview 90 degrees clockwise for portrait display, matching what
                // surfaceCreated sets.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.startPreview();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
        }
        // If attaching the preview fails, the camera is released and nulled, so surfaceChanged
        // returns early and onResume can open it again.
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.addCallbackBuffer(this.previewBuffer);
            camera.setDisplayOrientation(90);
        } catch (Exception exception) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        try {

            // A null camera throws here and lands in the empty catch; the null check below then
            // stops before startPreview.
            cameraParameters = this.camera.getParameters();
            cameraParameters.set("orientation","portrait");
            Iterator<Integer> previewFormats = cameraParameters.getSupportedPreviewFormats().iterator();
            while (previewFormats.hasNext()) {
                previewFormats.next();
            }
            Iterator<Camera.Size> previewSizes = cameraParameters.getSupportedPreviewSizes().iterator();
            while (previewSizes.hasNext()) {
                Camera.Size previewSize = previewSizes.next();
            }
            // Any exception in this block is swallowed, and control still reaches the null check
            // and the preview start below.
            this.camera.setParameters(cameraParameters);
        } catch (Exception exception) {
        }
        // No camera is open until the permission is granted, and none after a failed attach.
        if (this.camera == null) {
            return;
        }
        this.camera.getParameters().getPreviewSize();
        // Runs on every surface change, including the first one after surfaceCreated, so the
        // preview begins only once the surface has its size.
        this.camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        try {
            // Releasing the camera when the surface goes lets other apps open it, and nulling it
            // lets onResume open it again. With no camera held, the resulting exception is caught
            // and printed.
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("CompassActivity", "stop compass");
        // Stops the compass helper as onPause does; the camera itself is released only in
        // surfaceDestroyed.
        compassHelper.stop();
    }


    /**
     * Same banner setup as in StandardCompassActivity: it finds adView1 in the given activity's
     * layout and loads a banner for the listed test devices. Any failure, including a missing
     * view, is caught and printed.
     */
    public void loadAd(Activity activity) {
        try {
            final AdView adView = (AdView) activity.findViewById(com.torteren.number.tracker.address.mobile.locator.finder.R.id.adView1);
            adView.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30").addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30").addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("A24ACB97247D448813F8616E37E3A9CE").addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA").addTestDevice("779EC4F3CB632D60951C1ABC18FFD264")
                    .addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713").addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6").addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48")
                    .addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC").addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646")
                    .addTestDevice("663766D025507419DFE37130505DEFA4").addTestDevice("EC2076EE7F44D56594D251B96C936EB3")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120").addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("2D66CEF6187B5B1B0AFA72279ABA0CD1").addTestDevice("A1053AC92A2A952E30004D024C5A583E")
                    .addTestDevice("73681F769B58860A2D0AAB86C5E3B871").addTestDevice("118ACA476E4240B54B9224381C73DE1E")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F").addTestDevice("B9827720706462FDAB696DDAA6DB1AC0")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120").addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("AF1CC97F042DF7D33D88F1EE0902EB59").addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("E7AA6692BB5ED34C2E01ED09A0C3CE54").addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929").addTestDevice("D672CE925C9A3BDC5FBC21E325F4D59B")
                    .addTestDevice("1B97DF63CEAB6B39ABA88848A39DEC69").addTestDevice("F9A5D3116B4340B744FADBCEC311C5C5")
                    .addTestDevice("0EB34ABA3257336C86BF948CFCA9E12E").addTestDevice("EE9EC05E6A496AD0AF05E00AC583762C")
                    .addTestDevice("6F9F979F067D25E2A946EA3CCAC9184A").addTestDevice("4121DD0F68CBA386B103F0485C64A9FD")
                    .addTestDevice("23d96d5880dc83b8631ae6718f35b3d6").addTestDevice("516A20CE956B54E84DA83D660E86288D")
                    .addTestDevice("E59C0EEB049C93DDF730EE09D55884CE").build());
            // Hides the banner with GONE on a failed load, so it takes no layout space, and shows
            // it again after any later successful load.
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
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
}
