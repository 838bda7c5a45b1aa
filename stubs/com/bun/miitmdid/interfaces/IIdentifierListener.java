package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's answer to InitSdk.
 */
public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
