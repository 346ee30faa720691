// Stand-in for Google Cloud Messaging (Play services), which no registry serves: register gives
// a registration id made on the device (kept in the preferences GCMRegistrar reads); a push
// arrives as a broadcast intent, whose type getMessageType reads.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** The device's registration id, made here on first use and kept after. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String regId = GCMRegistrar.getRegistrationId(context);
        if (regId.isEmpty()) {
            regId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
            GCMRegistrar.setRegistrationId(context, regId);
        }
        return regId;
    }

    public String getMessageType(Intent intent) {
        String tipo = intent.getStringExtra("message_type");
        return tipo != null ? tipo : MESSAGE_TYPE_MESSAGE;
    }
}
