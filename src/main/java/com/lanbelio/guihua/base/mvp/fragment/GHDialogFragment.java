/*
 * Builds the dialog's view in code as a FrameLayout holding the content and, when fragmentState()
 * is true, a centered spinner over content that starts invisible. The presenter is created in
 * onCreate and views are bound in onCreateView. initData() runs in onActivityCreated, after the
 * optional transparent window background has been set. activityFinish() dismisses the dialog
 * instead of finishing the host activity.
 */
package com.lanbelio.guihua.base.mvp.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;
import com.lanbelio.guihua.base.mvp.presenter.GHPresenter;

import butterknife.ButterKnife;

/**
 * 对话框 Fragment 的基类: 内容为 layoutId(); fragmentState() 为 true 时先显示加载, 由 showContent() 切换;
 * isFragmentBackground() 为 true 时对话框窗口背景透明
 */
public abstract class GHDialogFragment<P extends GHIPresenter> extends DialogFragment implements GHIViewFragment {
    private P mPresenter;
    private View mContentView;
    private View mLoadingView;

    public abstract int layoutId();

    public boolean fragmentState() {
        return false;
    }

    public boolean isFragmentBackground() {
        return false;
    }

    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView, so the presenter already exists when the views are built.
        mPresenter = GHPresenter.create(this, getFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mContentView = inflater.inflate(layoutId(), root, false);
        root.addView(mContentView);
        if (fragmentState()) {
            mLoadingView = new ProgressBar(getActivity());
            root.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Only this method shows the spinner; once showContent() hides it, nothing here brings
            // it back.
            mContentView.setVisibility(View.INVISIBLE);
        }
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists only after the dialog has been created, so this runs here
        // rather than in onCreateView; the null checks cover use as a plain embedded fragment,
        // where getDialog() returns null.
        if (isFragmentBackground() && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void showContent() {
        mContentView.setVisibility(View.VISIBLE);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void activityFinish() {
        // Allowing state loss lets the dialog close even after the host has saved its state.
        dismissAllowingStateLoss();
    }
}
