/*
 * Shows a chat-style feedback conversation for one topic, lets the user send text and images, and
 * keeps the on-screen list in step with the shared CustService connection and the CustMessageDao
 * store. onCreate reads the intent extras, sends any prefilled text or image at once, then builds
 * the views, wires the input detector, adapter and service listener, and registers for network
 * changes. History requested from the service is read back from the store in
 * onHistoryMessageReceived, gets time rows inserted by insertTimeObject, and either replaces the
 * list on the first load or is added to it on later pulls. Service callbacks that edit the
 * adapter's list run on the UI thread, and isFirst, isFront and needRefreshHistory carry state
 * between lifecycle calls and those callbacks.
 */
package com.lanbelio.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldator.timiclient.helper.SoftKeyboardStateHelper;
import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.library.R;
import com.lanbelio.util.PageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements four listener interfaces, so input-bar actions, item clicks, soft keyboard changes
 * and network changes are all delivered to this activity.
 */
public class CustServiceActivity extends AppCompatActivity implements MessageInputListener, CustServiceAdapter.OnItemClickListener, SoftKeyboardStateHelper.SoftKeyboardStateListener, NetworkConnectChangedReceiver.OnNetWorkChange {

    /**
     * Default topic, replaced by the "topic" extra; it is the key for store queries, history
     * requests and the title lookup in topicMap.
     */
    private String topic = "feedback";
    /**
     * Stays null unless the "callText" extra is given; the right button's click fills in a default
     * text when it is still null.
     */
    private String callText = null;
    /**
     * A non-null number makes the right button visible in setUpView and is appended to "tel:" for
     * the dial intent.
     */
    private String callNumber = null;
    /**
     * Label of the dialog's positive button, replaced by the "confirmText" extra when present.
     */
    private String confirmText = "确定";

    /**
     * Banner whose visibility onChange sets; clicking it opens the network settings page.
     */
    private View ll_network;

    private NoScrollViewPager viewpager;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mProgressBar;

    private EmotionInputDetector mDetector;  //专业表情输入控制器
    private EditText editText;  //编辑文本
    private ImageView emotionAdd; //更多功能按钮
    private StateButton emotionSend;  //发送文本按钮
    private RelativeLayout emotionLayout; //装载表情Fragment外层布局

    private TextView title_item_back;
    private ImageView mBackIv;
    private TextView title_item_message;
    private RelativeLayout nav_background;
    private Button rightBtn;

    private CommonFragmentPagerAdapter adapter;  //普通适配器
    private ArrayList<Fragment> fragments;   //存放底部功能fragment
    private ChatFunctionFragment chatFunctionFragment;  //聊天功能fragment

    private CustServiceAdapter wwkFeedbackAdapter;
    /**
     * Last visible adapter position, recorded whenever the scroll state changes; used to keep the
     * view in place after earlier history is added.
     */
    private int lastItemPosition;

    /**
     * Page size passed with every history request.
     */
    private int limit = 50;
    /**
     * True until the first pull-to-refresh; while true, a history arrival reloads the whole list,
     * afterwards the loaded rows are inserted into the existing list instead.
     */
    private boolean isFirst = true;
    /**
     * True between onResume and onPause; incoming messages are marked read and saved only while it
     * is true.
     */
    private boolean isFront = false;
    /**
     * Cleared when the photo viewer is opened so that returning from it skips the history reload
     * in onResume, which sets it back to true every time.
     */
    private boolean needRefreshHistory = true;

