package com.dalmenia.dalmenia.refactor.tools.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.ConcurrentLinkedQueue;

import timber.log.Timber;

/**
 * A service that allows network availability checks synchronously and asynchronously
 */
public class ConnectivityChecker {

	private Context appContext;
	/**
	 * Concurrent queue so listeners may be added or removed while a broadcast is iterating without
	 * throwing.
	 */
	private ConcurrentLinkedQueue<ConnectivityListener> listeners;
	private ConnectivityReceiver connectivityReceiver;

	/**
	 * Network connectivity observer
	 */
	public interface ConnectivityListener {
        /**
         * Called when network status changes
         *
         * @param isConnected current connectivity status
         */
        void onConnectivityChanged(boolean isConnected);
	}

	/**
	 * Keep an application context: the checker holds it for its whole life and a short-lived
	 * context would leak.
	 */
	public ConnectivityChecker(Context appContext) {
		listeners = new ConcurrentLinkedQueue<>();
		this.appContext = appContext;
		connectivityReceiver = new ConnectivityReceiver();
	}

	

	/**
	 * adds a listener that is notified on a connectivity change
	 */
	public void addListener(ConnectivityListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a listener that is notified on a connectivity change
	 *
	 * @param listener
	 */
	public void removeListener(ConnectivityListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Returns true only if we have an active connected network;
	 * we don't check whether you have internet access.
	 */
	public boolean isNetworkConnected() {
        // Active network alone decides the result; a connected network with no internet still
        // reports true.
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
	}

	public String getConnectionType() {
        ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // Null active network means no connection at all.
        if (networkInfo == null) {
            return "none";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            return "cellular";
        }
	}


	/**
	 * Returns true if we're connected and if the connection is wifi.
	 */
	public boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // Unlike isNetworkConnected this does not check isConnected, so a wifi network still
        // connecting counts as true.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

	/**
	 * add a connectivity listener and register for connectivity changes
	 */
	public void registerForConnectivityChanges(Context context, ConnectivityListener listener) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The single receiver is registered again on each call; each call needs a matching
        // unregister with the same context.
        context.registerReceiver(connectivityReceiver, intentFilter);
        addListener(listener);
	}

	/**
	 * remove connectivity listener and unregister connectivity changes
	 */
	public void unregisterForConnectivityChanges(Context context, ConnectivityListener listener) {
        removeListener(listener);
        // Unregistering a receiver that was never registered or was already removed throws
        // IllegalArgumentException, which is logged and ignored.
        try {
            context.unregisterReceiver(connectivityReceiver);
        } catch (Exception ex) {
            //happens sometimes, not a critical error.
            Timber.w(ex, "error unregister network receiver");
        }
	}

	private class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getAction may be null for explicit intents, which would throw here.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Status is read once per broadcast, so every listener sees the same value.
                boolean isConnected = isNetworkConnected();
                for (ConnectivityListener listener : listeners) {
                    listener.onConnectivityChanged(isConnected);
                }
			}
		}
	}

	public static class NoConnectionException extends Exception {
	}
}
