/*
 * Shows a live camera preview behind a compass image, with a banner ad and back and more-apps
 * buttons. onCreate loads the ad, asks for camera and storage permissions on API 23 and later when
 * any is missing, tries to open the camera, hands the compass image to a new compass helper and
 * registers the activity as the preview surface's callback. The camera field is shared by the
 * lifecycle and surface callbacks. surfaceCreated opens it and attaches it to the surface,
 * surfaceChanged writes its parameters and starts the preview, and surfaceDestroyed stops it,
 * releases it and sets it to null. onResume reopens and starts the camera whenever the field is
 * null, and starts the compass helper, which onPause and onStop stop.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;

public class CameraModeCompassActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private CompassHelper compass;
    private Camera camera;
    byte[] previewBuffer;
    /**
     * Parameters last read from the camera; null if the camera could not be opened in onCreate,
     * and read again on each surfaceChanged before being written back.
     */
    Camera.Parameters parameters;
    SurfaceView surfaceView;
    /**
     * Request code sent with the permission request, so a result handler can tell this request
     * apart from others.
     */
    public static int permissionRequestCode = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameramode_compass);
        // The banner is requested before the permission check, so it loads even while the
        // permission dialog is still pending.
        loadAd(CameraModeCompassActivity.this);
        // Runtime permissions exist only from Android 6.0 (API 23); on older versions the manifest
        // grants them at install and no prompt is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // One missing permission is enough to ask for all three in a single request; the call
            // does not wait for the answer, so the code below runs before the user replies.
            if (!hasCameraPermission() || !hasReadStoragePermission() || !hasWriteStoragePermission()) {
                requestPermissions();
            }
        }
        ImageView ivBack = (ImageView) findViewById(R.id.back);
        ImageView ivMoreapp = (ImageView) findViewById(R.id.iv_moreapp);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivMoreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The more-apps button acts only when AppData.isRated is true; otherwise the
                    // tap is ignored, and any exception from the launcher is printed instead of
                    // ending the activity.
                    if (AppData.isRated) {
                        MoreAppLauncher.openMoreApp(CameraModeCompassActivity.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        surfaceView = (SurfaceView) findViewById(R.id.cv_cemera);
        // The camera is opened here before the surface exists. surfaceChanged reads the parameters
        // again before it writes them back. Opening fails until the camera permission is granted;
        // onResume then opens it.
        try {
            camera = Camera.open();
            parameters = camera.getParameters();
        } catch (RuntimeException ex) {
        }
        // The compass image is handed to the helper here, before onResume starts it.
        this.compass = new CompassHelper(this);
        compass.compassView = (ImageView) findViewById(R.id.compass);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Push buffers are what camera preview needs on Android versions before 3.0; later
        // versions ignore this setting and pick the surface type themselves.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Asks for the camera and both storage permissions under permissionRequestCode; the system
     * shows its dialog and delivers the answer later, asynchronously.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , permissionRequestCode);

    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted; the two checks below follow the
     * same pattern for read storage and for the camera.
     */
    private boolean hasWriteStoragePermission() {
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (read == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasReadStoragePermission() {
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (read == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasCameraPermission() {
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (read == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("CompassActivity", "start compass");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The compass helper is stopped here and again in onStop, so leaving the screen calls stop
        // twice; onResume starts it again.
        compass.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        compass.start();
        // The field is null after surfaceDestroyed released the camera, or when opening failed
        // earlier, for example because the permission was only just granted. The camera is then
        // reopened, turned 90 degrees for the portrait screen, attached to the existing holder and
        // started; any failure is swallowed and the screen shows no preview.
        if (camera == null) {
            try {
                camera = Camera.open();
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.startPreview();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("CompassActivity", "stop compass");
        compass.stop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Opens the camera for the new surface; a failure leaves the field as it was, which
            // may be null.
            camera = Camera.open();
        } catch (RuntimeException localRuntimeException) {
        }
        try {
            // Attaches the preview to the new surface and turns it 90 degrees for portrait. If any
            // step throws, including when no camera is open, the camera is released and nulled, so
            // surfaceChanged skips starting a preview.
            this.camera.setPreviewDisplay(holder);
            this.camera.addCallbackBuffer(this.previewBuffer);
            this.camera.setDisplayOrientation(90);
        } catch (Exception ex) {
            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
            }
        }
    }
    /**
     * Fills the adView1 banner in the given activity with an AdMob request. The listener hides the
     * banner when loading fails and shows it once an ad arrives, so no empty space is left on
     * failure. Any exception, such as the view being absent from the layout, is printed and the
     * screen works without an ad.
     */
    public void loadAd(Activity mActivity) {
        try {
            final AdView adView = (AdView) mActivity.findViewById(R.id.adView1);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // Each listed ID marks a device that receives test ads instead of live ones.
            adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            adRequestBuilder.addTestDevice("FC98C212742B657C94525390BBAF4E30");
            adRequestBuilder.addTestDevice("FC98C212742B657C94525390BBAF4E30");
            adRequestBuilder.addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667");
            adRequestBuilder.addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92");
            adRequestBuilder.addTestDevice("2019811D01D7179136D1CA3E6A551C6F");
            adRequestBuilder.addTestDevice("A24ACB97247D448813F8616E37E3A9CE");
            adRequestBuilder.addTestDevice("80FE82E54A5345A0149826592B8A65D3");
            adRequestBuilder.addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA");
            adRequestBuilder.addTestDevice("779EC4F3CB632D60951C1ABC18FFD264");
            adRequestBuilder.addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713");
            adRequestBuilder.addTestDevice("9630FDF09F57C2FDA135A60465EB0462");
            adRequestBuilder.addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6");
            adRequestBuilder.addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48");
            adRequestBuilder.addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC");
            adRequestBuilder.addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646");
            adRequestBuilder.addTestDevice("663766D025507419DFE37130505DEFA4");
            adRequestBuilder.addTestDevice("EC2076EE7F44D56594D251B96C936EB3");
            adRequestBuilder.addTestDevice("0E964F5939CB83D7706E85C47551F120");
            adRequestBuilder.addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91");
            adRequestBuilder.addTestDevice("2D66CEF6187B5B1B0AFA72279ABA0CD1");
            adRequestBuilder.addTestDevice("A1053AC92A2A952E30004D024C5A583E");
            adRequestBuilder.addTestDevice("73681F769B58860A2D0AAB86C5E3B871");
            adRequestBuilder.addTestDevice("118ACA476E4240B54B9224381C73DE1E");
            adRequestBuilder.addTestDevice("2019811D01D7179136D1CA3E6A551C6F");
            adRequestBuilder.addTestDevice("B9827720706462FDAB696DDAA6DB1AC0");
            adRequestBuilder.addTestDevice("0E964F5939CB83D7706E85C47551F120");
            adRequestBuilder.addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91");
            adRequestBuilder.addTestDevice("AF1CC97F042DF7D33D88F1EE0902EB59");
            adRequestBuilder.addTestDevice("9630FDF09F57C2FDA135A60465EB0462");
            adRequestBuilder.addTestDevice("E7AA6692BB5ED34C2E01ED09A0C3CE54");
            adRequestBuilder.addTestDevice("80FE82E54A5345A0149826592B8A65D3");
            adRequestBuilder.addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929");
            adRequestBuilder.addTestDevice("D672CE925C9A3BDC5FBC21E325F4D59B");
            adRequestBuilder.addTestDevice("1B97DF63CEAB6B39ABA88848A39DEC69");
            adRequestBuilder.addTestDevice("F9A5D3116B4340B744FADBCEC311C5C5");
            adRequestBuilder.addTestDevice("0EB34ABA3257336C86BF948CFCA9E12E");
            adRequestBuilder.addTestDevice("EE9EC05E6A496AD0AF05E00AC583762C");
            adRequestBuilder.addTestDevice("6F9F979F067D25E2A946EA3CCAC9184A");
            adRequestBuilder.addTestDevice("4121DD0F68CBA386B103F0485C64A9FD");
            adRequestBuilder.addTestDevice("23d96d5880dc83b8631ae6718f35b3d6");
            adRequestBuilder.addTestDevice("516A20CE956B54E84DA83D660E86288D");
            adRequestBuilder.addTestDevice("E59C0EEB049C93DDF730EE09D55884CE");
            AdRequest adRequest = adRequestBuilder.build();
            adView.loadAd(adRequest);
            // loadAd returns before the ad arrives, so a listener set right after it still
            // receives the result.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("onadfaild", "onadfaild");
                    adView.setVisibility(android.view.View.GONE);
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
                    adView.setVisibility(android.view.View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Reads the parameters again from the current camera, which surfaceCreated may have
            // reopened, before changing and writing them back; with no camera open this throws and
            // the catch falls through to the null check.
            parameters = this.camera.getParameters();
            // Sets the raw orientation key to portrait, matching the 90-degree display orientation
            // set when the preview is attached.
            parameters.set("orientation", "portrait");
            for (Integer f : this.parameters.getSupportedPreviewFormats()) {
            }
            for (Camera.Size size : this.parameters.getSupportedPreviewSizes()) {
            }
            this.camera.setParameters(this.parameters);
        } catch (Exception ex) {
        }
        // No camera is open until the permission is granted, and none after a failed attach.
        if (this.camera == null) {
            return;
        }
        this.camera.getParameters().getPreviewSize();
        // The preview starts only after the parameters are written, and this runs again on every
        // size or format change of the surface.
        this.camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // The preview is stopped before release, and the field is nulled so onResume reopens
            // the camera when the activity returns. If no camera was open, the exception is
            // printed and nothing else happens.
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
