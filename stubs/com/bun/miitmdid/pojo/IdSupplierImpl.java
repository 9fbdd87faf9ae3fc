package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

/** Stand-in for the OAID SDK 2.0.0 supplier; made empty (no-arg), it supports nothing. */
public class IdSupplierImpl implements IdSupplier {
    private final String oaid;

    public IdSupplierImpl() {
        this(null);
    }

    public IdSupplierImpl(String oaid) {
        this.oaid = oaid;
    }

    public boolean isSupported() {
        return oaid != null;
    }

    public String getOAID() {
        return oaid == null ? "" : oaid;
    }
}
