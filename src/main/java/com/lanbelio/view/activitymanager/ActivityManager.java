/*
 * Tracks activities in a lazily created list in push order, behind a lazily created shared
 * instance, and treats the last entry as current. The finishing methods call finish but never edit
 * the list, so entries leave it only through removeActivity.
 */
package com.lanbelio.view.activitymanager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
    private List<Activity> mActivitys;

    private static ActivityManager instance;
    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }


    public void pushActivity(Activity act){
        if (mActivitys == null){
            mActivitys = new ArrayList<Activity>();
        }
        mActivitys.add(act);
    }

    public void removeActivity(Activity act){
        if (mActivitys != null && !mActivitys.isEmpty()){
            if(act != null){
                // Duplicates from pushActivity are kept; this drops only the first equal entry.
                mActivitys.remove(act);
            }
        }
    }

    public void finishActivity(Activity act){
        if (mActivitys != null && !mActivitys.isEmpty()){
            if(act != null){
                act.finish();
            }
        }
    }

    public void finishActivityByStep(int step){
        if (mActivitys == null || mActivitys.isEmpty()){
            return;
        }
        List<Activity> list = null;
        synchronized (mActivitys) {
            // Works on a copy so the loops below are unaffected by list changes made while they
            // run.
            list = new ArrayList<Activity>(mActivitys);
        }
        // An out-of-range step finishes every entry except index 0; otherwise the last step
        // entries go, so with five entries step 2 finishes indices 3 and 4, and step 7 finishes 1
        // to 4.
        if(step<=0 || step>=list.size()){
            for(int i=1;i<list.size();i++){
                Activity a = list.get(i);
                if(a!=null){
                    a.finish();
                }
            }
        }else{
            if (step > 0) {
                for (int i = list.size() - step; i < list.size(); i++) {
                    Activity a = list.get(i);
                    if (a != null) {
                        a.finish();
                    }
                }
            }
        }
    }

    public Activity getCurrentActivity(){
        if (mActivitys == null){
            return null;
        }
        List<Activity> list = null;
        synchronized (mActivitys) {
            list = new ArrayList<Activity>(mActivitys);
        }
        if(list.size()>0){
            // The most recently pushed entry still in the list, or null when it is empty.
            return list.get(list.size()-1);
        }
        return null;
    }

    public boolean isEmpty(){
        return mActivitys == null || mActivitys.isEmpty();
    }
}
