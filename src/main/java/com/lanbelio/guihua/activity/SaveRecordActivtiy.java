/*
 * Shows two record lists, unexpired records and all saved records, as fragments committed into one
 * container, and switches between them by showing one and hiding the other while recoloring two
 * underline views to mark the active tab. Callers start it through the startSaveRecord overloads.
 * Some overloads register a SaveRecordImpl in GHSDKGlobalVariable and put only the returned string
 * key in the intent. initData looks the impl up by that key, hands the key to both fragments and
 * lets the impl add a bottom view. The registration is removed in onDestroy unless the activity is
 * only being recreated for a configuration change.
 */
package com.lanbelio.guihua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.mvp.GHABActivity;
import com.lanbelio.guihua.constants.GHSDKGlobalVariable;
import com.lanbelio.guihua.fragment.SaveRecordListFragment;
import com.lanbelio.guihua.fragment.UnexpiredRecordListFragment;
import com.lanbelio.guihua.impl.SaveRecordImpl;

import org.apache.commons.lang.StringUtils;

public class SaveRecordActivtiy extends GHABActivity {
    /**
     * Key into GHSDKGlobalVariable for the caller's SaveRecordImpl; null when the activity was
     * started by an overload that registers no impl.
     */
    protected String implKey;
    /**
     * Looked up from implKey in initData; it may be null, so it is checked before the bottom view
     * is requested.
     */
    protected SaveRecordImpl saveRecordImpl;
    /**
     * Accepted values of the SAVERECORDACTIVITYTAG extra: SAVETAG opens on the all-records tab,
     * UNEXPIREDTAG on the unexpired tab.
     */
    public static final String SAVETAG = "saveTag";
    public static final String UNEXPIREDTAG = "unexpiredTag";
    /**
     * Package-private so SaveRecordActivtiy_ViewBinding can assign them from the layout.
     */
    TextView tv_title;
    View vLineLeft;
    View vLineRight;
    FrameLayout fl_bottom;

    private SaveRecordListFragment saveRecordListFragment;
    private UnexpiredRecordListFragment unexpiredRecordListFragment;

    public static final String SAVERECORDACTIVITYTAG = "SaveRecordActivtiyTag";
    public static final String IMPLKEY = "implKey";

    @Override
    public int actionBarLayoutID() {
        return R.layout.gh_actionbar;
    }


    @Override
    public void setActionbarTitle(Object content, int left) {
        super.setActionbarTitle(content, left);
        // Casts content to String, so callers must pass a String or null.
        tv_title.setText((String) content);
    }

    @Override
    public int layoutId() {
        return R.layout.gh_activity_save_record_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setActionbarTitle(getResources().getString(R.string.gh_save_record), 0);
        // Absent when started without a SaveRecordImpl, which leaves implKey null.
        implKey = getIntent().getStringExtra(IMPLKEY);
        saveRecordImpl = (SaveRecordImpl) GHSDKGlobalVariable.getInstance().getBaseImplForKey(implKey);
        saveRecordListFragment = new SaveRecordListFragment();
        unexpiredRecordListFragment = new UnexpiredRecordListFragment();
        // Fragments receive arguments only when a key exists; otherwise they are created with no
        // arguments at all.
        if (StringUtils.isNotEmpty(implKey)){
            Bundle bundle = new Bundle();
            bundle.putString(IMPLKEY,implKey);
            bundle.putString(IMPLKEY,implKey);
            saveRecordListFragment.setArguments(bundle);
            unexpiredRecordListFragment.setArguments(bundle);
        }

        // Both fragments go into fl_content and are then toggled with show/hide rather than
        // replaced; the unexpired list is the one shown by default.
        commitFragment(R.id.fl_content, unexpiredRecordListFragment);
        commitFragment(R.id.fl_content, saveRecordListFragment);
        getFManager().beginTransaction().hide(saveRecordListFragment).commitAllowingStateLoss();
        getFManager().beginTransaction().show(unexpiredRecordListFragment).commitAllowingStateLoss();
        // An explicit tag overrides the default tab, and any other value falls through the switch
        // and leaves the unexpired tab showing. Passing null as the view works because neither tab
        // handler reads it.
        if (StringUtils.isNotEmpty(getIntent().getStringExtra(SAVERECORDACTIVITYTAG))){
            String tag = getIntent().getStringExtra(SAVERECORDACTIVITYTAG);
            switch (tag) {
                case SAVETAG:
                    rbAllRecord(null);
                    break;
                case UNEXPIREDTAG:
                    rbUnexpiredRecord(null);
                    break;
            }
        }

        // The impl may supply a footer view; nothing is added when getBottom returns null.
        if (saveRecordImpl != null && saveRecordImpl.getBottom(this) != null) {
            fl_bottom.addView(saveRecordImpl.getBottom(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // During configuration-change recreation the entry is kept, because the new instance reads
        // the same key from its intent. On a real destroy the map entry is released.
        if (!isChangingConfigurations()) {
            GHSDKGlobalVariable.getInstance().removeBaseImplForKey(implKey);
        }
    }

    /**
     * Opens on the tab named by tag without registering an impl, so no bottom view is added.
     */
    public static void startSaveRecord(Context context, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString(SAVERECORDACTIVITYTAG,tag);
        Intent intent = new Intent();
        intent.setClass(context, SaveRecordActivtiy.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens with defaults: unexpired tab, no impl, and fragments without arguments.
     */
    public static void startSaveRecord(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SaveRecordActivtiy.class);
        context.startActivity(intent);
    }

    /**
     * Registers the callback and passes only the returned key, since the impl object itself is not
     * put in the intent.
     */
    public static void startSaveRecord(Context context, SaveRecordImpl implCallBack) {
        String implkey = GHSDKGlobalVariable.getInstance().setBaseImplToLinkMap(implCallBack);
        Bundle bundle = new Bundle();
        bundle.putString(IMPLKEY, implkey);
        Intent intent = new Intent();
        intent.setClass(context, SaveRecordActivtiy.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, plus the tab to open on.
     */
    public static void startSaveRecord(Context context, SaveRecordImpl implCallBack,String tag){
        String implkey = GHSDKGlobalVariable.getInstance().setBaseImplToLinkMap(implCallBack);
        Bundle bundle = new Bundle();
        bundle.putString(IMPLKEY, implkey);
        bundle.putString(SAVERECORDACTIVITYTAG, tag);
        Intent intent = new Intent();
        intent.setClass(context, SaveRecordActivtiy.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void finish(View view) {
        activityFinish();
    }



    /**
     * White left line and colored right line mark the all-records tab; rbUnexpiredRecord is the
     * mirror image. The show and hide run as two separate commitAllowingStateLoss transactions, so
     * calling this after state has been saved does not throw.
     */
    public void rbAllRecord(View view) {
        vLineLeft.setBackgroundColor(getResources().getColor(R.color.GHSDKFFFFFF));
        vLineRight.setBackgroundColor(getResources().getColor(R.color.GHSDK6192B3));
        getFManager().beginTransaction().show(saveRecordListFragment).commitAllowingStateLoss();
        getFManager().beginTransaction().hide(unexpiredRecordListFragment).commitAllowingStateLoss();
    }

    public void rbUnexpiredRecord(View view) {
        vLineLeft.setBackgroundColor(getResources().getColor(R.color.GHSDK6192B3));
        vLineRight.setBackgroundColor(getResources().getColor(R.color.GHSDKFFFFFF));
        getFManager().beginTransaction().show(unexpiredRecordListFragment).commitAllowingStateLoss();
        getFManager().beginTransaction().hide(saveRecordListFragment).commitAllowingStateLoss();
    }
}
