package app.common;

import android.content.Context;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Text helpers: empty checks, input checks, money text, CSV fields and sizes in dp.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmail(String s) {
        return !isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /**
     * An account name: 4 to 20 letters, digits or underscores, starting with a letter.
     */
    public static boolean isValidUserName(String s) {
        return !isEmpty(s) && s.matches("[A-Za-z][A-Za-z0-9_]{3,19}");
    }

    /**
     * Two decimals with thousands separators: 1234.5 gives "1,234.50".
     */
    public static String formatMoney(double money) {
        return new DecimalFormat("###,##0.00").format(money);
    }

    /**
     * A CSV field: text holding a comma, quote or line break is quoted, with quotes doubled.
     */
    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        if (s.contains(",") || s.contains("\"") || s.contains("\n") || s.contains("\r")) {
            return "\"" + s.replace("\"", "\"\"") + "\"";
        }
        return s;
    }

    public static void applyFont(Context context, TextView view) {
        view.setTypeface(FontLoader.getThinTypeface());
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
