/*
 * Shows the user's credit tasks in a RecyclerView and handles taps on each task's status button.
 * setData copies the tasks and sorts them by ascending status, and VH.bindData picks the button's
 * style and label from the status and the task id. A tap on the button takes one of three paths: a
 * reminder toast for status 2, a collectCredits request for status 3, or, for status 1, the action
 * that completes the task (bind phone, review in a market app, share). The review and share paths
 * leave the app and register one-shot lifecycle callbacks. When MyCreditActivity starts again,
 * these callbacks set UserSession flags and call refresh() to reload the list.
 */
package com.aldator.timiclient.credit.myCredit;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.AccumulatedCreditTask;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.ui.BindPhoneActivity2;
import com.aldator.timiclient.ui.view.ShareDialog;
import com.aldator.timiclient.utils.SimpleActivityLifecycleCallbacks;

import app.common.stats.EventReporter;
import app.common.stats.EventTracker;
import app.net.callback.EmptyResultSubscriber;
import app.network.TimiApiClient;
import app.ads.UserSession;
import app.common.DateUtils;
import app.common.share.ShareFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyCreditAdapter extends RecyclerView.Adapter<MyCreditAdapter.VH> {
    /**
     * Holds the sorted tasks that back the list; setData is the only method that replaces its
     * contents.
     */
    private final ArrayList<AccumulatedCreditTask> mDatas = new ArrayList();
    /**
     * Used for toasts and refresh() from click handlers and network callbacks, which call it
     * without a null check.
     */
    private MyCreditActivity mMyCreditActivity;

    /**
     * Orders tasks by ascending status, so status 0 rows come before status 1, then 2, then 3; a
     * null entry is placed first.
     */
    private void sortTaskes() {
        Collections.sort(mDatas, new Comparator<AccumulatedCreditTask>() {
            @Override
            public int compare(AccumulatedCreditTask t1, AccumulatedCreditTask t2) {
                if (t1 == null) {
                    return -1;
                }
                if (t2 == null) {
                    return 1;
                }
                return t1.status - t2.status;
            }
        });
    }

    public MyCreditAdapter(MyCreditActivity myCreditActivity) {
        super();
        // The null check has to happen here because every VH handler calls the activity directly.
        if (myCreditActivity == null) {
            throw new RuntimeException("不能为空");
        }
        mMyCreditActivity = myCreditActivity;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Does a linear search by id and changes the status in place without sorting again, so the row
     * keeps its position. Each matching entry triggers a full notifyDataSetChanged.
     */
    public void notifyItem(long taskId, int status) {
        for (AccumulatedCreditTask t : mDatas) {
            if (t.id == taskId) {
                t.status = status;
                notifyDataSetChanged();
            }
        }
    }

    public void setData(List<AccumulatedCreditTask> tasks) {
        // Clearing first means a null argument leaves an empty list rather than the previous
        // tasks.
        mDatas.clear();
        if (tasks != null) {
            // The list copies the caller's elements, so later changes to the caller's list do not
            // affect the adapter until setData is called again.
            mDatas.addAll(tasks);
            sortTaskes();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        // The position indexes the sorted list, not the order in which the tasks were supplied.
        vh.bindData(mDatas.get(position));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(parent);
    }

    /**
     * Binds one task to a row and acts on taps of its status view; mTask is the task that is bound
     * at tap time.
     */
    public class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTaskNameTv;
        private TextView mScoreTv;
        private TextView mStatusTv;
        private AccumulatedCreditTask mTask;

        public VH(ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_credit, parent, false));
            this.mTaskNameTv = (TextView) itemView.findViewById(R.id.tv_task_name);
            this.mScoreTv = (TextView)itemView.findViewById(R.id.tv_score);
            this.mStatusTv = (TextView)itemView.findViewById(R.id.tv_status);
            // Only the status view is clickable. The listener reads mTask when it is tapped, so a
            // recycled holder acts on whichever task was bound last.
            this.mStatusTv.setOnClickListener(this);
        }

        public void bindData(AccumulatedCreditTask data) {
            mTask = data;
            // A null task returns early, so the views keep the text of whatever row this holder
            // last showed, and taps on it are ignored.
            if (mTask == null) {
                return;
            }
            mTaskNameTv.setText(mTask.name);
            // The displayed amount is ten times the stored credit; for example, credit 3 is shown
            // as "30她币".
            mScoreTv.setText(String.format("%d她币", mTask.credit * 10));
            // A status outside 0 to 3 changes nothing, so a recycled view keeps its previous style
            // and text.
            switch (mTask.status) {
                case 0:
                    mStatusTv.setBackgroundResource(R.color.white);
                    mStatusTv.setTextColor(0xFF9B9B9B);
                    mStatusTv.setText("已完成");
                    break;
                case 1:
                    mStatusTv.setBackgroundResource(R.drawable.bg_with_corner_6);
                    mStatusTv.setTextColor(0xFFFFFFFF);
                    // Under status 1 the label depends on the task id. Ids without a case (7, 8,
                    // or above 9) keep the text the view had before.
                    switch ((int) mTask.id) {
                        case 1:
                            mStatusTv.setText("去绑定");
                            break;
                        case 2:
                            mStatusTv.setText("去评价");
                            break;
                        case 3:
                            mStatusTv.setText("去开启");
                            break;
                        case 4:
                            mStatusTv.setText("去存钱");
                            break;
                        case 5:
                            mStatusTv.setText("去参加");
                            break;
                        case 6:
                            mStatusTv.setText("去分享");
                            break;
                        case 9:
                            mStatusTv.setText("去完成");
                            break;
                    }
                    break;
                case 3:
                    mStatusTv.setBackgroundResource(R.drawable.bg_with_corner_6_e85555);
                    mStatusTv.setTextColor(0xFFFFFFFF);
                    mStatusTv.setText("领取");
                    break;
                case 2:
                    mStatusTv.setBackgroundResource(R.drawable.bg_with_corner_6_ef);
                    mStatusTv.setTextColor(0xFF9B9B9B);
                    // Status 2 sets text only for id 5; for any other id it restyles the view and
                    // leaves the old text.
                    switch ((int) mTask.id) {
                        case 5:
                            mStatusTv.setText("领取");
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            if (mTask == null) {
                return;
            }
            // The branches must stay in step with the labels set in bindData for the same status
            // values.
            switch (mTask.status) {
                case 2:
                    mMyCreditActivity.toastLong("任务完成后才可以领取她币哦");
                    break;
                case 3:
                    // Records the completion event for the task id; id 6 also clears the refresh
                    // token that the share flow sets.
                    switch ((int) mTask.id) {
                        case 1:
                            EventTracker.trackCreditMobileDone();
                            break;
                        case 2:
                            EventTracker.trackCreditEvaluateDone();
                            break;
                        case 3:
                            EventTracker.trackCreditCreateWishDone();
                            break;
                        case 5:
                            EventTracker.trackCredit21DaysDone();
                            break;
                        case 6:
                            UserSession.getInstance().setRefreshToken("");
                            EventTracker.trackCreditShareAppDone();
                            break;
                    }
                    // Copied to a final local because the holder may be rebound to another task
                    // before the response arrives.
                    final AccumulatedCreditTask task = mTask;
                    // Sends the user id and task id; if the request succeeds, the activity reloads
                    // and the row comes back with a new status.
                    TimiApiClient.getInstance().collectCredits(UserSession.getInstance().getId2(), task.id).subscribe(new EmptyResultSubscriber<ResponseBase>() {
                        @Override
                        public void onErrorMessage(String message) {
                            super.onErrorMessage(message);
                            mMyCreditActivity.toast(message);
                        }
                        @Override
                        public void onSuccess(ResponseBase data) {
                            super.onSuccess(data);
                            // Disables the sync flag again after the review reward (id 2) is
                            // collected; the review return callback enables it.
                            if ((int) task.id == 2) {
                                UserSession.getInstance().setSyncEnabled(false);
                            }
                            // The toast uses the same times-ten amount as the row label; for
                            // credit 5 it reads 50.
                            mMyCreditActivity.toast(String.format("恭喜！获得%d她币！", task.credit * 10));
                            mMyCreditActivity.refresh();
                        }
                    });
                    break;
                case 1:
                    // 去完成
                    switch ((int) mTask.id) {
                        case 1:
                            // 去绑定
                            EventTracker.trackCreditMobileUndo();
                            // No return watcher is registered here, unlike the review and share
                            // paths.
                            BindPhoneActivity2.startActivity(v.getContext());
                            break;
                        case 2:
                            // 去评价
                            EventTracker.trackCreditEvaluateUndo();
                            // 打开应用市场评价，返回时不显示启动页
                            try {
                                // If startActivity throws ActivityNotFoundException, the toast is
                                // shown and no callback is registered, but isBlockSplash stays
                                // true.
                                TimiApplication.isBlockSplash = true;
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.aldator.timiclient"));
                                v.getContext().startActivity(intent);
                                ((Application) TimiApplication.appContext).registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
                                    // The start time is taken when the callback is registered,
                                    // just after the market intent has been launched.
                                    public long startTime = System.currentTimeMillis();
                                    @Override
                                    public void onActivityStarted(Activity activity) {
                                        // Starts of other activities are ignored; only a started
                                        // MyCreditActivity consumes the callback.
                                        if (!(activity instanceof MyCreditActivity)) {
                                            return;
                                        }
                                        try {
                                            ((Application) TimiApplication.appContext).unregisterActivityLifecycleCallbacks(this);
                                            // The threshold is 3000 ms. Returning after 5 s
                                            // enables sync and reloads the list; returning after 2
                                            // s only removes the callback and leaves the task
                                            // unchanged.
                                            if (System.currentTimeMillis() - startTime > 3000L) {
                                                UserSession.getInstance().setSyncEnabled(true);
                                                mMyCreditActivity.refresh();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (ActivityNotFoundException e) {
                                mMyCreditActivity.toast("请先安装一个应用市场");
                            }
                            break;
                        case 3:
                            // Id 3 records the event only and starts no navigation.
                            EventTracker.trackCreditCreateWishUndo();
                            // 去开启
                            break;
                        case 5:
                            // 去参加
                            mMyCreditActivity.refresh();
                            break;
                        case 6:
                            // 去分享
                            EventTracker.trackCreditShareAppUndo();
                            // Each share choice posts the same download link. Weibo marks the task
                            // as done at once; WeChat, Moments and QQ wait for the user to return.
                            ShareDialog shareDialog = new ShareDialog(v.getContext());
                            shareDialog.addShareListener(new ShareDialog.ShareListener() {
                                @Override
                                public void share2Wechat() {
                                    final String title = "Timi时光记账";
                                    final String link = "https://www.app-download.example/mobile/download/index.html?channel=timi";
                                    final String imgurl = "";
                                    final String text = "Timi时光记账，记录花销，更记录时光。";
                                    ShareFacade.shareWechatWithLink(title, link, imgurl, text);
                                    EventReporter.reportShareWechatRecommend(TimiApplication.appContext);
                                    watchShareReturn();
                                }
                                @Override
                                public void share2Wechatmoments() {
                                    final String title = "Timi时光记账";
                                    final String link = "https://www.app-download.example/mobile/download/index.html?channel=timi";
                                    final String imgurl = "";
                                    final String text = "Timi时光记账，记录花销，更记录时光。";
                                    ShareFacade.shareWechatMomentsWithLink(title, link, imgurl, text);
                                    EventReporter.reportShareWechatMomentsRecommend(TimiApplication.appContext);
                                    watchShareReturn();
                                }
                                @Override
                                public void share2Weibo() {
                                    final String title = "TIMI时光记账，精美独特的时光轴记账";
                                    final String link = "https://www.app-download.example/mobile/download/index.html?channel=timi";
                                    final String imgurl = "";
                                    final String text = "记录花销，更记录时光";
                                    ShareFacade.shareWeiboWithLink(title, link, imgurl, text);
                                    EventReporter.reportShareSinaWeiboRecommend(TimiApplication.appContext);
                                    // Unlike the other targets, Weibo marks the share done right
                                    // away, without a timing check.
                                    markShareDone();
                                }
                                @Override
                                public void share2QQ() {
                                    final String title = "Timi时光记账";
                                    final String link = "https://www.app-download.example/mobile/download/index.html?channel=timi";
                                    final String imgurl = "";
                                    final String text = "记录花销，更记录时光";
                                    ShareFacade.shareQqWithLink(title, link, imgurl, text);
                                    EventReporter.reportShareQqRecommend(TimiApplication.appContext);
                                    watchShareReturn();
                                }
                                // Stores the current day, formatted by DateUtils, as the refresh
                                // token and then reloads; exceptions are printed and otherwise
                                // ignored.
                                private void markShareDone() {
                                    try {
                                        UserSession.getInstance().setRefreshToken(DateUtils.formatDay(System.currentTimeMillis()));
                                        mMyCreditActivity.refresh();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Registers a one-shot callback. It unregisters itself when the
                                // host activity is destroyed, or on the next start of a
                                // MyCreditActivity.
                                private void watchShareReturn() {
                                    ((Application) TimiApplication.appContext).registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
                                        public long startTime = System.currentTimeMillis();
                                        @Override
                                        public void onActivityDestroyed(Activity activity) {
                                            // Compares by identity, so only destruction of the
                                            // host activity removes the callback before the user
                                            // returns.
                                            if (activity == mMyCreditActivity) {
                                                ((Application) TimiApplication.appContext).unregisterActivityLifecycleCallbacks(this);
                                            }
                                        }
                                        @Override
                                        public void onActivityStarted(Activity activity) {
                                            if (!(activity instanceof MyCreditActivity)) {
                                                return;
                                            }
                                            try {
                                                ((Application) TimiApplication.appContext).unregisterActivityLifecycleCallbacks(this);
                                                // The threshold is 2000 ms. A return after 1.5 s
                                                // drops the callback without recording the share; a
                                                // return after 4 s records it.
                                                if (System.currentTimeMillis() - startTime > 2000L) {
                                                    // Formats startTime rather than the current time, so
                                                    // the stored day is the day the share began, even if
                                                    // the return happens after midnight.
                                                    UserSession.getInstance().setRefreshToken(DateUtils.formatDay(startTime));
                                                    mMyCreditActivity.refresh();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });
                            // Each listener method runs when the user picks that target, so a
                            // return watcher is registered only after a choice has been made.
                            shareDialog.show();
                            break;
                    }
                    break;
            }
        }
    }
}
