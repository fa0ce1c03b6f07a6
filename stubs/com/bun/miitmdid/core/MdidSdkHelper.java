// Stand-in for the MSA device-id SDK: no vendor id service is on this device, so the listener
// hears that ids are unsupported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {
    /** The SDK's code for a device it does not support. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        listener.OnSupport(false, new IdSupplier() {
            public boolean isSupported() { return false; }
            public String getOAID() { return null; }
            public String getVAID() { return null; }
            public String getAAID() { return null; }
        });
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
