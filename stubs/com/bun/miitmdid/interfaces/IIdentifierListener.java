package com.bun.miitmdid.interfaces;

/** Stand-in for the OAID SDK 2.0.0 listener. */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
