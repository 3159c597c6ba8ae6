/*
 * Dialog with no title that shows a spinning ProgressBar and cannot be cancelled. show and dismiss
 * are overridden to hand their work to GHHelper's main-looper executor, so background code can
 * call them directly.
 */
package com.lanbelio.guihua.account.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanbelio.guihua.base.mvp.presenter.GHHelper;

/**
 * 加载框; show 与 dismiss 可在任意线程调用
 */
public class LoadingDialogFragment extends DialogFragment {

    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the title bar. Theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
        // The user cannot close it with back or an outside tap; only dismiss removes it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code, so no layout resource is needed.
        return new ProgressBar(getActivity());
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        GHHelper.getMainLooper().execute(new Runnable() {
            @Override
            public void run() {
                // The isAdded check makes a second show a no-op. The isDestroyed check skips
                // managers whose activity is already gone.
                if (!isAdded() && !manager.isDestroyed()) {
                    // commitNow adds the fragment before returning, so isAdded is already true for
                    // the next show. AllowingStateLoss avoids an exception after
                    // onSaveInstanceState.
                    manager.beginTransaction().add(LoadingDialogFragment.this, tag).commitNowAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        GHHelper.getMainLooper().execute(new Runnable() {
            @Override
            public void run() {
                // With no manager, the fragment was never attached or is already removed, so
                // dismiss does nothing.
                if (getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
