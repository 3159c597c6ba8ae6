/*
 * Shows the current user's notification messages in a pull-to-refresh list that is read back from
 * local storage. pullNews() asks the server for messages, saves each one through NewsDao, and then
 * refresh() reloads the list from NewsDao and redraws the adapter. In reviewing mode both methods
 * skip the server and the database and show only the empty placeholder. When the stored list is
 * empty, refresh() adds a type-0 item so the adapter shows the empty layout instead of nothing.
 * Tapping a row opens its target by type, marks it read, reloads the list and reports the click to
 * two analytics paths.
 */
package com.aldator.timiclient.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.budget.PrevBillActivity;
import com.aldator.timiclient.model.NewsBean;
import com.aldator.timiclient.network.model.ResponseNews;
import com.aldator.timiclient.network.model.ResponseNewsList;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.view.TitleView;

import app.common.stats.EventReporter;
import app.ads.UserSession;
import app.analytics.SensorsTracker;
import app.net.callback.EmptyResultSubscriber;
import app.common.DateUtils;
import app.database.bills.NewsDao;
import app.network.TimiApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsActivity extends BaseActivity {
    /**
     * Title bar whose right-side action marks every message read.
     */
    @BindView(R.id.tv)
    public TitleView mTv;

    @BindView(R.id.srl)
    public SwipeRefreshLayout mSrl;

    @BindView(R.id.rv_news)
    public RecyclerView mNewsRv;

    /**
     * The adapter reads this field on every call, so when refresh() swaps in a new list, the next
     * notifyDataSetChanged picks it up.
     */
    private List<NewsBean> mNewsList;

    private Adapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        ButterKnife.bind(this);

        mTv.setOnRightListener(new Runnable() {
            @Override
            public void run() {
                // Marks all of the current user's stored messages read, then reloads so every row
                // switches to the read colors.
                NewsDao.markAllRead(NewsActivity.this, UserSession.getInstance().getId2());
                refresh();
            }
        });

        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull passes 0 as lastMsgId, the same value used on first open.
                pullNews(0);
            }
        });

        mNewsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new Adapter();
        mNewsRv.setAdapter(mAdapter);

        // Must exist before the first refresh(), because the reviewing branch refills this list in
        // place instead of replacing it.
        mNewsList = new ArrayList<>();
        // Shows whatever is already stored right away; the network fetch on the next line then
        // updates it.
        refresh();

        pullNews(0);
    }

    /**
     * lastMsgId is forwarded to getNewsList; both callers pass 0. In reviewing mode no request is
     * made: the spinner is stopped and the placeholder is shown.
     */
    private void pullNews(long lastMsgId) {
        if (UserSession.getInstance().isReviewing()) {
            mSrl.setRefreshing(false);
            refresh();
            return;
        }

        TimiApiClient.getInstance().getNewsList(UserSession.getInstance().getId2(), lastMsgId).subscribe(new EmptyResultSubscriber<ResponseNewsList>() {
            @Override
            public void onStart() {
                super.onStart();
                // Turns the spinner on for every request, including the one from onCreate, not
                // just for a user pull.
                mSrl.setRefreshing(true);
            }

            @Override
            public void onFinished(boolean success, ResponseNewsList data, Throwable exception) {
                super.onFinished(success, data, exception);
                // onFinished runs on both success and failure, so the spinner is stopped either
                // way.
                mSrl.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseNewsList data) {
                super.onSuccess(data);
                List<ResponseNews> newsList = data.data;
                // A response without a data list saves nothing and leaves the shown list as it
                // was.
                if (newsList == null) {
                    return;
                }

                for (ResponseNews news : newsList) {
                    // Rows are stored first and refresh() reads them back, so the screen shows
                    // database contents rather than the raw response.
                    NewsDao.saveNews(NewsActivity.this, NewsBean.parse(news));
                }

                refresh();
            }
        });
    }

    /**
     * Rebuilds mNewsList from NewsDao for the current user and redraws; after it returns the list
     * holds at least one item.
     */
    private void refresh() {
        if (UserSession.getInstance().isReviewing()) {
            mNewsList.clear();
            // A type-0 item makes getItemViewType return 0, so the empty layout is inflated and
            // onBindViewHolder binds nothing.
            mNewsList.add(new NewsBean(0L, 0, null, null, 0L, null, 0L, false, false, false, null));
            mAdapter.notifyDataSetChanged();
            return;
        }
        mNewsList = NewsDao.getNewsList(this, UserSession.getInstance().getId2());

        // With no stored messages, the placeholder keeps getItemCount at 1 so the empty layout
        // appears.
        if (mNewsList.isEmpty()) {
            mNewsList.add(new NewsBean(0L, 0, null, null, 0L, null, 0L, false, false, false, null));
        }

        mAdapter.notifyDataSetChanged();
    }

    public static void startActivity(Context context) {
        Intent i = new Intent(context, NewsActivity.class);
        context.startActivity(i);
    }

    /**
     * The view type is the item's type: 0 inflates the empty layout, and any other value inflates
     * the normal message row.
     */
    public class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_empty, parent, false));
            } else {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final NewsBean item = mNewsList.get(position);

            // Types -1, 1 and 2 show the category label; any other non-zero type, such as 3, hides
            // it.
            switch (item.type) {
                case 0:
                    // type 0 is the empty placeholder, nothing to bind
                    return;
                case -1:
                case 1:
                case 2:
                    holder.mCategoryVg.setVisibility(View.VISIBLE);
                    holder.mCategoryTv.setText(item.category);
                    break;
                default:
                    holder.mCategoryVg.setVisibility(View.GONE);
                    break;
            }

            holder.mTitleTv.setText(item.title);
            // Unread rows get a marker color chosen by type (-1, 1, 2 and 3 each have their own)
            // and a black title; read rows get one shared pale marker color and a gray title.
            if (!item.isRead) {
                GradientDrawable gd = (GradientDrawable) holder.mSign.getBackground();
                if (item.type == 1) {
                    gd.setColor(0xFFF5A623);
                } else if (item.type == 2) {
                    gd.setColor(0xFFB8BD00);
                } else if (item.type == 3) {
                    gd.setColor(0xFF3AB1E6);
                } else if(item.type == -1){
                    gd.setColor(0xFFED684A);
                }

                holder.mTitleTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.common_black_text, null));

            } else {
                GradientDrawable gd = (GradientDrawable) holder.mSign.getBackground();
                gd.setColor(0xFFE8E6E9);
                holder.mTitleTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.common_gray_text, null));
            }

            // Dates in the current year leave out the year; a message from an earlier year shows
            // year, month and day.
            if (DateUtils.isSameYear(item.publishTime, System.currentTimeMillis())) {
                holder.mDateTv.setText(new SimpleDateFormat("MM月dd日").format(new Date(item.publishTime)));
            } else {
                holder.mDateTv.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(item.publishTime)));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (item == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    switch (item.type) {
                        // Type -1 turns the JSON in ext into a PrevBillBean and opens
                        // PrevBillActivity; an empty ext opens nothing, but the row is still
                        // marked read below.
                        case -1:
                            if (!TextUtils.isEmpty(item.ext)) {
                                NewsBean.PrevBillBean bean = new Gson().fromJson(item.ext, NewsBean.PrevBillBean.class);
                                PrevBillActivity.startActivity(NewsActivity.this, bean);
                            }
                            break;
                        // Types 1 and 2 open their url through TimiRouter with a fixed title
                        // extra; without a url nothing opens.
                        case 1:
                        case 2:
                            if (item != null && !TextUtils.isEmpty(item.url)) {
                                TimiRouter.openUrlWithExtra(NewsActivity.this, item.url, "通知中心");
                            }
                            break;
                    }

                    // Every tapped item, whatever its type, is marked read by its local _id, and
                    // the list is reloaded so its colors change.
                    NewsDao.markReadById(NewsActivity.this, item._id);
                    refresh();

                    EventReporter.reportNoticeClick(NewsActivity.this, item);
                    // Analytics uses the message's server id, not the local _id used for marking
                    // read.
                    trackMessageClick(item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mNewsList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Because the view type is the item type, the type-0 placeholder gets item_news_empty.
            return mNewsList.get(position).type;
        }
    }

    /**
     * Looks up the row's views by id once per holder; for the type-0 holder these views are never
     * used, because onBindViewHolder returns before touching them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitleTv;

        public TextView mDateTv;

        public TextView mCategoryTv;

        public ViewGroup mCategoryVg;

        public View mSign;

        public ViewHolder(View itemView) {
            super(itemView);
            mSign = itemView.findViewById(R.id.sign);
            mCategoryVg = (ViewGroup) itemView.findViewById(R.id.vg_category);
            mCategoryTv = (TextView) itemView.findViewById(R.id.tv_category);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
            mDateTv = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    private void trackMessageClick(NewsBean news) {
        // Sends a MessageClick event with the message url, id and title as properties.
        SensorsTracker.trackEvent("MessageClick", "url", news.url, "message_id", news.id, "title", news.title);
    }
}
