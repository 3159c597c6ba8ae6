package shared.hooks.lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities that have finished their start-up init, attached in onCreate and detached in
 * onDestroy.
 */
public class ActivityHooks {
    private static ActivityHooks instance;
    private final List<Activity> attached = new ArrayList<Activity>();

    public static ActivityHooks getInstance() {
        if (instance == null) {
            instance = new ActivityHooks();
        }
        return instance;
    }

    public void attach(Activity activity) {
        if (!attached.contains(activity)) {
            attached.add(activity);
        }
    }

    public void detach(Activity activity) {
        attached.remove(activity);
    }
}
