// Stand-in for the MSA device-id SDK (com.bun.miitmdid), which no registry serves: only the members this
// app calls. No device-id provider exists here, so InitSdk reports the device as not supported and
// the caller carries on with an empty supplier.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static final int SDK_VERSION_CODE = 20240310;

    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /** Checks no certificate: there is no provider here to accept one. */
    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    /** No provider is asked, so nothing waits for a timeout. */
    public static void setGlobalTimeout(long timeoutMs) {
    }

    /** Returns an error code; the listener is never called, as no result follows later. */
    public static int InitSdk(Context context, boolean isSdkLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
