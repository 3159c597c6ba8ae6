/*
 * Shows messages through one shared Toast and changes its text, so rapid calls replace the message
 * instead of queueing new toasts. Each call removes the pending hide and schedules a fresh one
 * 1500 ms later. The toast therefore disappears 1.5 s after the most recent call.
 */
package app.common;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

    public static Toast toast;
    public static Handler handler = new Handler();

    public static Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            getToast().cancel();
        }
    };

    public static Toast getToast() {
        return toast;
    }

    public static void showToast(Context context, String msg, long delayMillis) {
        handler.removeCallbacks(hideToastRunnable);

        if (toast != null) {
            toast.setText(msg);
        } else {
            // Built on the application context so the cached toast does not hold on to an
            // activity.
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }

        toast.show();

        handler.postDelayed(hideToastRunnable, 1500);

    }
}
