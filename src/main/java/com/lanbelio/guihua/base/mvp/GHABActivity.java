/*
 * Builds each screen's view tree in code: a vertical LinearLayout holds the optional title bar and
 * a FrameLayout that stacks the content with an optional centered ProgressBar. onCreate registers
 * the activity with the screen helper, binds views, creates the presenter and then calls
 * initData(). onDestroy unregisters the activity and detaches the presenter. showContent() and
 * showLoading() switch visibility between the two views.
 */
package com.lanbelio.guihua.base.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;
import com.lanbelio.guihua.base.mvp.presenter.GHPresenter;

import butterknife.ButterKnife;

/**
 * SDK 页面的基类: 标题栏 actionBarLayoutID() 在上, 内容 layoutId() 在下; 类上的 @Presenter 指定 presenter.
 * activityState() 为 true 时页面有加载状态, 打开时先显示加载, 由 showContent() 切换到内容.
 */
public abstract class GHABActivity<P extends GHIPresenter> extends FragmentActivity implements GHIViewABActivity {
    private P mPresenter;
    private View mContentView;
    private View mLoadingView;

    /**
     * Layout inflated into the content area; it must be a valid layout id.
     */
    public abstract int layoutId();

    /**
     * Return 0 to have no title bar.
     */
    public int actionBarLayoutID() {
        return 0;
    }

    /**
     * 设置标题; 子类把 title 显示在自己的标题栏中
     */
    public void setActionbarTitle(Object title, int type) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    /**
     * 页面是否有加载状态
     */
    public boolean activityState() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view is built, so the screen stack already lists this activity
        // when subclass hooks run.
        GHHelper.getScreenHelper().pushActivity(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (actionBarLayoutID() != 0) {
            inflater.inflate(actionBarLayoutID(), root, true);
        }
        FrameLayout frame = new FrameLayout(this);
        // A height of 0 with weight 1 makes the content area fill whatever space the title bar
        // leaves.
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Inflated with frame as the parent so it gets frame's layout params, then added
        // explicitly.
        mContentView = inflater.inflate(layoutId(), frame, false);
        frame.addView(mContentView);
        if (activityState()) {
            ProgressBar progressBar = new ProgressBar(this);
            mLoadingView = progressBar;
            frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Pages with a loading state start with the content hidden and the spinner shown.
            showLoading();
        }
        setContentView(root);
        // Binding after setContentView lets ButterKnife find views in the tree just built.
        ButterKnife.bind(this);
        // The presenter is created after views are bound and before initData(), so initData can
        // use both getPresenter() and the bound views.
        mPresenter = GHPresenter.create(this, getSupportFragmentManager());
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GHHelper.getScreenHelper().popActivity(this);
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    public P getPresenter() {
        return mPresenter;
    }

    public FragmentManager getFManager() {
        return getSupportFragmentManager();
    }

    public void commitFragment(int containerViewId, Fragment fragment) {
        // commitAllowingStateLoss permits a commit after the state has been saved, at the cost
        // that the change may be missing when the activity is restored.
        getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).commitAllowingStateLoss();
    }

    @Override
    public void intent2Activity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void intent2Activity(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public void showContent() {
        mContentView.setVisibility(View.VISIBLE);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the content's layout size while the spinner shows;
            // without a loading view this call does nothing.
            mContentView.setVisibility(View.INVISIBLE);
        }
    }
}
