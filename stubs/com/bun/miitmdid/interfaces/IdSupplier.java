package com.bun.miitmdid.interfaces;

/** Stand-in for the OAID SDK 2.0.0 id supplier. */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
