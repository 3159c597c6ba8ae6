/*
 * Sends and listens for change notifications on three content URIs, book, item and user, through
 * the stored context's ContentResolver. A notify call reaches an observer only when both sides
 * build the same URI, and here both go through buildUri.
 */
package app.content;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.aldator.timiclient.TimiApplication;

public class ContentNotifier {

    public static ContentNotifier instance;

    public Context context;

    public ContentNotifier(Context context) {
        Uri.parse("content://push");
        this.context = context;
    }

    public static ContentNotifier getInstance() {
        if (instance == null) {
            // Created lazily with the application context, so the singleton is not tied to any one
            // screen.
            instance = new ContentNotifier(TimiApplication.appContext);
        }
        return instance;
    }

    public static Uri buildUri(String path) {
        return new Uri.Builder()
                .authority("com.aldator.timiclient")
                .path(path)
                .scheme("content")
                .build();
    }

    public void notifyBookChanged() {
        // Passing a null observer means no registered observer is left out of the notification.
        context.getContentResolver().notifyChange(buildUri("book"), null);
    }

    public void notifyItemChanged() {
        context.getContentResolver().notifyChange(buildUri("item"), null);
    }

    public void notifyUserChanged() {
        context.getContentResolver().notifyChange(buildUri("user"), null);
    }

    public void registerBookObserver(boolean notifyForDescendents, ContentObserver observer) {
        // With notifyForDescendents true, the observer also fires for URIs under book, such as
        // book/5.
        context.getContentResolver().registerContentObserver(buildUri("book"), notifyForDescendents, observer);
    }

    public void registerItemObserver(boolean notifyForDescendents, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(buildUri("item"), notifyForDescendents, observer);
    }

    public void registerUserObserver(boolean notifyForDescendents, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(buildUri("user"), notifyForDescendents, observer);
    }

    public void unregisterObserver(ContentObserver observer) {
        // An observer stays registered until this is called with the same instance.
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
