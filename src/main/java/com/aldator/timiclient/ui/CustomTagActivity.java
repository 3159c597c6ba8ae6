/*
 * Shows income or expense categories in an expandable list with pinned group headers and saves the
 * edited set for the current user. onCreate reads the income flag, then initView wires the finish
 * button and initData builds the adapter over an empty children list and starts LoadChildrenTask,
 * which passes a non-empty result to the adapter. The finish button saves the adapter's children
 * through BookDao on a worker thread, then messages FinishHandler, which returns result code 273
 * to the caller on the main thread.
 */
package com.aldator.timiclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.adapter.PinnedHeaderExpandableAdapter;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.ui.view.PinnedHeaderExpandableListView;

import app.ads.UserSession;
import app.database.bills.BookDao;

import java.util.ArrayList;
import java.util.List;

public class CustomTagActivity extends BaseActivity {
    private static final String IS_INCOME = "IS_INCOME";
    private PinnedHeaderExpandableAdapter adapter;
    private List<List<CategoryLevel1Bean>> childrenData;
    private String[] groupData;
    private Handler handler;
    private boolean isIncome;
    private PinnedHeaderExpandableListView listview;

    /**
     * Created in onCreate on the main thread, so handleMessage runs there. Any message, whatever
     * its what value, ends the screen with result 273.
     */
    class FinishHandler extends Handler {
        FinishHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            CustomTagActivity.this.setResult(273);
            CustomTagActivity.this.finish();
        }
    }

    public class LoadChildrenTask extends AsyncTask<String, Integer, List<List<CategoryLevel1Bean>>> {
        @Override
        public List<List<CategoryLevel1Bean>> doInBackground(String... strings) {
            return null;
        }

        @Override
        public void onPostExecute(List<List<CategoryLevel1Bean>> list) {
            // Example: income has one group and index 0 is expanded; expense has two and index 1
            // is expanded. In both cases this is the last group, which has the same label in both
            // arrays.
            if (list != null && !list.isEmpty()) {
                CustomTagActivity.this.adapter.setChildrenData(list);
                if (CustomTagActivity.this.isIncome) {
                    CustomTagActivity.this.listview.expandGroup(0);
                } else {
                    CustomTagActivity.this.listview.expandGroup(1);
                }
                CustomTagActivity.this.adapter.notifyDataSetChanged();
            }
        }
    }

    private String[] getGroupName() {
        // The group count depends on the type: income gets one group and expense gets two, and the
        // group index expanded in onPostExecute depends on this order.
        return this.isIncome ? new String[]{"常用分类"} : new String[]{"自定义分类", "常用分类"};
    }

    private void initData() {
        this.groupData = getGroupName();
        this.childrenData = new ArrayList<>();
        this.listview.setHeaderView(getLayoutInflater().inflate(R.layout.custom_tag_group_head, this.listview, false));
        this.adapter = new PinnedHeaderExpandableAdapter(this.childrenData, this.groupData, this, this.listview);
        this.listview.setAdapter(this.adapter);
        // Children arrive asynchronously; until then the adapter shows the groups with no
        // children.
        new LoadChildrenTask().execute(new String[0]);
    }

    private void initView() {
        this.listview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (CustomTagActivity.this.adapter != null) {
                    // The database write runs on a separate thread, and finishing goes through the
                    // handler so that it happens on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new BookDao(CustomTagActivity.this.getApplicationContext()).saveCategories(UserSession.getInstance().getUserId(), CustomTagActivity.this.adapter.getChildrenData());
                            CustomTagActivity.this.handler.sendEmptyMessage(1);
                        }
                    }).start();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public static void invoke4Result(Activity activity, int code, boolean isIncome) {
        Intent intent = new Intent(activity, CustomTagActivity.class);
        // The key must match the one read in onCreate.
        intent.putExtra(IS_INCOME, isIncome);
        activity.startActivityForResult(intent, code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isIncome is read first because initData builds the group names from it.
        this.isIncome = getIntent().getBooleanExtra(IS_INCOME, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_tag);
        // The handler must exist before the finish button can be clicked, and initView must run
        // before initData because initData uses listview.
        this.handler = new FinishHandler();
        initView();
        initData();
    }
}
