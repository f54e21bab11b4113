/*
 * Writes a string, a boolean, an int, an object and a raw put through a PreferenceStore named
 * test_store. It then reads them back through the store and also straight from the platform
 * SharedPreferences file of that name. Removal is checked as well: a removed object reads as null,
 * and a removed boolean falls back to its default.
 */
package com.quadalio.payment.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    /**
     * A plain holder with package-private fields. The round trip expects all three fields to come
     * back unchanged.
     */
    static class LastLogin {
        String account;
        boolean remember;
        int type;
    }

    @Test
    public void valuesRoundTripThroughSharedPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore store = PreferenceStore.getInstance("test_store", context);
        LastLogin login = new LastLogin();
        login.account = "13812345678";
        login.remember = true;
        login.type = 1;

        store.putString("client_token", "t-1");
        store.putBoolean("yinsi_status", true);
        // Storing 0 and reading it with a default of -1 shows that a stored zero is returned, not
        // mistaken for a missing key.
        store.putInt("login_type", 0);
        store.putObject("lastlogin_account", login);
        // The key starts with a space and is read back with the same leading space, so the store
        // uses keys exactly as given.
        store.put(" login_account", "13812345678");

        // what was written is in the preferences file itself
        assertEquals("t-1", context.getSharedPreferences("test_store", Context.MODE_PRIVATE).getString("client_token", null));
        assertEquals("t-1", store.getString("client_token", ""));
        assertTrue(store.getBoolean("yinsi_status", false));
        assertEquals(0, store.getInt("login_type", -1));
        // The one-argument getString reads the value that put wrote.
        assertEquals("13812345678", store.getString(" login_account"));
        LastLogin back = store.getObject("lastlogin_account", LastLogin.class);
        assertEquals("13812345678", back.account);
        assertTrue(back.remember);
        assertEquals(1, back.type);

        store.remove("lastlogin_account");
        store.remove("yinsi_status");
        // After remove, getObject gives null and getBoolean returns the false default passed in.
        assertNull(store.getObject("lastlogin_account", LastLogin.class));
        assertFalse(store.getBoolean("yinsi_status", false));
    }
}
