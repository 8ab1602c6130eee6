package com.torteren.number.tracker.address.mobile.locator.finder;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.bumptech.glide.Glide;

import org.robolectric.Shadows;

import java.lang.reflect.Method;

/**
 * The tests' host set-up (Robolectric picks it by name): a device always has a signing
 * certificate, Robolectric's package has none, so one is given before the Application starts.
 */
public class TestMobileNumberLocator extends MobileNumberLocator {
    @Override
    public void onCreate() {
        PackageInfo info = Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02})};
        // One process holds one Glide, but each test gets a new Application and drops the main
        // looper's messages of the last: an image load left running there would never finish and
        // later loads of the same image would wait on it. Each test starts with a new Glide.
        try {
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
