/*
 * Forwards messages to a Handler.Callback held only weakly, so the handler does not keep it
 * reachable; once it is collected, messages are silently dropped.
 */
package app.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakCallbackHandler<T extends Handler.Callback> extends Handler {
	public WeakReference<Handler.Callback> callbackRef;

	public WeakCallbackHandler(T callback) {
		callbackRef = new WeakReference<Callback>(callback);
	}

	@Override
	public void handleMessage(Message msg) {
		Handler.Callback callback = callbackRef.get();
		if (callback != null) {
			callback.handleMessage(msg);
		}
	}
}
