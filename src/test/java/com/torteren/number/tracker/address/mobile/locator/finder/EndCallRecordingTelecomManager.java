package com.torteren.number.tracker.address.mobile.locator.finder;

import android.telecom.TelecomManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/** The host's telecom service, counting the calls that the app ends. */
@Implements(TelecomManager.class)
public class EndCallRecordingTelecomManager extends ShadowTelecomManager {
    public static int endedCalls;

    @Implementation
    @Override
    public boolean endCall() {
        endedCalls++;
        return true;
    }
}