    /**
     * Created on the main thread, so it posts there; onDestroy removes its pending callbacks so
     * the delayed history load cannot touch views afterwards.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wwk_feedback);

        // These locals shadow the fields of the same name; each field is overwritten only when its
        // extra is present, so the defaults survive missing extras.
        String topic = getIntent().getStringExtra("topic");
        String preText = getIntent().getStringExtra("preText");
        String preImagePath = getIntent().getStringExtra("preImagePath");
        String callText = getIntent().getStringExtra("callText");
        String callNumber = getIntent().getStringExtra("callNumber");
        String confirmText = getIntent().getStringExtra("confirmText");

        if (topic != null) {
            this.topic = topic;
        }

        if (confirmText != null) {
            this.confirmText = confirmText;
        }

        // Sent through the service as soon as the screen opens, tagged with this.topic, which must
        // already hold the resolved topic; the adapter does not exist yet at this point.
        if (!TextUtils.isEmpty(preText)) {
            CustMessageBean message = CustMessageBean.generatTextMessage(preText, this.topic);
            CustService.getInstance(AndroidBaseLibrary.getContext()).sendMessage(message);
        }

        if (preImagePath != null) {
            // decodeFile yields null for a missing or undecodable file, in which case no image
            // message is sent.
            Bitmap image = BitmapFactory.decodeFile(preImagePath);
            if (image != null) {
                CustMessageBean message = CustMessageBean.generatImageMessage(preImagePath, image, this.topic);
                CustService.getInstance(AndroidBaseLibrary.getContext()).sendMessage(message);
            }
        }

        if (callNumber != null) {
            this.callNumber = callNumber;
        }

        if (callText != null) {
            this.callText = callText;
        }

        // Order matters: initView finds the views, setUpView needs them and creates mDetector and
        // the adapter, and setListener uses both.
        initView();
        setUpView();
        setListener();

    }

    /**
     * Reads the stored messages for the topic with -1 as the time argument, adds time rows,
     * replaces the adapter data and scrolls to the last row; an empty result leaves the adapter
     * unchanged.
     */
    private void getInitData() {
        List<CustMessageBean> messages = CustMessageDao.getInstance().queryMessages(topic, -1);
        messages = insertTimeObject(messages);
        if (messages.size() > 0) {
            wwkFeedbackAdapter.setData(messages);
            mRecyclerView.scrollToPosition(wwkFeedbackAdapter.getItemCount() - 1);
        }
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.wwk_recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.wwk_swiperefreshlayout);
        editText = (EditText) findViewById(R.id.edit_text);
        emotionAdd = (ImageView) findViewById(R.id.emotion_add);
        emotionSend = (StateButton) findViewById(R.id.emotion_send);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        emotionLayout = (RelativeLayout) findViewById(R.id.emotion_layout);
        title_item_back = (TextView) findViewById(R.id.title_item_back);
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        title_item_message = (TextView) findViewById(R.id.title_item_message);
        nav_background = (RelativeLayout) findViewById(R.id.nav_background);
        rightBtn = (Button) findViewById(R.id.title_item_ibt_right);
        mProgressBar = (ProgressBar) findViewById(R.id.wwk_progressbar);
        ll_network = findViewById(R.id.ll_network);
        ll_network.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                PageUtils.openNetworkSettings(CustServiceActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    /**
     * Returns a new list in which the first message is always preceded by a time row, and each
     * later message gets one when it is more than 5 minutes (300000 ms) after the previous real
     * message. Example: times 0, 120000 and 500000 give [time(0), m0, m1, time(500000), m2], since
     * 120000 is within the gap and 380000 is not. An empty input gives an empty list.
     */
    private List<CustMessageBean> insertTimeObject(List<CustMessageBean> messages) {
        List<CustMessageBean> newMessages = new ArrayList<CustMessageBean>();
        if (messages.size() > 0) {
            CustMessageBean firstMessage = messages.get(0);
            newMessages.add(CustMessageBean.generatTimeMessage(firstMessage.getCreateTime()));
            newMessages.add(firstMessage);

            for (int i = 1; i < messages.size(); i++) {
                CustMessageBean previousMessage = messages.get(i - 1);
                CustMessageBean currentMessage = messages.get(i);

                if (currentMessage.getCreateTime() - previousMessage.getCreateTime() > 5 * 60 * 1000) {
                    CustMessageBean timeMessage = CustMessageBean.generatTimeMessage(currentMessage.getCreateTime());
                    newMessages.add(timeMessage);
                }
                newMessages.add(currentMessage);
            }
        }
        return newMessages;
    }

    /**
     * Registers the singleton receiver for connectivity broadcasts and makes this activity its
     * callback; onDestroy undoes both.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(NetworkConnectChangedReceiver.getInstance(), filter);
        NetworkConnectChangedReceiver.getInstance().setOnNetWorkChange(this);
    }

    private void setListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Positions are only read when the layout manager is a LinearLayoutManager, which
                // setUpView always installs.
                int firstItemPosition = 0;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager staggeredGridLayoutManager = (LinearLayoutManager) layoutManager;
                    lastItemPosition = staggeredGridLayoutManager.findLastVisibleItemPosition();
                    firstItemPosition = staggeredGridLayoutManager.findFirstVisibleItemPosition();
                }

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //滚动时收起所有键盘相关内容
                    mDetector.hideEmotionLayout(false);
                    mDetector.hideSoftInput();
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing isFirst makes the next history arrival insert rows into the list
                // instead of replacing it. Example of the offset: rows [time, m, m, time, m] give
                // loaded = 3.
                isFirst = false;
                // The count of message rows, without the time rows, is passed as the offset, and
                // limit is the page size.
                int loaded = 0;
                for (CustMessageBean message : wwkFeedbackAdapter.getmDatas()) {
                    if (!"system".equals(message.getMsgType())) {
                        loaded++;
                    }
                }
                CustService.getInstance(AndroidBaseLibrary.getContext()).getHistoryMessages(topic, loaded, limit);
                // The spinner is cleared right after the request is issued, not when the history
                // arrives.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        title_item_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CustServiceActivity.this);
                // The default is stored in the field itself, so later clicks reuse it.
                if (callText == null) callText = "请您在工作日9：30至19：00之间拨打";
                builder.setMessage(callText);
                builder.setPositiveButton(confirmText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                // The button is visible only when callNumber is non-null, so the
                                // dial URI is built from a real number here.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                builder.setNegativeButton("取消", null);
                builder.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setUpView() {
        // The title comes from the service's topicMap for this topic; Color.parseColor throws
        // IllegalArgumentException if navbarColor cannot be parsed.
        title_item_message.setText(CustService.getInstance(AndroidBaseLibrary.getContext()).topicMap.get(topic));
        int color = Color.parseColor(CustService.getInstance(AndroidBaseLibrary.getContext()).navbarColor);
        nav_background.setBackgroundColor(color);
        // isTimi is checked first, so its header style wins if both flags are set; otherwise the
        // default style has white title text.
        if (CustService.getInstance(AndroidBaseLibrary.getContext()).isTimi) {
            title_item_back.setVisibility(View.GONE);
            mBackIv.setVisibility(View.VISIBLE);
            title_item_message.setTextColor(Color.parseColor("#414152"));
        } else if (CustService.getInstance(AndroidBaseLibrary.getContext()).isGuihua) {
            title_item_back.setVisibility(View.VISIBLE);
            mBackIv.setImageResource(R.drawable.black_back);
            title_item_message.setTextColor(Color.parseColor("#000000"));
            rightBtn.setTextColor(Color.parseColor("#000000"));
        } else {
            title_item_back.setVisibility(View.VISIBLE);
            mBackIv.setVisibility(View.GONE);
            title_item_message.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // The pager holds the single chat function fragment at index 0.
        fragments = new ArrayList<>();

        //替换为聊天功能fragment
        chatFunctionFragment = new ChatFunctionFragment();
        fragments.add(chatFunctionFragment);   //添加聊天功能fragment
        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);

        viewpager.setCurrentItem(0);
        // The detector takes over the emotion panel, pager, content area, text field and add/send
        // buttons; this activity is registered as a listener here and on the function fragment
        // below.
        mDetector = EmotionInputDetector.with(this)
                .setEmotionView(emotionLayout)
                .setViewPager(viewpager)
                .bindToContent(mSwipeRefreshLayout)
                .bindToEditText(editText)
                .bindToAddButton(emotionAdd)
                .bindToSendButton(emotionSend)
                .addListener(this)
                .build();

        chatFunctionFragment.addListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        wwkFeedbackAdapter = new CustServiceAdapter(this);
        mRecyclerView.setAdapter(wwkFeedbackAdapter);
        wwkFeedbackAdapter.addListener(this);

        // The call button is shown only when a number was passed in.
        if (callNumber != null) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }

        // The service keeps this listener and calls it for incoming, sent, failed and history
        // messages of this screen's topic.
        CustService.getInstance(AndroidBaseLibrary.getContext()).setMessageListener(new CustService.FeedbackMessageListener() {
            @Override
            public void onMessageReceived(final CustMessageBean message) {
                // Marking read and saving happens on the calling thread before the UI update, and
                // only while the screen is in front.
                if (isFront) {
                    message.setRead(true);
                    CustMessageDao.getInstance().saveMessage(message);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (wwkFeedbackAdapter != null && message != null) {
                            // An empty list gets a time row before the first message; otherwise a
                            // time row is added only when the message is more than 5 minutes after
                            // the last row, which may itself be a time row carrying its own time.
                            if (wwkFeedbackAdapter.getItemCount() == 0) {
                                wwkFeedbackAdapter.addData(CustMessageBean.generatTimeMessage(message.getCreateTime()));
                            } else {
                                Object previousMessage = wwkFeedbackAdapter.getItemAtIndex(wwkFeedbackAdapter.getItemCount() - 1);
                                if (previousMessage instanceof CustMessageBean) {
                                    CustMessageBean pm = (CustMessageBean) previousMessage;
                                    if (message.getCreateTime() - pm.getCreateTime() > 5 * 60 * 1000) {
                                        wwkFeedbackAdapter.addData(CustMessageBean.generatTimeMessage(message.getCreateTime()));
                                    }
                                }
                            }
                            wwkFeedbackAdapter.addData(message);
                            mRecyclerView.scrollToPosition(wwkFeedbackAdapter.getItemCount() - 1);
                        }
                    }
                });
            }

            @Override
            public void onMessageSent(final CustMessageBean message) {
                // The socket calls in on its own thread; the list is changed on the UI thread,
                // where the RecyclerView reads it.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onMessageSent(message);
                        }
                    });
                    return;
                }
                // Lookup relies on CustMessageBean equality; a message not in the list is ignored.
                if (!wwkFeedbackAdapter.getmDatas().contains(message)) {
                    return;
                }
                int index = wwkFeedbackAdapter.getmDatas().indexOf(message);
                CustMessageBean oldMessageBean = wwkFeedbackAdapter.getmDatas().get(index);
                wwkFeedbackAdapter.getmDatas().remove(index);

                // A message that had failed before is moved to the end. If the two rows just
                // before its old slot are both system rows, the first one is dropped so no two
                // time rows are left together, and index then points at the message's new last
                // position.
                if (oldMessageBean.isException()) {
                    wwkFeedbackAdapter.getmDatas().add(message);
                    if (index > 1) {
                        CustMessageBean pm = wwkFeedbackAdapter.getmDatas().get(index - 2);
                        CustMessageBean cm = wwkFeedbackAdapter.getmDatas().get(index - 1);
                        if (pm.getMsgType().equals("system") && cm.getMsgType().equals("system")) {
                            wwkFeedbackAdapter.getmDatas().remove(index - 2);
                        }
                    }
                    index = wwkFeedbackAdapter.getmDatas().size() - 1;
                } else {
                    // A message that had not failed keeps its old slot.
                    wwkFeedbackAdapter.getmDatas().add(index, message);
                }

                // At position 0 the message always gets a time row; elsewhere it gets one only
                // when more than 5 minutes after the row before it. Example: previous row at
                // 10:00, message at 10:07, so a time row is inserted before the message.
                if (index == 0) {
                    wwkFeedbackAdapter.getmDatas().add(0, CustMessageBean.generatTimeMessage(message.getCreateTime()));
                } else {
                    CustMessageBean prev = wwkFeedbackAdapter.getmDatas().get(index - 1);
                    if (message.getCreateTime() - prev.getCreateTime() > 5 * 60 * 1000) {
                        wwkFeedbackAdapter.getmDatas().add(index, CustMessageBean.generatTimeMessage(message.getCreateTime()));
                    }
                }
                // Already on the main thread here, so runOnUiThread runs this at once; a full
                // refresh is used because the list was edited directly through getmDatas.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wwkFeedbackAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onMessageSendError(final CustMessageBean message) {
                // Same thread hop as in onMessageSent.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onMessageSendError(message);
                        }
                    });
                    return;
                }
                if (!wwkFeedbackAdapter.getmDatas().contains(message)) {
                    return;
                }
                // The entry is replaced in place by the passed instance so its row shows the new
                // state; no time rows are added or removed.
                int index = wwkFeedbackAdapter.getmDatas().indexOf(message);
                wwkFeedbackAdapter.getmDatas().remove(index);
                wwkFeedbackAdapter.getmDatas().add(index, message);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wwkFeedbackAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onRetrySent() {
                List<CustMessageBean> failedMessages = CustMessageDao.getInstance().queryFailMessage(topic);
                for (CustMessageBean message : failedMessages) {
                    // Only failed messages marked as exception and created less than 24 hours
                    // (86400000 ms) ago are resent.
                    if (message.isException() && System.currentTimeMillis() - message.getCreateTime() < 24 * 3600 * 1000) {
                        CustService.getInstance(AndroidBaseLibrary.getContext()).sendMessage(message, false);
                    }
                }
            }

            @Override
            public void onHistoryMessageReceived() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first history arrival reloads the whole list from the store.
                        if (isFirst) {
                            getInitData();
                        } else {
                            long earliestTime = -1;
                            // With an empty list the query uses -1, as getInitData does; otherwise
                            // the first row's createTime is passed, and that row is a time row
                            // carrying the first message's time.
                            if (wwkFeedbackAdapter.getItemCount() > 0) {
                                earliestTime = ((CustMessageBean) wwkFeedbackAdapter.getItemAtIndex(0)).getCreateTime();
                            }
                            List<CustMessageBean> messages = CustMessageDao.getInstance().queryMessages(topic, earliestTime);
                            messages = insertTimeObject(messages);
                            if (messages.size() > 0) {
                                wwkFeedbackAdapter.insertData(messages);
                                // Scrolls to the previously last visible item shifted by the rows
                                // just inserted. Example: 12 rows inserted and lastItemPosition 4
                                // scrolls to 16.
                                mRecyclerView.scrollToPosition(messages.size() + lastItemPosition);
                            }
                        }
                    }
                });
            }

            @Override
            public String getTopic() {
                return topic;
            }
        });

        // Watches the decor view so onSoftKeyboardOpened can scroll the list to its last row.
        SoftKeyboardStateHelper helper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        helper.addListener(this);

        // Registered once per onCreate; onDestroy unregisters it.
        registerNetworkReceiver();
    }


    @Override
    public void onBackPressed() {
        // A true result means the detector handled the press, for example by closing a panel, and
        // the activity stays open.
        if (!mDetector.interceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public void onClickAdd() {
        // Keeps the newest row visible when the add panel opens.
        mRecyclerView.scrollToPosition(wwkFeedbackAdapter.getItemCount() - 1);
    }

    @Override
    public void onClickSend(CustMessageBean message) {
        // The row is added without a time row; onMessageSent adds one later if the gap calls for
        // it.
        wwkFeedbackAdapter.addData(message);
        mRecyclerView.scrollToPosition(wwkFeedbackAdapter.getItemCount() - 1);
    }

    @Override
    public void onChange(int internetState, int appState, int oldInternetState, int oldAppState, int netState) {
        // The banner shows only when internetState equals netState; any other value hides it.
        if (ll_network != null) ll_network.setVisibility(internetState == netState ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed history load, then unregisters the receiver and removes this
        // callback from it.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(NetworkConnectChangedReceiver.getInstance());
        NetworkConnectChangedReceiver.getInstance().delOnNetWorkChange(this);
    }

    @Override
    public void onImageClick(FullImageInfo info) {
        if (info != null) {
            Intent intent = new Intent(this, CustPhotoActivity.class);
            intent.putExtra("fullImage", info);
            startActivity(intent);
            // Returning from the photo viewer then skips the history reload in onResume.
            needRefreshHistory = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        isFront = true;
        if (needRefreshHistory) {

            // When connected, the first page (offset 0, limit rows) is requested and the store's
            // current contents are shown at once; otherwise a progress bar shows and the same two
            // steps run after 2000 ms without checking the connection again.
            if (CustService.connected) {
                CustService.getInstance(AndroidBaseLibrary.getContext()).getHistoryMessages(topic, 0, limit);
                getInitData();
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        CustService.getInstance(AndroidBaseLibrary.getContext()).getHistoryMessages(topic, 0, limit);
                        getInitData();
                    }
                }, 2000);
            }

        }
        // Reset on every resume, and the topic's session is marked read each time the screen comes
        // to the front.
        needRefreshHistory = true;
        CustMessageDao.getInstance().setSessionAsRead(topic);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // Keeps the newest row visible above the keyboard.
        mRecyclerView.scrollToPosition(wwkFeedbackAdapter.getItemCount() - 1);
    }

    @Override
    public void onSoftKeyboardClosed() {

    }
}
