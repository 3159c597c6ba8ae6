/*
 * Drives the customer-service chat under Robolectric against AppServer and ChatServer, which are
 * started once for the class. connect points the CustService singleton at the chat server and
 * waits for its connection. Each test then works the chat screens against what that server holds.
 * The first test goes from the FAQ screen's feedback row into CustServiceActivity, sends a typed
 * message, and waits for both the server's copy and the automatic answer in the list. The second
 * test fills the server with a topic's history, deletes the phone's copies and checks that the
 * screen pages them back in. Steps that depend on the server are polled with JobScreens.waitFor
 * rather than asserted at once.
 */
package com.aldator.timiclient.mine;

import static org.junit.Assert.assertEquals;

import com.aldator.timiclient.JobScreens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.FaqAndFeedbackActivity;
import com.google.gson.JsonObject;
import com.lanbelio.feedback.CustMessageDao;
import com.lanbelio.feedback.CustService;
import com.lanbelio.feedback.CustServiceActivity;
import com.lanbelio.feedback.DBOpenHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.common.FeedbackManager;
import server.AppServer;
import server.ChatServer;

/** The customer-service chat, from FAQ & feedback, over the WebSocket to the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Runs once before the tests, so connect can read the chat server's address; later calls to
     * ChatServer.start() are how the tests reach the server started here.
     */
    @BeforeClass
    public static void servers() {
        AppServer.start();
        ChatServer.start();
    }

    @Test
    public void messageSentReachesServiceAndItsAnswerShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The splash activity returned here is later the context that asks FaqAndFeedbackActivity
        // to start.
        Activity splash = AppStart.launchAndAgree();
        CustService service = connect(app);
        // a message the service sends while no chat screen listens is kept among those the server has
        service.setMessageListener(null);
        // The push goes to topic "feedback", the topic the DAO is then queried for; the wait
        // passes once any stored message of that topic has the pushed content.
        ChatServer.start().push("feedback", "Welcome!");
        JobScreens.waitFor(() -> CustMessageDao.getInstance().queryMessages("feedback", 0).stream()
                .anyMatch(m -> "Welcome!".equals(m.getContent())));

        // The started intent is not run by itself; lastStarted hands it back so buildActivity can
        // create the screen from it, and the chat screen is made the same way after the row is
        // clicked.
        FaqAndFeedbackActivity.startActivity(splash, true);
        Intent faqIntent = AppStart.lastStarted();
        FaqAndFeedbackActivity faq = Robolectric.buildActivity(FaqAndFeedbackActivity.class, faqIntent).setup().get();
        // The feedback row must start CustServiceActivity, or the intent read next belongs to some
        // other screen.
        JobScreens.click(faq, R.id.vg_feedback);
        Intent chatIntent = AppStart.lastStarted();
        CustServiceActivity chat = Robolectric.buildActivity(CustServiceActivity.class, chatIntent).setup().get();

        String text = "How do I export my bills?";
        ((EditText) chat.findViewById(R.id.edit_text)).setText(text);
        // Sends whatever text is in edit_text at the moment of the click.
        chat.findViewById(R.id.emotion_send).performClick();

        // The server keeps the topic's traffic as JSON objects; entries without a content field
        // are skipped, so get is never called on a missing field.
        JobScreens.waitFor(() -> {
            for (JsonObject m : ChatServer.start().messages("feedback")) {
                if (m.has("content") && text.equals(m.get("content").getAsString())) return true;
            }
            return false;
        });
        View list = chat.findViewById(R.id.wwk_recyclerview);
        // Matched by substring anywhere under the list, so a row holding more text than
        // AUTO_ANSWER + text still passes.
        JobScreens.waitFor(() -> shows(list, ChatServer.AUTO_ANSWER + text));

        // online (Robolectric's mobile network), a network change leaves the "no network" bar hidden
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets the broadcast's receivers run before the bar's visibility is read.
        JobScreens.idleFor(50);
        assertEquals(View.GONE, chat.findViewById(R.id.ll_network).getVisibility());
    }

    @Test
    public void pullingDownLoadsTheMessageBeforeTheFirstPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppStart.launchAndAgree();
        // A null listener makes pushes go into the DAO, as in the first test.
        connect(app).setMessageListener(null);
        // 51 messages of the service that only the server keeps: this phone's copies are gone
        for (int i = 0; i < 51; i++) {
            // 51 is one more than the first page of 50, so exactly one message is left for the
            // pull-down to bring back.
            ChatServer.start().push("history", "message " + i);
        }
        // Waiting until all 51 are stored keeps any late arrival from refilling the table after
        // the delete below.
        JobScreens.waitFor(() -> CustMessageDao.getInstance().queryMessages("history", -1, 100).size() == 51);
        // Deletes the topic's rows straight from the tMessage table, so the server is the only
        // holder of the history.
        DBOpenHelper.getHelper(app).getWritableDatabase().delete("tMessage", "topic=?", new String[] {"history"});

        // The "topic" extra points the screen at the "history" topic.
        CustServiceActivity chat = Robolectric.buildActivity(CustServiceActivity.class,
                new Intent(app, CustServiceActivity.class).putExtra("topic", "history")).setup().get();
        // the first page is the newest 50, shown after a time row
        JobScreens.waitFor(() -> CustMessageDao.getInstance().queryMessages("history", -1, 100).size() == 50);
        // pulled down: the list's refresh listener asks for the page before
        SwipeRefreshLayout swipe = chat.findViewById(R.id.wwk_swiperefreshlayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Back to 51: the one message before the first page is stored again.
        JobScreens.waitFor(() -> CustMessageDao.getInstance().queryMessages("history", -1, 100).size() == 51);
    }

    /**
     * Returns the singleton once CustService.connected is true; when baseHost already equals the
     * server's URL, no reconnect is asked for and only the wait runs.
     */
    private static CustService connect(Context app) throws Exception {
        CustService service = CustService.getInstance(app);
        String url = ChatServer.start().baseUrl();
        if (!url.equals(service.baseHost)) {
            // the service singleton was made by an earlier test class of this JVM, before the stand-in ran
            service.baseHost = url;
            // After baseHost changes, a connect is requested so that the wait below can see a
            // connection to the new address.
            FeedbackManager.getInstance().connect();
        }
        JobScreens.waitFor(() -> CustService.connected);
        return service;
    }

    /**
     * Depth-first over the view tree: true when this view or any descendant is a TextView whose
     * text contains the given text; any other leaf gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
