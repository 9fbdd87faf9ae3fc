package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.util.regex.Pattern;

/**
 * Stand-in for the OAID SDK 2.0.0 entry. InitCert accepts only PEM text; InitSdk then hands the
 * listener this device's OAID (the one MdidSdk derives) on the calling thread, and returns the
 * SDK's result codes (Mdid200Instance.InfoCode).
 */
public class MdidSdkHelper {
    static final int INIT_INFO_RESULT_OK = 1008610;
    static final int INIT_ERROR_CERT_ERROR = 1008616;
    private static final Pattern PEM =
            Pattern.compile("\\s*-----BEGIN ([A-Z0-9 ]+)-----\\s+[A-Za-z0-9+/=\\s]+-----END \\1-----\\s*");
    private static volatile boolean certAccepted;

    public static boolean InitCert(Context context, String cert) {
        // Accepts any PEM-shaped text; the real SDK checks what the certificate is issued for.
        return certAccepted = cert != null && PEM.matcher(cert).matches();
    }

    /** Nothing to time out: the stand-in answers at once. */
    public static void setGlobalTimeout(Long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (!certAccepted) {
            return INIT_ERROR_CERT_ERROR;
        }
        listener.onSupport(new IdSupplierImpl(MdidSdk.id(context, "OAID")));
        return INIT_INFO_RESULT_OK;
    }
}
