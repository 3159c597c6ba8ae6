/*
 * Checks that a news item pushed by AppServer shows in NewsActivity's list. MainActivity is set up
 * first, and its update check must clear the session's reviewing flag before the push. The list is
 * then polled until a row's text equals the pushed title.
 */
package com.aldator.timiclient.mine;

import com.aldator.timiclient.JobScreens;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.news.NewsActivity;
import com.aldator.timiclient.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import app.ads.UserSession;
import server.AppServer;

/** The message centre lists a message that the server pushed. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void messageCentreListsAPushedMessage() throws Exception {
        ShadowChoreographer.setPaused(true);
        AppServer.start();
        AppStart.launchAndAgree();
        // MainActivity's update check: the server knows no newer version, so this one is out of review
        Robolectric.buildActivity(MainActivity.class).setup();
        JobScreens.waitFor(() -> !UserSession.getInstance().isReviewing());
        // Pushed only after the reviewing flag is off.
        AppServer.pushNews("账单导出功能上线", "https://www.app.example/news/1");

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final View list = news.findViewById(R.id.rv_news);
        JobScreens.waitFor(() -> shows(list, "账单导出功能上线"));
    }

    /**
     * Unlike a contains check, a TextView matches only when its whole text equals the title; the
     * search goes depth-first through ViewGroup children.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
