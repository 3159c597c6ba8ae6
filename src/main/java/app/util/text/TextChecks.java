/*
 * Accepts a name only when it is non-empty and contains no hyphen; null fails in the same way as
 * an empty string.
 */
package app.util.text;

import android.text.TextUtils;

public class TextChecks {

    public static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (name.contains("-")) {
            return false;
        }
        return true;
    }
}
