package com.bun.supplier;

/** Stand-in for the OAID SDK 1.0.13 id supplier. */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
