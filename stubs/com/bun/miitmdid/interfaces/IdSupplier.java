package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's device identifiers.
 */
public interface IdSupplier {
    String getOAID();
}
