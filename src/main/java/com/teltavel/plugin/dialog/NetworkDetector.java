/*
 * Maps the active network to a NetworkType, using the app context when none is given; a missing
 * service or an unconnected network gives NONE.
 */
package com.teltavel.plugin.dialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Objects;

public class NetworkDetector {
    /** The type of the active network; context null means the app's. */
    public static NetworkType detect(Context context) {
        if (context == null) {
            context = PluginUtils.getApplication();
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                // Written on the shared MOBILE constant, so every holder of MOBILE sees this
                // subtype; a null subtype name is stored as an empty string.
                NetworkType.MOBILE.subtype = Objects.toString(info.getSubtypeName(), "");
                return NetworkType.MOBILE;
            default:
                // Any other type, such as Bluetooth or VPN, maps to OTHER.
                return NetworkType.OTHER;
        }
    }
}
