/*
 * Wraps a customer-service messaging client for the app's feedback channel, held as one lazily
 * created instance from getInstance. Every method is synchronized and forwards to the CustService
 * object fetched from the application context, so the manager keeps no state of its own beyond the
 * listener it installs on that client. startService and refreshService build the same identity
 * from the current UserSession, with fallbacks for a missing id or nickname, and pass it to start
 * or refresh. URLs the client asks to handle are routed through the activity passed to the most
 * recent bindActivity call.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ads.UserSession;

import com.lanbelio.feedback.CustMessageBean;
import com.lanbelio.feedback.CustService;
import com.lanbelio.feedback.CustServiceEventBean;
import com.lanbelio.trace.Track;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.TimiRouter;

public class FeedbackManager {
    public static volatile FeedbackManager instance;

    /**
     * Lazy creation under the class lock means concurrent first callers all get the same instance.
     */
    public synchronized static FeedbackManager getInstance() {
        if (instance == null) instance = new FeedbackManager();
        return instance;
    }

    /**
     * Overwrites the client's single listener field, so only the most recently bound activity
     * routes URLs, and the listener holds that activity until it is replaced. The message and
     * event callbacks do nothing.
     */
    public synchronized void bindActivity(final Activity activity) {
        CustService.getInstance(TimiApplication.getInstance()).listener = new CustService.CustServiceListener(){

            @Override
            public void onMessageReceived(CustMessageBean bean) {

            }

            @Override
            public boolean handleURL(String url) {
                // Opens the URL from the bound activity with a fixed title string and hands the
                // router's boolean result back to the client.
                return TimiRouter.openUrlWithExtra(activity,url,"在线客服");
            }

            @Override
            public void onEventReceived(CustServiceEventBean bean) {

            }
        };

    }

    public synchronized void connect() {
        CustService.getInstance(TimiApplication.getInstance()).connectServer();
    }

    public synchronized void disconnect() {
        CustService.getInstance(TimiApplication.getInstance()).disconnectServer();
    }

    public synchronized int getUnreadCount() {
        // Counts unread items under the "feedback" topic only, the same topic that openFeedback2
        // opens.
        return CustService.getInstance(TimiApplication.getInstance()).getUnReadByTopic("feedback");
    }

    public synchronized void startFromContext(Context context) {
        startService();
    }

    public synchronized void openFeedback2() {
        CustService.getInstance(TimiApplication.getInstance()).openFeedback("feedback", null, null, null, null);
    }


    public synchronized void openShortLink(String shortlinkUrl) {
        CustService.getInstance(TimiApplication.getInstance()).openFeedbackShortLink(shortlinkUrl);
    }

    public synchronized void refreshService() {
        // The id is turned into text, so an id of 0 becomes "0".
        String uid = "" + UserSession.getInstance().getUser().getId();
        String avatar = UserSession.getInstance().getImgUrl2();
        String nickname = UserSession.getInstance().getUser().getName();
        String mobile = UserSession.getInstance().getUser().getMobile();
        // An id of "0" is replaced by Track.getRefId(), e.g. id 0 sends the ref id while id 15
        // sends "15"; an empty nickname becomes a fixed placeholder name, and a null or empty
        // mobile becomes "".
        CustService.getInstance(TimiApplication.getInstance()).refresh(TextUtils.isEmpty(uid) || uid.equals("0") ? Track.getRefId() : uid, TextUtils.isEmpty(nickname) ? "匿名" : nickname, TextUtils.isEmpty(mobile)? "":mobile, avatar);
    }

    public synchronized void startService() {
        // Uses the same identity rules as refreshService, but calls start instead of refresh.
        String uid = "" + UserSession.getInstance().getUser().getId();
        String avatar = UserSession.getInstance().getImgUrl2();
        String nickname = UserSession.getInstance().getUser().getName();
        String mobile = UserSession.getInstance().getUser().getMobile();
        CustService.getInstance(TimiApplication.getInstance()).start(TextUtils.isEmpty(uid) || uid.equals("0") ? Track.getRefId() : uid, TextUtils.isEmpty(nickname) ? "匿名" : nickname, TextUtils.isEmpty(mobile)? "":mobile, avatar);
    }


    public synchronized void refreshSession() {
        refreshService();
    }

    public synchronized void setMobile2(String mobile){
        // Updates the local session user as well as the client, whereas setNickName2 changes only
        // the client.
        UserSession.getInstance().getUser().setMobile(mobile);
        CustService.getInstance(TimiApplication.getInstance()).setMobile(mobile);
    }

    public synchronized void setNickName2(String nickName){
        CustService.getInstance(TimiApplication.getInstance()).setNickName(nickName);
    }

}
