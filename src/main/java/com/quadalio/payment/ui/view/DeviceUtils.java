package com.quadalio.payment.ui.view;

import android.os.Build;

/**
 * Whether this phone can run face liveness: the face SDK ships ARM libraries only, so a device
 * without an ARM ABI (an x86 emulator, for one) cannot do real-name verification.
 */
public class DeviceUtils {

    public static boolean isUnsupportedDevice() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null) return true;
        for (String abi : abis) {
            if (abi != null && abi.startsWith("arm")) return false;
        }
        return true;
    }
}
