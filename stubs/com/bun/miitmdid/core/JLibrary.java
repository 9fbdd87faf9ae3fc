package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the OAID SDK 1.0.13 entry: InitEntry must run before MdidSdk.InitSdk. */
public class JLibrary {
    static volatile boolean entered;

    public static void InitEntry(Context context) {
        entered = true;
    }
}
