/*
 * Gives the hidden platform class PackageMonitor a register method with an empty body, so building
 * the share menu under Robolectric does not reach package monitoring at all.
 */
package de.rentalin.RetterNews;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's package manager cannot yet register a package monitor, which the share menu's
 * ShareActionProvider does on a phone; on this host it watches nothing.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {
    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {
    }
}
