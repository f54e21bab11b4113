// Stand-in for JCore's cn.jiguang.api.utils.JCollectionAuth (JPush/JCore SDK, not served by any
// registry): keeps whether the user allowed the push SDK to collect data; JPushInterface works
// only once this is true.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static volatile boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }
}
