/*
 * Exercises the GPS tracker screen, directions, nearby places on the home page and the four
 * compass screens under Robolectric. setUp turns the GPS provider on and sets a last known fix of
 * 12.5, 77.25, and the tracker is expected to put these coordinates in the Maps URL it opens. The
 * compass tests add an accelerometer and a magnetometer, push readings through heading and read
 * the compass ImageView's rotation. The camera tests call the preview surface's callbacks by hand
 * and read the screen's private "camera" field by reflection, so renaming that field breaks them.
 */
package com.torteren.number.tracker.address.mobile.locator.finder;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteren.number.tracker.address.mobile.locator.finder.activity.CameraModeCompassActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.CompassActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.DirectionsActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.GPSTrackerActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.HomePageActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.NightModeCompassActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.StandardCompassActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.TelescopeCompassActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GPS tools, directions, nearby places and the four compass modes. */
@RunWith(RobolectricTestRunner.class)
public class GpsCompassTest {
    /**
     * Intents that go to Maps are expected to name this package explicitly.
     */
    private static final String MAPS = "com.google.android.apps.maps";
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled so the screens see GPS as available.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        // The fix is stamped with the current time so that it is a recent fix.
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void trackerOpensLocationDirectionsTrafficAndCompass() throws Exception {
        GPSTrackerActivity tracker = Robolectric.buildActivity(GPSTrackerActivity.class).setup().get();
        tracker.findViewById(R.id.id_layout_currentlocation).performClick();
        Intent location = shadowOf(tracker).getNextStartedActivity();
        assertEquals(MAPS, location.getComponent().getPackageName());
        // The coordinates are the fix from setUp.
        assertTrue(location.getDataString().endsWith("center=12.5,77.25"));

        tracker.findViewById(R.id.id_layout_directions).performClick();
        assertEquals(DirectionsActivity.class.getName(), shadowOf(tracker).getNextStartedActivity().getComponent().getClassName());
        tracker.findViewById(R.id.id_layout_traffic).performClick();
        assertTrue(shadowOf(tracker).getNextStartedActivity().getDataString().contains("layer=traffic"));
        tracker.findViewById(R.id.id_layout_compass).performClick();
        assertEquals(CompassActivity.class.getName(), shadowOf(tracker).getNextStartedActivity().getComponent().getClassName());

        // Once TestSupport.browserOnly has changed the app's environment, the same tap is expected
        // to open the Play Store page for the Maps package instead of Maps.
        TestSupport.browserOnly(app);
        tracker.findViewById(R.id.id_layout_currentlocation).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + MAPS, shadowOf(tracker).getNextStartedActivity().getDataString());
    }

    @Test
    public void trackerTapDoesNothingWithoutNetworkOrLocation() {
        GPSTrackerActivity tracker = Robolectric.buildActivity(GPSTrackerActivity.class).setup().get();
        // The network is removed after the screen is built, so the check has to happen when a row
        // is tapped.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tracker.findViewById(R.id.id_layout_currentlocation).performClick();
        tracker.findViewById(R.id.id_layout_directions).performClick();
        assertNull(shadowOf(tracker).getNextStartedActivity());
    }

    @Test
    public void directionsRefuseAnEmptyDestinationAndOpenMaps() {
        DirectionsActivity directions = Robolectric.buildActivity(DirectionsActivity.class).setup().get();
        // With no destination, a toast is shown and nothing is started.
        directions.findViewById(R.id.btn_directions).performClick();
        assertEquals("Please enter destination", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(directions).getNextStartedActivity());

        ((EditText) directions.findViewById(R.id.ed_from)).setText("Agra Fort");
        ((EditText) directions.findViewById(R.id.ed_to)).setText("Taj Mahal");
        directions.findViewById(R.id.btn_directions).performClick();
        Intent maps = shadowOf(directions).getNextStartedActivity();
        assertEquals(MAPS, maps.getComponent().getPackageName());
        // Spaces are encoded as %20, and the destination comes before the origin.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=Taj%20Mahal&origin=Agra%20Fort", maps.getDataString());
    }

    @Test
    public void nearbyPlaceOpensMapsSearch() {
        // The activity is also made visible, so the nearby list is on screen when its first row is
        // fetched.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
        RecyclerView places = (RecyclerView) home.findViewById(R.id.rv_nearby);
        View first = TestSupport.row(places, 0);
        assertEquals("Hospital", ((TextView) first.findViewById(R.id.place)).getText().toString());
        first.performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(MAPS, search.getComponent().getPackageName());
        // The place name is lower-cased and its space is left unencoded in this URL.
        assertEquals("https://www.google.co.in/maps/search/nearby hospital", search.getDataString());
    }

    /** Sends a flat device's readings with the horizontal magnetic field along (x, y). */
    private static void heading(SensorManager sensors, float x, float y) {
        // The accelerometer reading is sent before the magnetometer reading, so both are present
        // when the second one arrives.
        for (Sensor sensor : new Sensor[]{sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)}) {
            // Gravity lies along z, which is a device lying flat and face up; only the magnetic x
            // and y change the heading.
            float[] values = sensor.getType() == Sensor.TYPE_ACCELEROMETER ? new float[]{0, 0, 9.81f} : new float[]{x, y, -40};
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
        }
    }

    /**
     * Adds both sensor types so getDefaultSensor finds them; tests call this before building a
     * compass screen.
     */
    private static SensorManager sensors() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        return sensors;
    }

    @Test
    public void standardCompassTurnsToTheHeadingWhileResumed() {
        SensorManager sensors = sensors();
        ActivityController<StandardCompassActivity> controller = Robolectric.buildActivity(StandardCompassActivity.class).setup();
        ImageView compass = (ImageView) controller.get().findViewById(R.id.compass);
        // A field along +y gives no rotation; a field along +x turns the compass a quarter turn,
        // expected as -270 degrees, which is the same direction as +90.
        heading(sensors, 0, 30);
        assertEquals(0f, compass.getRotation(), 0.5f);
        heading(sensors, 30, 0);
        assertEquals(-270f, compass.getRotation(), 0.5f);

        controller.pause().stop();
        // Pausing and stopping must unregister every sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void cameraCompassesRunThePreviewFromTheSurfaceCallbacks() {
        SensorManager sensors = sensors();
        // Both camera screens are checked in turn, using the same sensor setup.
        for (Class<? extends Activity> screen : new Class[]{CameraModeCompassActivity.class, TelescopeCompassActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // The sensor service is the application's, so readings reach whichever screen is
            // listening.
            heading(sensors, 30, 0);
            assertEquals(-270f, activity.findViewById(R.id.compass).getRotation(), 0.5f);
            SurfaceView preview = (SurfaceView) activity.findViewById(R.id.cv_cemera);
            SurfaceHolder holder = preview.getHolder();
            // Robolectric creates no real surface, so created and then changed (480 by 640) are
            // called by hand to start the preview.
            for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, 480, 640);
            }
            Camera camera = ReflectionHelpers.getField(activity, "camera");
            assertTrue(shadowOf(camera).isPreviewing());
            for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceDestroyed(holder);
            }
            // Destroying the surface must release the camera.
            assertTrue(shadowOf(camera).isReleased());
        }
    }

    @Test
    @Config(shadows = PermissionCheckingCamera.class)
    public void cameraCompassesOpenTheCameraOnceThePermissionIsGranted() {
        // Flash is reported as present so night mode opens its camera instead of its no-flash
        // dialog.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        for (Class<? extends Activity> screen : new Class[]{CameraModeCompassActivity.class,
                TelescopeCompassActivity.class, NightModeCompassActivity.class}) {
            // Permission is denied again at the start of each pass because the previous pass
            // granted it.
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            SurfaceView preview = (SurfaceView) controller.get().findViewById(R.id.cv_cemera);
            for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(preview.getHolder());
                callback.surfaceChanged(preview.getHolder(), 0, 480, 640);
            }
            // With permission denied, the surface callbacks must leave the camera unopened.
            assertNull(ReflectionHelpers.getField(controller.get(), "camera"));

            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            // After the grant, a pause and resume is expected to open the camera.
            controller.pause().resume();
            Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
            // Night mode is checked through its torch, and the other screens through their
            // preview.
            if (screen == NightModeCompassActivity.class) {
                controller.get().findViewById(R.id.ic_flash_on).performClick();
                assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
            } else {
                assertTrue(shadowOf(camera).isPreviewing());
            }
        }
    }

    @Test
    public void nightModeTorchTurnsOnAndOff() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        NightModeCompassActivity night = Robolectric.buildActivity(NightModeCompassActivity.class).setup().get();
        Camera camera = ReflectionHelpers.getField(night, "camera");
        // Each click on the flash icon toggles the mode: the first sets torch and the second sets
        // off.
        night.findViewById(R.id.ic_flash_on).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        night.findViewById(R.id.ic_flash_on).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void nightModeWithoutFlashSaysSo() {
        // Without the flash feature, building the screen must show a dialog with this message.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        Robolectric.buildActivity(NightModeCompassActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sorry, your device doesn't support flash light!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
