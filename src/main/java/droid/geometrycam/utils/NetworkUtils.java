/*
 * Lazily created singleton that reports whether a network is connected.
 */
package droid.geometrycam.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkUtils instance;

    public static NetworkUtils getInstance(Context context) {
        // The instance holds no state, and the context argument is unused.
        if (instance == null) {
            instance = new NetworkUtils();
        }
        return instance;
    }

    /** True when there is a connected network (needs ACCESS_NETWORK_STATE). */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, the manager returns null, reported as false.
        return info != null && info.isConnected();
    }
}
