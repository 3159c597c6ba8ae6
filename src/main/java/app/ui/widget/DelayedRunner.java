/*
 * Queues runnables on a shared static Handler, using message code 1000 and the Runnable as the
 * message object. The handler binds to the looper of the thread that first loads this class, and
 * it casts the object back to a Runnable before running it.
 */
package app.ui.widget;

import android.os.Handler;
import android.os.Message;

// Runs each posted task on the handler's thread 16 ms after it is posted
public class DelayedRunner {
    public static final Handler handler = new RunnableHandler();

    public static void postDelayed(Runnable run) {
        Message message = new Message();
        message.what = 1000;
        message.obj = run;
        handler.sendMessageDelayed(message, 16);
    }

    public static class RunnableHandler extends Handler {
        public RunnableHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code, or with a null object, are dropped.
            if (msg.what == 1000 && msg.obj != null) {
                ((Runnable) msg.obj).run();
            }
        }
    }
}
