/*
 * A list fragment whose view is built in code. A FrameLayout holds the content (the RecyclerView,
 * or a wrapper from createContentView), optional empty, error and network-error layouts, and a
 * centered spinner; showState() keeps only the chosen one of these visible. The inner ListAdapter
 * lays out an optional header, the rows in mData and an optional footer, and creates a fresh
 * GHAdapterItem for each row view through newItem(). setData() replaces mData and redraws the
 * list. The presenter is created in onCreate, and initData() runs in onActivityCreated.
 */
package com.lanbelio.guihua.base.mvp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanbelio.guihua.base.mvp.adapter.GHAdapterItem;
import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;
import com.lanbelio.guihua.base.mvp.presenter.GHPresenter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import butterknife.ButterKnife;

/**
 * 列表 Fragment 的基类: 头部 getHeaderLayout(), 每行 getGHAdapterItem(), 尾部 getFooterLayout();
 * 内容, 空, 出错, 网络错误与加载几种状态由 show*() 切换. onItemClick 的 position 不计头部, 尾部的 position 为数据条数.
 */
public abstract class GHRecycleListFragment<P extends GHIPresenter> extends Fragment implements GHIViewRecycleFragment {
    /**
     * View types for the header, a data row and the footer.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private P mPresenter;
    private View mContentView;
    private RecyclerView mListView;
    private View mHeaderView;
    private View mFooterView;
    private View mEmptyView;
    private View mErrorView;
    private View mNetErrorView;
    private View mLoadingView;
    /**
     * Owned by the fragment; setData copies the caller's elements into it, so later additions to
     * or removals from the caller's list do not reach the adapter.
     */
    private final ArrayList mData = new ArrayList();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new ListAdapter();

    /**
     * Called each time a row view is created; newItem() instantiates the returned object's class
     * anew for each row.
     */
    public abstract GHAdapterItem getGHAdapterItem();

    /**
     * A layout id of 0 means the header, footer or state view is absent.
     */
    public int getHeaderLayout() {
        return 0;
    }

    public int getFooterLayout() {
        return 0;
    }

    public int fragmentEmptyLayout() {
        return 0;
    }

    public int fragmentErrorLayout() {
        return 0;
    }

    public int fragmentNetErrorLayout() {
        return 0;
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void onItemClick(RecyclerView parent, View view, int position, long id) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so the presenter exists before onCreateView and initData().
        mPresenter = GHPresenter.create(this, getFragmentManager());
    }

    /**
     * 内容区: 默认就是列表本身
     */
    protected View createContentView(RecyclerView listView) {
        return listView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mListView = new RecyclerView(getActivity());
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.setAdapter(mAdapter);
        if (getHeaderLayout() != 0) {
            // Inflated with the list as parent only for layout params; the adapter attaches it at
            // position 0.
            mHeaderView = inflater.inflate(getHeaderLayout(), mListView, false);
        }
        if (getFooterLayout() != 0) {
            // The adapter attaches this view after the last data row.
            mFooterView = inflater.inflate(getFooterLayout(), mListView, false);
        }
        // Subclasses can wrap the list here; the result is the view that showContent() makes
        // visible.
        mContentView = createContentView(mListView);
        root.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView = addStateView(inflater, root, fragmentEmptyLayout());
        mErrorView = addStateView(inflater, root, fragmentErrorLayout());
        mNetErrorView = addStateView(inflater, root, fragmentNetErrorLayout());
        // Added last so it draws above the other state views; it starts hidden, which leaves the
        // content visible at first.
        mLoadingView = new ProgressBar(getActivity());
        mLoadingView.setVisibility(View.GONE);
        root.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ButterKnife.bind(this, root);
        return root;
    }

    /**
     * Returns null for layout 0; otherwise the view is added hidden.
     */
    private View addStateView(LayoutInflater inflater, ViewGroup root, int layout) {
        if (layout == 0) {
            return null;
        }
        View view = inflater.inflate(layout, root, false);
        view.setVisibility(View.GONE);
        root.addView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

    public RecyclerView getListView() {
        return mListView;
    }

    public View getContentView() {
        return mContentView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void setData(ArrayList list) {
        // Clearing first means a null list leaves zero data rows, so only the header and footer
        // remain.
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        // Redraws every row, because no finer change notification is computed.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the given view and sets every other non-null state view to GONE.
     */
    private void showState(View shown) {
        for (View view : new View[]{mContentView, mEmptyView, mErrorView, mNetErrorView, mLoadingView}) {
            if (view != null) {
                view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void showContent() {
        showState(mContentView);
    }

    @Override
    public void showEmpty() {
        // Falls back to the content view when no empty layout was given.
        showState(mEmptyView != null ? mEmptyView : mContentView);
    }

    @Override
    public void showError() {
        showState(mErrorView != null ? mErrorView : mContentView);
    }

    @Override
    public void showNetError() {
        // Falls back to the error view, then to the content view, when the more specific layout is
        // missing.
        showState(mNetErrorView != null ? mNetErrorView : mErrorView != null ? mErrorView : mContentView);
    }

    public void showLoading() {
        showState(mLoadingView);
    }

    @Override
    public void activityFinish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 每行一个新的 item 对象 (与 getGHAdapterItem() 同类); 无法新建时共用它
     */
    private GHAdapterItem newItem() {
        // A class without a no-argument constructor, such as a non-static inner class, fails here;
        // then every row shares this one object, and its init() is called for each new row view.
        GHAdapterItem prototype = getGHAdapterItem();
        try {
            Constructor<? extends GHAdapterItem> constructor = prototype.getClass().getDeclaredConstructor();
            // Allows private constructors too.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            return prototype;
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        final GHAdapterItem item;

        ItemHolder(View itemView, GHAdapterItem item) {
            super(itemView);
            this.item = item;
        }
    }

    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int headerCount() {
            // 1 when a header view was inflated, otherwise 0.
            return mHeaderView != null ? 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            // With a header and 3 rows, positions 1–3 are rows and position 4 is the footer.
            return position - headerCount() < mData.size() ? TYPE_ITEM : TYPE_FOOTER;
        }

        @Override
        public int getItemCount() {
            // The header and the footer add one each when present, so a header, 3 rows and a
            // footer give 5.
            return headerCount() + mData.size() + (mFooterView != null ? 1 : 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder;
            if (viewType == TYPE_HEADER) {
                // Header and footer holders carry no item, and onBindViewHolder uses that to skip
                // binding them.
                holder = new ItemHolder(mHeaderView, null);
            } else if (viewType == TYPE_FOOTER) {
                holder = new ItemHolder(mFooterView, null);
            } else {
                GHAdapterItem item = newItem();
                View view = LayoutInflater.from(parent.getContext()).inflate(item.getItemLayout(), parent, false);
                item.init(view);
                holder = new ItemHolder(view, item);
            }
            // The header gets no click listener; the footer does, and it reports position
            // mData.size().
            if (viewType != TYPE_HEADER) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time rather than at creation, because the holder is reused
                        // for different positions; subtracting the header makes 0 the first data
                        // row.
                        int position = holder.getAdapterPosition() - headerCount();
                        // A negative value means the holder currently has no adapter position,
                        // since getAdapterPosition() then returns NO_POSITION (-1).
                        if (position >= 0) {
                            onItemClick(mListView, v, position, holder.getItemId());
                        }
                    }
                });
            }
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GHAdapterItem item = ((ItemHolder) holder).item;
            if (item != null) {
                // Removes the header offset, so with a header, position 1 binds mData.get(0).
                int index = position - headerCount();
                item.bindData(mData.get(index), index);
            }
        }
    }
}
