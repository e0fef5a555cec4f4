// Stands in for Google Play services' ConnectionResult, written from the app's calls: the app
// only receives it in onConnectionFailed and reads nothing from it.
package com.google.android.gms.common;

public class ConnectionResult {

    private final String motivo;

    public ConnectionResult(String motivo) {
        this.motivo = motivo;
    }

    @Override
    public String toString() {
        return "ConnectionResult: " + motivo;
    }
}
