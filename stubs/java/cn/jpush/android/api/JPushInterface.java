// Stand-in for the JPush SDK JPushInterface (a push service): keeps the tags in memory, no network.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static final Set<String> sTags = new HashSet<>();

    /**
     * Keeps tags in memory only; JPush uploads them and reports back.
     */
    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        sTags.clear();
        sTags.addAll(tags);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        sTags.clear();
    }
}
