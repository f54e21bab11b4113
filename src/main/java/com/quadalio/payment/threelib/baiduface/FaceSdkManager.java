package com.quadalio.payment.threelib.baiduface;

import android.content.Context;

import com.code.Aggpay.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 人脸质量配置: reads the liveness quality thresholds for a level (0 normal, 1 loose, 2 strict)
 * from res/raw/face_quality_config.json. The screens call the read under several names and the
 * result as config or faceFilter; each pair is one operation. The config is null until a read
 * succeeds, and after a failed one.
 */
public class FaceSdkManager {

    private static final String[] LEVELS = {"normal", "loose", "strict"};
    private static FaceSdkManager instance;

    private FaceConfigResult config;

    public static synchronized FaceSdkManager getInstance() {
        if (instance == null) {
            instance = new FaceSdkManager();
        }
        return instance;
    }

    /** Reads the thresholds of the given level; an unknown level reads "normal". */
    public void readConfig(Context context, int level) {
        config = null;
        String key = level >= 0 && level < LEVELS.length ? LEVELS[level] : LEVELS[0];
        try (InputStream in = context.getResources().openRawResource(R.raw.face_quality_config)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject levelConfig = new JSONObject(out.toString("UTF-8")).optJSONObject(key);
            if (levelConfig != null) {
                config = new FaceConfigResult(levelConfig);
            }
        } catch (IOException | JSONException e) {
            config = null;
        }
    }

    public void loadConfig(Context context, int level) {
        readConfig(context, level);
    }

    public void prepare(Context context, int level) {
        readConfig(context, level);
    }

    public FaceConfigResult getConfig() {
        return config;
    }

    public FaceConfigResult getFaceFilter() {
        return config;
    }
}
