/*
 * Casts the getSystemService result, unchecked, to whatever type the caller expects.
 */
package context.service;

import android.content.Context;

public final class SystemServices {

    public static <T> T getService(Context context, String serviceName) {
        return (T) context.getSystemService(serviceName);
    }

}
