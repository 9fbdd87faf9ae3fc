package com.bun.supplier;

/** Stand-in for the OAID SDK 1.0.13 listener: the SDK calls it with the supplier as second argument. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
