/*
 * Writes a message at info level to the Android log under the tag TanX.
 */
package temp;

import android.util.Log;

/**
 * 调试日志
 */
public class TanX {

    public static void Log(String msg) {
        Log.i("TanX", msg);
    }
}
