package com.aldator.timiclient.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.aldator.timiclient.listener.PageListener;

import de.greenrobot.event.EventBus;

import app.common.ToastUtils;

/**
 * Base of the main screen's fragments. Like BaseActivity, subclasses opt in to EventBus through
 * isOpenEventBus; onSelect runs when the fragment's page or tab is chosen.
 */
public class BaseFragment extends Fragment implements PageListener {

    /**
     * Returning true registers this fragment with EventBus in onCreate and unregisters it in
     * onDestroy.
     */
    public boolean isOpenEventBus() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isOpenEventBus())
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (isOpenEventBus())
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSelect() {
    }

    public void toast(Context context, String message) {
        ToastUtils.showToast(context, message, 1000L);
    }
}
