/*
 * Runs a three-step flow for creating a wish: an introduction, a wish-name step with suggested
 * names, and a target-amount step with suggested amounts. changePage records the current page,
 * fills ContentAdapter with that page's rows and shows or hides the input field, submit button and
 * open-wish button. Each move forward first plays the adapter's removeItems animation, and its
 * callback calls changePage. Tapping a suggestion copies its text into the input. The final submit
 * checks the amount, sends the name and amount to the createWish API, saves the returned wish
 * through WishDao and opens its detail screen.
 */
package com.aldator.timiclient.wish.wishCreate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.aldator.timiclient.R;
import app.net.callback.EmptyResultSubscriber;
import com.aldator.timiclient.db.dao.WishDao;
import com.aldator.timiclient.domain.Wish;
import com.aldator.timiclient.network.ApiClient;
import com.aldator.timiclient.network.model.ResponseWish;
import app.ads.UserSession;
import com.aldator.timiclient.ui.BaseActivity;
import com.lanbelio.android.DensityUtils;
import app.common.LoadingSubscriber;
import com.aldator.timiclient.wish.wishdetail.WishDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 开启梦想
 */
public class WishCreateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that carries the starting page into onCreate.
     */
    private static final String PAGE_PARAM = "PAGE_PARAM";

    public static final int PAGE_1 = 1; // 什么是梦想
    public static final int PAGE_2 = 2; // 物品提示
    public static final int PAGE_3 = 3; // 金额提示


    /**
     * Read by the suggestion listener and by onClick to decide what a tap does; it holds whatever
     * value changePage last received.
     */
    private int mPage = -1;
    private RecyclerView mContentRv;
    private EditText mInputEt;
    private TextView mSubmitBtn;
    private View mOpenWishContainer;
    private View mOpenWishBtn;

    private ContentAdapter mContentAdapter;

    /**
     * Starts at the introduction page.
     */
    public static void invoke(Activity activity) {
        invoke(activity, PAGE_1);
    }

    /**
     * The transition resources are applied on the calling activity right after it starts this one,
     * and finish plays the matching exit.
     */
    public static void invoke(Activity activity, int page) {
        Intent intent = new Intent(activity, WishCreateActivity.class);
        intent.putExtra(PAGE_PARAM, page);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.stay_300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_create);

        mInputEt = (EditText) findViewById(R.id.et_input);
        mContentRv = (RecyclerView) findViewById(R.id.rv_content);
        mSubmitBtn = (TextView) findViewById(R.id.btn_submit);
        mOpenWishContainer = findViewById(R.id.ll_open_wish);
        mOpenWishBtn = findViewById(R.id.tv_open_wish);

        mSubmitBtn.setOnClickListener(this);
        mOpenWishBtn.setOnClickListener(this);

        mContentRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mContentRv.setHasFixedSize(false);

        mContentAdapter = new ContentAdapter(mContentRv);
        mContentRv.setAdapter(mContentAdapter);
        // Adds a 10 dp gap, converted to pixels, below every row.
        mContentRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, DensityUtils.dp2px(10.0F));
            }
        });

        // On the name and amount pages a tapped suggestion replaces the input text and the cursor
        // moves to the end. Other pages ignore the tap, and the introduction's centred rows have
        // no click handler.
        mContentAdapter.setOnEventListenr(new ContentAdapter.OnEventListenr() {
            @Override
            public void onLeftTextClick(String text) {
                if (mPage == PAGE_2) {
                    mInputEt.setText(text);
                    mInputEt.setSelection(mInputEt.getText().length());
                } else if (mPage == PAGE_3) {
                    mInputEt.setText(text);
                    mInputEt.setSelection(mInputEt.getText().length());
                }
            }
        });

        // A missing extra gives -1, which matches no case in changePage, so no rows are loaded and
        // no views are toggled.
        int page = getIntent().getIntExtra(PAGE_PARAM, -1);
        changePage(page);
    }

    private void changePage(int page) {
        // Set before the views change so that listener and click handling already follow the new
        // page.
        mPage = page;

        switch (page) {
            // page1
            case PAGE_1: {
                List<Object> data = new ArrayList<>();

                ContentAdapter.ImageData img = new ContentAdapter.ImageData();
                img.imageRes = R.drawable.wish_box;
                data.add(img);

                ContentAdapter.CenterTextData text = new ContentAdapter.CenterTextData();
                text.text = "梦想从来都不遥远，";
                data.add(text);

                text = new ContentAdapter.CenterTextData();
                text.text = "只要你现在就为之付出实践。";
                data.add(text);

                text = new ContentAdapter.CenterTextData();
                text.text = "存入零花钱，为梦想开始储蓄。";
                data.add(text);
                // The introduction binds without a fade, hides the input and submit button, and
                // shows only the open-wish container.
                mContentAdapter.setData(data, false);

                mInputEt.setVisibility(View.GONE);
                mSubmitBtn.setVisibility(View.GONE);
                mOpenWishContainer.setVisibility(View.VISIBLE);
                break;
            }

            // page2
            case PAGE_2: {
                List<Object> data = new ArrayList<>();
                ContentAdapter.LeftTextData text = new ContentAdapter.LeftTextData();
                text.text = "为父母买新年礼物";
                data.add(text);

                text = new ContentAdapter.LeftTextData();
                text.text = "去远方旅行";
                data.add(text);

                text = new ContentAdapter.LeftTextData();
                text.text = "请朋友吃大餐";
                data.add(text);

                text = new ContentAdapter.LeftTextData();
                text.text = "买iPhone 7";
                data.add(text);

                text = new ContentAdapter.LeftTextData();
                text.text = "去听一场期待已久的演唱会";
                data.add(text);

                // Jumps to the top before the new rows fade in; the parent scroll was already
                // reset to 0 at the end of removeItems.
                mContentRv.scrollToPosition(0);
                mContentAdapter.setData(data, true);
                mInputEt.setHint("输入梦想");
                mInputEt.setVisibility(View.VISIBLE);
                mSubmitBtn.setText("下一步");
                mSubmitBtn.setVisibility(View.VISIBLE);
                mOpenWishContainer.setVisibility(View.GONE);
                // The field is made focusable and focused before showSoftInput so the keyboard
                // opens directly on it.
                mInputEt.setFocusable(true);
                mInputEt.setFocusableInTouchMode(true);
                mInputEt.requestFocus();

                InputMethodManager inputManager = (InputMethodManager) mInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mInputEt, 0);
                break;
            }

            case PAGE_3: {
                List<Object> data = new ArrayList<>();
                ContentAdapter.LeftTextData text = new ContentAdapter.LeftTextData();
                text.text = "1000";
                data.add(text);

                text = new ContentAdapter.LeftTextData();
                text.text = "5000";
                data.add(text);

                text = new ContentAdapter.LeftTextData();
                text.text = "10000";
                data.add(text);

                text = new ContentAdapter.LeftTextData();
                text.text = "20000";
                data.add(text);

                mContentRv.scrollToPosition(0);
                mContentAdapter.setData(data, true);
                // The input and submit button stay visible from the name page; the field switches
                // to digits only and is cleared of the wish name, and the button gets the finish
                // label.
                mInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                mInputEt.setText("");
                mInputEt.setHint("输入目标金额");
                mSubmitBtn.setText("完成");
                mInputEt.setFocusable(true);
                mInputEt.setFocusableInTouchMode(true);
                mInputEt.requestFocus();

                InputMethodManager inputManager = (InputMethodManager) mInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mInputEt, 0);
                break;
            }
        }
    }

    /**
     * mWishName is captured when the name page is submitted and sent later with the amount;
     * mtargetAmount is assigned only after the range checks pass.
     */
    private String mWishName;
    private Double mtargetAmount;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_open_wish: {
                // The page changes only in the animation's end callback, so the old rows have
                // faded and scrolled away first.
                mContentAdapter.removeItems(new Runnable() {
                    @Override
                    public void run() {
                        changePage(PAGE_2);
                    }
                });
                break;
            }

            case R.id.btn_submit: {
                // An empty name shows a toast and stays on the page; otherwise the name is kept
                // and the list animates out before the amount page loads.
                if (mPage == PAGE_2) {
                    mWishName = mInputEt.getText().toString();

                    if (TextUtils.isEmpty(mWishName)) {
                        toast("请输入梦想名称～");
                        return;
                    }

                    mContentAdapter.removeItems(new Runnable() {
                        @Override
                        public void run() {
                            changePage(PAGE_3);
                        }
                    });
                } else if (mPage == PAGE_3) {

                    String wishTargetAmount = mInputEt.getText().toString();
                    if (TextUtils.isEmpty(wishTargetAmount)) {
                        toast("请输入目标金额～");
                        return;
                    }

                    try {
                        // Range checks in order: "60000" is over 50000 and "0" is not positive,
                        // and both show a toast and return; "1000" is stored as 1000.0.
                        double amount = Double.valueOf(wishTargetAmount);
                        if (amount > 50000) {
                            toast("先试试5万以内的目标吧，小目标更容易实现哦～");
                            return;
                        }
                        if (amount <= 0) {
                            toast("请输入目标金额～");
                            return;
                        } else {
                            mtargetAmount = amount;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Sends the device token, the saved name and the amount; on success the
                    // response is parsed into a Wish, saved locally, its detail screen is opened
                    // by id and this activity finishes.
                    new LoadingSubscriber<>(
                            ApiClient.getInstance().createWish(UserSession.getInstance().getDeviceToken(), mWishName, mtargetAmount),
                            new EmptyResultSubscriber<ResponseWish>() {
                        @Override
                        public void onSuccess(ResponseWish wish) {
                            Wish w = wish.parse();
                            WishDao.save(w);
                            WishDetailActivity.invoke(WishCreateActivity.this, w.id, true);
                            WishCreateActivity.this.finish();
                        }
                    }, this, null, null, null, false);

                    // Animates the amount suggestions away while the request is pending; the empty
                    // callback loads no further page.
                    mContentAdapter.removeItems(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Exit transition that pairs with the entry animation in invoke.
        overridePendingTransition(0, R.anim.out_to_top);
    }
}
