// Stands in for Google Play services' GoogleApiClient, written from the app's calls. Play services
// is absent here, so the client connects straight to Android's own LocationManager: connect()
// reports onConnected(null) at once, or onConnectionFailed when the device has no location service.
// disconnect() removes every LocationManager registration made through this client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        // Only LocationServices.API exists here, and it needs nothing more than the context.
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks, failedListener);
        }
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private LocationManager locationManager;

    // The LocationManager listener that carries fixes to each app listener
    // (filled by LocationServices.FusedLocationApi).
    public final Map<LocationListener, android.location.LocationListener> registros = new HashMap<>();

    private GoogleApiClient(Context context, ConnectionCallbacks callbacks,
                            OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void connect() {
        if (locationManager != null) {
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            if (failedListener != null) {
                failedListener.onConnectionFailed(new ConnectionResult("sem LocationManager"));
            }
        } else if (callbacks != null) {
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        if (locationManager != null) {
            for (android.location.LocationListener l : registros.values()) {
                locationManager.removeUpdates(l);
            }
        }
        registros.clear();
        locationManager = null;
    }

    public LocationManager getLocationManager() {
        if (locationManager == null) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return locationManager;
    }
}
