/*
 * Fetches a URL through the shared OkHttp client and streams the response body to a file,
 * reporting through a three-method listener. The singleton holds no state, and getInstance guards
 * only its creation with double-checked locking. download returns at once. Apart from a bad URL,
 * every listener call comes from OkHttp's callback thread, so a caller that updates views has to
 * switch threads itself.
 */
package com.quadalio.payment.threelib.retrofit.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file (the contract PDFs) on OkHttp's threads; the listener is called there too.
 */
public class HttpOkhUtils {

    /**
     * volatile keeps another thread from seeing a partly built instance through the unlocked first
     * check.
     */
    private static volatile HttpOkhUtils instance;

    private HttpOkhUtils() { }

    public static HttpOkhUtils getInstance() {
        if (instance == null) {
            synchronized (HttpOkhUtils.class) {
                if (instance == null) {
                    instance = new HttpOkhUtils();
                }
            }
        }
        return instance;
    }

    public interface DownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading();

        void onDownloadFailed(String msg);
    }

    /** Saves url to saveDir/fileName, replacing an older file of that name. */
    public void download(String url, final String saveDir, final String fileName, final DownloadListener listener) {
        Request request;
        try {
            // Builder.url throws IllegalArgumentException for a malformed or non-HTTP URL;
            // catching it reports the failure on the caller's thread instead.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            listener.onDownloadFailed(String.valueOf(e.getMessage()));
            return;
        }
        OkHttp3Utils.getOkHttpClients().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is not read on this path, so the response is closed to release the
                // connection.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed("HTTP " + response.code());
                    return;
                }
                // Called once before writing starts, not once per chunk.
                listener.onDownloading();
                File dir = new File(saveDir);
                File file = new File(dir, fileName);
                try (InputStream in = response.body().byteStream()) {
                    // Directory failure is raised as IOException so it shares the cleanup and
                    // report below.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + saveDir);
                    }
                    // FileOutputStream truncates an existing file, which is how an older file of
                    // that name is replaced.
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                } catch (IOException e) {
                    // Removes the partial file so a failed download leaves no truncated copy.
                    file.delete();
                    listener.onDownloadFailed(String.valueOf(e.getMessage()));
                    return;
                }
                // Reached only after both streams have closed, so the file is complete.
                listener.onDownloadSuccess(file.getAbsolutePath());
            }
        });
    }
}
