package com.quadalio.payment.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value store behind App.getCache(), one SharedPreferences file per name. Objects are kept as
 * their Gson JSON text, so getString on the same key returns that JSON.
 */
public class PreferenceStore {
    private static final Map<String, PreferenceStore> INSTANCES = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final SharedPreferences prefs;

    private PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized PreferenceStore getInstance(String name, Context context) {
        PreferenceStore store = INSTANCES.get(name);
        if (store == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            store = new PreferenceStore(app.getSharedPreferences(name, Context.MODE_PRIVATE));
            INSTANCES.put(name, store);
        }
        return store;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Stores the value's text form; a null value removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            remove(key);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else {
            putString(key, value.toString());
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putObject(String key, Object value) {
        putString(key, GSON.toJson(value));
    }

    /** The stored JSON read back as the given class, or null when the key is absent or empty. */
    public <T> T getObject(String key, Class<T> cls) {
        String json = prefs.getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, cls);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
