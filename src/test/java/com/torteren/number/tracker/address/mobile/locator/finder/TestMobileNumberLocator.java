package com.torteren.number.tracker.address.mobile.locator.finder;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.Shadows;

/**
 * The tests' host set-up (Robolectric picks it by name): a device always has a signing
 * certificate, Robolectric's package has none, so one is given before the Application starts.
 */
public class TestMobileNumberLocator extends MobileNumberLocator {
    @Override
    public void onCreate() {
        PackageInfo info = Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02})};
        super.onCreate();
    }
}
