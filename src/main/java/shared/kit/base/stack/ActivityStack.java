package shared.kit.base.stack;

import android.app.Activity;

import com.aldator.timiclient.screen.TIMIIScreenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Open activities in push order; the last pushed is the current one.
 */
public class ActivityStack implements TIMIIScreenManager {
    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    @Override
    public void pushActivity(Activity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    @Override
    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public boolean isOnlyOne() {
        return activities.size() == 1;
    }

    /**
     * Finishes every open activity that is not of class cls; with null all of them finish.
     */
    @Override
    public void popAllActiviryExceptMain(Class cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (cls == null || !cls.equals(activity.getClass())) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
