// Stand-in for the old GCM client library (com.google.android.gcm), which no registry serves:
// the device's registration id kept in its preferences; the device and manifest always pass.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
    private static final String PREFERENZE = "com.google.android.gcm";
    private static final String REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    /** The kept registration id, or "" when the device is not registered. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENZE, Context.MODE_PRIVATE).getString(REG_ID, "");
    }

    /** Keeps the id GoogleCloudMessaging.register made. */
    public static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFERENZE, Context.MODE_PRIVATE).edit().putString(REG_ID, regId).commit();
    }
}
