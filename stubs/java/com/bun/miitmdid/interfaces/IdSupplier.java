// Stand-in for the MSA device-id SDK (com.bun.miitmdid), which no registry serves: only the members this
// app calls.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
