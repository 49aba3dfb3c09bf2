// Stand-in for the MSA device-id SDK (com.bun.miitmdid), which no registry serves: only the members this
// app calls. The empty supplier that the SDK's callers report on failure: it has no ids.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {

    @Override
    public String getOAID() {
        return "";
    }
}
