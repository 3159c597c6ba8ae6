/*
 * Handles handler messages for an `a` page. Message 2006 takes one path, and message 2004 carries
 * a Bundle whose encrypted result is decrypted, parsed and checked before the page continues. Each
 * failure step passes a different m0 to the page and stops further processing.
 */
package pay.listeners;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unionpay.mobile.android.pro.views.a;

import org.json.JSONObject;

import sdk.pay.client.core.crypto.CryptoUtils;

public final class ResponseHandlerCallback implements Handler.Callback {
    public final a pageView;

    public ResponseHandlerCallback(a panel) {
        this.pageView = panel;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 2006:
                // Message 2006 only hands a.h(pageView).m0 to a.d.
                a.d(pageView, a.h(pageView).m0);
                break;
            case 2004:
                // a response arrived, so the pending 2006 message is dropped
                a.a(pageView).removeMessages(2006);
                Bundle bundle = (Bundle) message.obj;
                // A null obj stops processing, and the message still counts as handled.
                if (bundle == null) {
                    break;
                }

                // success false sends a.g(pageView).m0 to a.c, and nothing is decrypted.
                if (!bundle.getBoolean("success")) {
                    a.c(pageView, a.g(pageView).m0);
                    break;
                }

                // The key for decryption comes from a.b(pageView).f().
                String json_1 = CryptoUtils.decrypt(bundle.getString("result"), a.b(pageView).f());
                JSONObject json;
                // Text that is not JSON sends a.c(pageView).m0 to a.a and returns false.
                try {
                    json = new JSONObject(json_1);
                } catch (Exception e) {
                    a.a(pageView, a.c(pageView).m0);
                    e.printStackTrace();
                    return false;
                }

                // JSON that a.d rejects sends a.d(pageView).m0 to a.b and also returns false.
                if (!a.d(json)) {
                    a.b(pageView, a.d(pageView).m0);
                    return false;
                }

                a.a(pageView, a.e(pageView).a().b, a.f(pageView));
                break;
        }
        // True is returned for any other what value as well, so Handler does not pass those
        // messages to its own handleMessage.
        return true;
    }

}
