/*
 * onCreate registers one receiver for phone-state and outgoing-call broadcasts, and onDestroy
 * unregisters it. onCall handles each broadcast by ending the call, showing the window or removing
 * it. callWindow holds the single overlay view: showWindow replaces any earlier one and hideWindow
 * clears it.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.PrefsHelper;
import com.torteren.number.tracker.address.mobile.locator.finder.model.BlockedContact;
import com.torteren.number.tracker.address.mobile.locator.finder.share.PrefKeys;
import com.torteren.number.tracker.address.mobile.locator.finder.share.TinyDB;

/**
 * Started by the Application; while it runs it watches the phone's calls. An incoming call from a
 * number on the block list is ended. Otherwise, when the incoming (or, for an outgoing call, the
 * outgoing) setting is on, a small floating window shows the call's direction and number at the
 * position chosen in settings until the call ends.
 */
public class CallService extends Service {
    /**
     * Indexed by the saved position setting: 0 top, 1 centre, 2 bottom. A stored value outside 0
     * to 2 would throw ArrayIndexOutOfBoundsException in showWindow.
     */
    private static final int[] GRAVITIES = {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM};
    View callWindow;

    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCall(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(callReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(callReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, possibly with a
        // null intent, which this method ignores.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the window, so no late broadcast can add a window after
        // it is gone.
        unregisterReceiver(callReceiver);
        hideWindow();
        super.onDestroy();
    }

    void onCall(Intent intent) {
        // Outgoing calls are not checked against the block list; the return keeps them out of the
        // state handling below.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            if (PrefsHelper.getBoolean(this, PrefKeys.outgoingKey)) {
                showWindow("Outgoing call", intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            }
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // A ringing broadcast without the incoming number is ignored. Blocking is checked first,
        // so a blocked caller never gets a window, even with the incoming setting on.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && number != null) {
            if (isBlocked(number)) {
                endCall();
            } else if (PrefsHelper.getBoolean(this, PrefKeys.incomingKey)) {
                showWindow("Incoming call", number);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            hideWindow();
        }
    }

    /** Compares on the last ten digits, so "+91 98765 43210" matches "9876543210". */
    private boolean isBlocked(String number) {
        String last = lastTenDigits(number);
        // Read afresh on every ringing call, so a number blocked while the service runs takes
        // effect at once.
        for (BlockedContact blocked : new TinyDB(this).getFavoriteItems(PrefKeys.blocklistKey)) {
            if (blocked.getNumber() != null && lastTenDigits(blocked.getNumber()).equals(last)) {
                return true;
            }
        }
        return false;
    }

    private static String lastTenDigits(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        // Example: "0091-98765-43210" keeps 14 digits, "00919876543210", and the substring from
        // index 4 gives "9876543210". Shorter numbers are kept whole, so "98765" matches only an
        // entry whose digits are exactly "98765".
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private void endCall() {
        try {
            // Without the permission to end calls, endCall throws SecurityException; it is logged
            // and the call keeps ringing.
            TelecomManager telecom = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            telecom.endCall();
        } catch (SecurityException e) {
            Log.e("CallService", "no permission to end the call", e);
        }
    }

    private void showWindow(String direction, String number) {
        // Removing first keeps at most one window: a second call replaces the first call's window
        // instead of stacking on it.
        hideWindow();
        callWindow = LayoutInflater.from(this).inflate(R.layout.call_window, null);
        ((TextView) callWindow.findViewById(R.id.call_direction)).setText(direction);
        ((TextView) callWindow.findViewById(R.id.call_number)).setText(number);
        // Full width and content height. TYPE_APPLICATION_OVERLAY is the overlay type from API 26,
        // TYPE_PHONE before it, and FLAG_NOT_FOCUSABLE keeps key input away from the window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // An unset position gives 0, the top; a saved 2 gives Gravity.BOTTOM.
        params.gravity = GRAVITIES[PrefsHelper.getInt(this, PrefKeys.notificationPositionKey, 0)];
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(callWindow, params);
    }

    private void hideWindow() {
        // Does nothing when no window is shown, so IDLE broadcasts and onDestroy can call it at
        // any time.
        if (callWindow != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(callWindow);
            callWindow = null;
        }
    }
}
