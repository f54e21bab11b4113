package com.quadalio.payment.threelib.retrofit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A local server the tests script: each request is recorded and gets the next queued answer.
 * NetWorks fixes the API URL when it is first loaded, so all tests share this one server (and its
 * port, kept across stop/start), and aggpay.api.url points at it before NetWorks loads.
 */
final class LocalBackend {
    static final BlockingQueue<Map<String, String>> requests = new LinkedBlockingQueue<>();
    static final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private static HttpServer server;
    private static int port;

    private LocalBackend() {
    }

    static synchronized void start() throws IOException {
        requests.clear();
        answers.clear();
        if (server != null) {
            return;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", exchange -> {
            Headers h = exchange.getRequestHeaders();
            Map<String, String> seen = new HashMap<>();
            seen.put("method", exchange.getRequestMethod());
            seen.put("path", exchange.getRequestURI().getPath());
            seen.put("token", h.getFirst("token"));
            seen.put("userType", h.getFirst("userType"));
            seen.put("deviceNo", h.getFirst("deviceNo"));
            seen.put("contentType", h.getFirst("Content-Type"));
            seen.put("body", read(exchange.getRequestBody()));
            requests.add(seen);
            String answer;
            try {
                answer = answers.poll(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                answer = null;
            }
            byte[] out = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 500 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        port = server.getAddress().getPort();
        System.setProperty("aggpay.api.url", "http://" + loopback.getHostAddress() + ":" + port + "/api/v1/");
    }

    /** Nothing listens until the next start(). */
    static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Runs the main looper (where NetWorks answers) until done holds, 10 s at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
