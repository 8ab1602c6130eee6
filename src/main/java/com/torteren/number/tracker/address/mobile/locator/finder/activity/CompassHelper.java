/*
 * Turns an image so that it keeps pointing north as the device turns. start() registers this
 * listener for the two sensors. Each reading is copied into gravity or geomagnetic. Once both
 * kinds have arrived, every later event of either kind rebuilds the rotation matrix, works out the
 * azimuth and turns the image. stop() unregisters the listener.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

/**
 * Works out the heading from the accelerometer and magnetometer and turns compassView so that its
 * north points north. start() registers for both sensors; stop() unregisters and may run twice.
 */
public class CompassHelper implements SensorEventListener {
    /**
     * May be null, or set at any time. While it is null, headings are still computed but nothing
     * turns.
     */
    public ImageView compassView;
    private final SensorManager sensorManager;
    /**
     * Holds the latest accelerometer x, y and z. geomagnetic holds the same for the magnetometer,
     * and each event overwrites one of them.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * Once set, these flags never go false again, so a single reading of each kind is enough to
     * start turning the image.
     */
    private boolean hasGravity, hasGeomagnetic;

    public CompassHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        // SENSOR_DELAY_GAME asks for a fairly fast event rate, so the image follows the device
        // smoothly.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        float[] rotation = new float[9];
        // No inclination matrix is needed, hence null. When the readings give no valid matrix, the
        // event is skipped.
        if (hasGravity && hasGeomagnetic
                && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            // orientation[0] is the azimuth in radians, from -π to π. For example, -π/2 becomes
            // -90°, then (-90 + 360) % 360 = 270.
            SensorManager.getOrientation(rotation, orientation);
            // The heading in degrees clockwise from magnetic north, 0 to 360.
            float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
            if (compassView != null) {
                // The image is turned against the heading. Facing east (90°), it turns -90°, so
                // its north swings left onto real north.
                compassView.setRotation(-azimuth);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
