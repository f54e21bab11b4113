package com.quadalio.payment;

import java.security.SecureRandom;

import stub.server.BackendServer;

/**
 * The one place tests point the app at the backend stand-in: it sets aggpay.master.key (random,
 * 32 hex) and aggpay.api.url, and starts stub.server.BackendServer once per JVM on a free loopback
 * port. NetWorks and RetrofitUtils fix their base URL when first loaded, so every test calls
 * {@link #start()} before it touches them; AppConstants fixes the web host when the app starts, so
 * {@link StandInApp} makes the settings first.
 */
public final class StandIn {
    private static final String PORT = "aggpay.standin.port";

    private StandIn() {
    }

    /** Starts the stand-in unless this JVM already runs it; returns the API base URL. */
    public static synchronized String start() {
        if (!configure()) {
            drainEarlierAnswers();
        }
        return System.getProperty("aggpay.api.url");
    }

    /** The settings made and the stand-in started, unless this JVM already runs it (then false). */
    static synchronized boolean configure() {
        boolean starting = System.getProperty(PORT) == null;
        if (starting) {
            if (System.getProperty("aggpay.master.key") == null) {
                byte[] key = new byte[16];
                new SecureRandom().nextBytes(key);
                StringBuilder hex = new StringBuilder();
                for (byte b : key) hex.append(String.format("%02x", b));
                System.setProperty("aggpay.master.key", hex.toString());
            }
            try {
                int port = BackendServer.start(0);
                System.setProperty(PORT, String.valueOf(port));
                System.setProperty("aggpay.api.url", "http://127.0.0.1:" + port + "/api/v1/");
                System.setProperty("aggpay.wechat.url", "http://127.0.0.1:" + port + "/");
            } catch (java.io.IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return starting;
    }

    /**
     * An earlier test's requests may still be on their way; their answers are posted to the main
     * looper, which the tests share. Let them land now, while the client key they were encrypted
     * for is still the client's, rather than inside this test after its own key exchange.
     */
    private static void drainEarlierAnswers() {
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            try {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            } catch (RuntimeException | InterruptedException ignored) {
                // what an earlier test's screen does with its late answer is not this test's concern
            }
        }
    }
}
