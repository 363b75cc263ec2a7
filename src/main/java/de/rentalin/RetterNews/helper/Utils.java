package de.rentalin.RetterNews.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    /**
     * Premium is bought as an unlock app of this package, signed like this app.
     */
    public static final String PREMIUM_PACKAGE = "de.rentalin.RetterNews.premium";

    /**
     * Whether the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Whether the user bought premium: the unlock app is installed and signed with this app's key.
     */
    public static boolean isPremium(Context context) {
        return context.getPackageManager().checkSignatures(context.getPackageName(), PREMIUM_PACKAGE)
                == PackageManager.SIGNATURE_MATCH;
    }
}
