package com.quadalio.payment.util;

import android.os.Handler;
import android.os.Looper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Looks up this device's IP address (sent as the terminal IP with payment requests) off the main
 * thread and hands it, as a String, to the callback on the main thread after the given delay in
 * milliseconds.
 */
public class TaskUtils {

    public interface Callback {
        void onResult(Object result);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(long delayMillis, Callback callback) {
        fetchIp(delayMillis, callback);
    }

    public static void postDelayed(long delayMillis, Callback callback) {
        fetchIp(delayMillis, callback);
    }

    public static void fetchIp(long delayMillis, Callback callback) {
        BackgroundExecutor.getInstance().execute(() -> {
            String ip = getLocalIp();
            MAIN.postDelayed(() -> callback.onResult(ip), delayMillis);
        });
    }

    /** The first non-loopback IPv4 address of an interface that is up, else the loopback address. */
    static String getLocalIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }
}
