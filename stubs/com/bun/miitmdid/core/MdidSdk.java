package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the OAID SDK 1.0.13: InitSdk hands the listener, on the calling thread, the ids of
 * this device, each a name-based UUID of its kind and Settings.Secure.ANDROID_ID.
 */
public class MdidSdk {
    /** InfoCode values: OK when the ids were delivered, SDK call error when JLibrary.InitEntry has not run. */
    static final int INIT_INFO_RESULT_OK = 1008610;
    static final int INIT_HELPER_CALL_ERROR = 1008615;

    public int InitSdk(Context context, IIdentifierListener listener) {
        if (!JLibrary.entered) {
            return INIT_HELPER_CALL_ERROR;
        }
        final String oaid = id(context, "OAID"), vaid = id(context, "VAID"), aaid = id(context, "AAID");
        listener.OnSupport(true, new IdSupplier() {
            public String getOAID() { return oaid; }

            public String getVAID() { return vaid; }

            public String getAAID() { return aaid; }
        });
        return INIT_INFO_RESULT_OK;
    }

    /** The id of the given kind (OAID, VAID or AAID): the same in both layouts of the stand-in. */
    static String id(Context context, String kind) {
        // Derived from ANDROID_ID here, unlike real OAIDs, which the device maker's service
        // issues.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((kind + ":" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
