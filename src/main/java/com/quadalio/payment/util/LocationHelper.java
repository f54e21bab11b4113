package com.quadalio.payment.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quadalio.payment.common.base.App;

/**
 * 定位: one continuous high-accuracy location session with address lookup, reporting every fix
 * (or error, errorCode != 0) to the listener until stopped. The screens stop it once they have an
 * address and destroy it with the screen. start/startLocation, stop/stopLocation and
 * destroy/release are the same calls under the names the screens use.
 */
public class LocationHelper {

    private static final long INTERVAL_MS = 2000;

    private AMapLocationClient client;

    public LocationHelper(AMapLocationListener listener) {
        Context context = App.getInstance();
        // The SDK refuses to work until the privacy notice is recorded as shown and agreed; the
        // app asks for that agreement before any screen with location opens.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            client = new AMapLocationClient(context);
        } catch (Exception e) {
            Log.e("LocationHelper", "location client not created", e);
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setInterval(INTERVAL_MS);
        client.setLocationOption(option);
        client.setLocationListener(listener);
    }

    public void start() {
        if (client != null) {
            client.startLocation();
        }
    }

    public void startLocation() {
        start();
    }

    public void stop() {
        if (client != null) {
            client.stopLocation();
        }
    }

    public void stopLocation() {
        stop();
    }

    public void destroy() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }

    public void release() {
        destroy();
    }
}
