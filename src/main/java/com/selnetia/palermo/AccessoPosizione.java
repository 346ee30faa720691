package com.selnetia.palermo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Rileva la posizione del dispositivo e la mette in Globals (miaLatitudine, miaLongitudine) e
 * nelle preferenze "Preferenze iniziali" (mialatitudine, mialongitudine).
 */
public class AccessoPosizione implements LocationListener {

    private final Context ctx;

    public AccessoPosizione(Context ctx, Activity activity) {
        this.ctx = ctx;
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : lm.getProviders(true)) {
                Location ultima = lm.getLastKnownLocation(provider);
                if (ultima != null) {
                    onLocationChanged(ultima);
                    return;
                }
            }
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, activity.getMainLooper());
            }
        } catch (SecurityException e) {
            // permesso negato: la posizione resta quella nota
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Globals g = Globals.getInstance();
        g.miaLatitudine = String.valueOf(location.getLatitude());
        g.miaLongitudine = String.valueOf(location.getLongitude());
        SharedPreferences.Editor editor = ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE).edit();
        editor.putString("mialatitudine", g.miaLatitudine);
        editor.putString("mialongitudine", g.miaLongitudine);
        editor.apply();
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
}
