// Stand-in for the MSA device-id SDK (com.bun.miitmdid), which no registry serves: only the members this
// app calls. No device-id provider exists here, so InitSdk reports the device as not supported and
// the caller carries on with an empty supplier.
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static final int SDK_VERSION_CODE = 20240310;

    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static boolean sCertInit;

    /** Accepts any non-empty certificate text; the real SDK also checks its signature and package. */
    public static boolean InitCert(Context context, String cert) {
        sCertInit = !TextUtils.isEmpty(cert);
        return sCertInit;
    }

    /** No provider is asked, so nothing waits for a timeout. */
    public static void setGlobalTimeout(long timeoutMs) {
    }

    /** Returns an error code; the listener is never called, as no result follows later. */
    public static int InitSdk(Context context, boolean isSdkLogOn, IIdentifierListener listener) {
        if (!sCertInit) {
            return INIT_ERROR_CERT_ERROR;
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
