// Stands in for Google Play services' LocationServices, written from the app's calls.
// FusedLocationApi hands a request on to Android's LocationManager: the network provider, plus GPS
// for PRIORITY_HIGH_ACCURACY, at the request's interval; each fix they give reaches the app's
// listener on the main thread. A second request for the same listener replaces the first, and
// GoogleApiClient.disconnect() removes them all.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

    public static final Object API = "LocationServices.API";

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           final LocationListener listener) {
            LocationManager lm = client.getLocationManager();
            android.location.LocationListener anterior = client.registros.remove(listener);
            if (anterior != null) {
                lm.removeUpdates(anterior);
            }
            android.location.LocationListener ponte = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            client.registros.put(listener, ponte);
            if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                    && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f,
                        ponte, Looper.getMainLooper());
            }
            if (lm.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.interval, 0f,
                        ponte, Looper.getMainLooper());
            }
        }
    }
}
