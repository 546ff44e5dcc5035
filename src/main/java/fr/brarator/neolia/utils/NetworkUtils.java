package fr.brarator.neolia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;

import fr.brarator.neolia.R;

public class NetworkUtils {

    private static NetworkUtils instance;
    private Context context;

    private NetworkUtils(Context context) {
        // The application context, so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized NetworkUtils getInstance(Context context) {
        if (instance == null)
            instance = new NetworkUtils(context);
        return instance;
    }

    /**
     * True when the active network is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Null when there is no active network.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The "no network" message the screens show when a job needs the network. The callers give
     * no job to repeat, so unlike NewsFragment's own snackbar it has no retry action.
     */
    public static void showNetworkSnackBar(View view) {
        Snackbar.make(view, view.getResources().getString(R.string.network_error), Snackbar.LENGTH_LONG).show();
    }
}
