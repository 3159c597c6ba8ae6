package app.content;

/**
 * Switch for what the app shows when it comes back to the foreground (the lock screen and the
 * splash ad). It is on.
 */
public class ContentSettings {
    private static final ContentSettings instance = new ContentSettings();

    public static ContentSettings getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return true;
    }
}
