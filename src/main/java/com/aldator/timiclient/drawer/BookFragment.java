/*
 * Drives the drawer page that shows the user's account books in a three-column grid, with user,
 * sync, warning and finance headers around it. onCreateView finds the views and wires the click
 * handlers and the touch listener. It then registers three ContentNotifier observers, EventBus,
 * RxBus and the network observer, and onDestroyView releases each of them. Book data flows from
 * BillRepository and BookManager through refreshBook into setBooks and BookAdapter. Changes are
 * written back through BillRepository, BookManager or UserSession and announced with
 * ContentNotifier.notifyBookChanged, which comes back into refreshBook through the book observer.
 */
package com.aldator.timiclient.drawer;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lanbelio.android.DensityUtils;
import com.lanbelio.android.PackageUtils;
import com.lanbelio.feedback.CustService;
import com.lanbelio.feedback.NetConnectionObserver;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiAppWidget;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.credit.myCredit.MyCreditActivity;
import com.aldator.timiclient.currency.Currency;
import com.aldator.timiclient.db.dao.WishDao;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.domain.User;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.network.model.ResponseAd;
import com.aldator.timiclient.network.model.ResponseBankAssets;
import com.aldator.timiclient.network.model.ResponseBook;
import com.aldator.timiclient.network.model.ResponseError;
import com.aldator.timiclient.network.model.ResponseUser;
import com.aldator.timiclient.settings.MyCenterActivity;
import com.aldator.timiclient.trade.PaidServiceActivity;
import com.aldator.timiclient.ui.BaseFragment;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.ui.view.BookView;
import com.aldator.timiclient.ui.view.DeleteBookDialog;
import com.aldator.timiclient.ui.view.OperationBookView;
import com.aldator.timiclient.utils.UserGuideUtils;

import de.greenrobot.event.EventBus;

import app.common.stats.EventReporter;
import app.common.stats.EventTracker;
import app.ads.AdManager;
import app.ads.BookManager;
import app.ads.UserSession;
import app.analytics.SensorsTracker;
import app.net.callback.EmptyResultSubscriber;
import app.common.DialogFactory;
import app.common.FeedbackManager;
import app.common.ImageUtils2;
import app.common.LoadingDialogs;
import app.common.PrefsUtils;
import app.common.WebUtils;
import app.content.BillRepository;
import app.content.BookCoverColors;
import app.content.ContentNotifier;
import app.currency.CurrencyManager;
import app.database.bills.BookDao;
import app.network.TimiApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Also acts as the click listener for the bank, store and warn-action views, and as a
 * NetConnectionObserver so that a network change reruns initWarnView.
 */
public class BookFragment extends BaseFragment implements View.OnClickListener, NetConnectionObserver {
    public static final String TAG = "BookFragment";

    /**
     * These TYPE_ values are stored as the tag of tvWarnAction by initWarnView and read back in
     * onClick, which passes them to clickAction to choose the action.
     */
    public static final int TYPE_SET_NET = 1;//前往设置网络
    public static final int TYPE_LOGIN = 2;//前往登录界面
    public static final int TYPE_DIALOG_NET = 3;//未上传数据提示dialog
    public static final int TYPE_DIALOG_UNNET = 4;//网络不可用提示dialog

    private ImageView mPortrait;
    private TextView mUserName;
    private TextView tvSyncDesc;
    private ImageView mSetting;
    private RecyclerView mBooks;
    private BookAdapter mBookAdapter;
    private ImageView mPrompt;
    private TextView mMyCreditTv;
    private View mMyCreditContainer;
    private ViewGroup mSumVg;
    private ViewGroup mSumTipVg;
    private TextView mSumTv;
    private TextView mIncomeTv;
    private TextView mOutcomeTv;
    private TextView mSaveTv;
    private ViewGroup mUserVg;

    private OperationBookView mOperationBookView;
    private BookItemTouchListener mBookItemTouchListener;
    private TextView mBookMergePromptTv;
    private ImageView iv_notice;
    private ImageView iv_notice_new;
    private ImageView iv_services_new;
    private TextView tv_add_book;
    private TextView tvNotice;
    private TextView tv_notice_desc;
    private LinearLayout llNotice;
    private LinearLayout llWarn;
    private TextView tvWarnAction;
    private TextView tvWarnMsg;
    private View ll_bank_financial;
    private View vPlace;
    private TextView tvAmount;
    private WishEntranceView mWishEntranceView;

    /**
     * Set once showGuide has added the guide overlay, so the overlay is added at most once per
     * fragment instance.
     */
    private boolean hasShowGuide = false;
    /**
     * Cast from getActivity in onCreateView, so the fragment must be hosted by MainActivity or the
     * cast throws; it is used to open dialogs and to switch pages.
     */
    private MainActivity mHostActivity;
    private SyncView mSyncView;
    private int mUnreadFeedbackCount = 0;
    private int mLastScrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * Each observer gets a Handler created during field initialisation, so onChange runs on the
     * looper of the thread that constructs the fragment. A user change reloads the whole page
     * through refresh.
     */
    private ContentObserver mUserObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refresh();
        }
    };
    /**
     * Fires after notifyBookChanged, including the calls this fragment makes itself after add,
     * edit, delete and book switches, and rebuilds the grid from BillRepository.
     */
    private ContentObserver mBookObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refreshBook();
        }
    };
    /**
     * Item changes also rebuild the book grid, because refreshBook reads per-book values such as
     * getNumberOfConsumption from BillRepository.
     */
    private ContentObserver mItemObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refreshBook();
            refreshItem();
        }
    };

    /**
     * Shows the prompt dot while FeedbackManager reports any unread feedback. INVISIBLE rather
     * than GONE keeps the dot's space in the layout, and the null check covers calls made before
     * onCreateView binds the view.
     */
    private void checkUnreadFeedback() {
        int unreadCount = FeedbackManager.getInstance().getUnreadCount();
        mUnreadFeedbackCount = unreadCount;
        if (mPrompt != null) {
            if (unreadCount != 0) {
                mPrompt.setVisibility(View.VISIBLE);
            } else {
                mPrompt.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Queries bank assets only for a logged-in user; otherwise tvAmount keeps its text, which the
     * login_out event resets. A sign_flag of "N" gets the promotional line, any other flag shows
     * total_inv_amt in the held-amount text, and a null data payload leaves the label unchanged.
     */
    private void refreshAssets() {
        if (UserSession.getInstance().isLoggedIn()) {
            TimiApiClient.getInstance().getBankFinancialAssets().subscribe(new EmptyResultSubscriber<ResponseBankAssets>() {
                @Override
                public void onSuccess(ResponseBankAssets responseBankAssets) {
                    if(responseBankAssets.data != null){
                        if(responseBankAssets.data.sign_flag.equals("N")){
                            tvAmount.setText("随存随取，收益3%-5%");
                        } else{
                            tvAmount.setText(String.format("持有金额 %s 元",responseBankAssets.data.total_inv_amt));
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the view and wires every handler before the registrations near its end, so observer
     * callbacks and bus events that arrive later find the views already bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mHostActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_book, container, false);
        mMyCreditContainer = view.findViewById(R.id.rl_my_credit);
        mMyCreditTv = (TextView) view.findViewById(R.id.tv_my_credit);
        mPortrait = (ImageView) view.findViewById(R.id.iv_portrait);
        mUserName = (TextView) view.findViewById(R.id.tv_user_name);
        tvSyncDesc = (TextView) view.findViewById(R.id.tv_sync_desc);
        mSetting = (ImageView) view.findViewById(R.id.iv_setting);
        mBooks = (RecyclerView) view.findViewById(R.id.gv_books);
        mPrompt = (ImageView) view.findViewById(R.id.iv_prompt);
        mBookMergePromptTv = (TextView) view.findViewById(R.id.tv_merge_prompt);
        mOperationBookView = (OperationBookView) view.findViewById(R.id.op_view);
        mSyncView = (SyncView) view.findViewById(R.id.view_sync);
        llNotice = (LinearLayout) view.findViewById(R.id.ll_notice);
        tvNotice = (TextView) view.findViewById(R.id.tv_notice);
        tv_notice_desc = (TextView) view.findViewById(R.id.tv_notice_desc);
        llWarn = (LinearLayout) view.findViewById(R.id.ll_warn);
        tvWarnAction = (TextView) view.findViewById(R.id.tv_warn_action);
        tvWarnMsg = (TextView) view.findViewById(R.id.tv_warn_msg);
        iv_notice_new = (ImageView) view.findViewById(R.id.iv_notice_new);
        iv_services_new = (ImageView) view.findViewById(R.id.iv_services_new);
        iv_notice = (ImageView) view.findViewById(R.id.iv_notice);
        tv_add_book = (TextView) view.findViewById(R.id.tv_add_book);

        // The two prefs hold the app version name recorded when the user last opened the store or
        // the notice. Comparing them with the running version decides whether the "new" dots
        // appear: a stored "3.1.0" against a running "3.2.0" compares positive, so the services
        // dot shows until ll_store_shop is clicked and stores "3.2.0".
        String versionService = PrefsUtils.getPref(TimiApplication.appContext,"tag_version_service");
        String versionNotice = PrefsUtils.getPref(TimiApplication.appContext,"tag_version_notice");
        String versionApp = PackageUtils.getVersionName();

        if(WebUtils.compareVersion(versionApp,versionService) > 0) {
            iv_services_new.setVisibility(View.VISIBLE);
        } else {
            iv_services_new.setVisibility(View.GONE);
        }

        // Within this fragment the notice dot is only ever hidden, so when the running version is
        // newer it keeps the visibility the layout gives it.
        if(WebUtils.compareVersion(versionApp,versionNotice) <= 0) {
            iv_notice_new.setVisibility(View.GONE);
        }

        tvAmount = (TextView) view.findViewById(R.id.tv_amount);
        mWishEntranceView = (WishEntranceView) view.findViewById(R.id.view_wish_entrance);
        vPlace = view.findViewById(R.id.v_place);
        // TextView runs a marquee only while selected, so this starts the scrolling if the layout
        // sets marquee ellipsizing.
        tvNotice.setSelected(true);
        mUserVg = (ViewGroup) view.findViewById(R.id.vg_user);
        ll_bank_financial = view.findViewById(R.id.ll_bank_financial);
        ll_bank_financial.setOnClickListener(this);
        view.findViewById(R.id.ll_store_shop).setOnClickListener(this);
        mUserVg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackBpageSetting();
                MyCenterActivity.startActivity(mHostActivity);
            }
        });
        mBookAdapter = new BookAdapter(mHostActivity);
        mBooks.setAdapter(mBookAdapter);
        mMyCreditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackBpageCredit();
                EventReporter.reportBpageCredit(BookFragment.this.getActivity());
                MyCreditActivity.invoke(BookFragment.this.getActivity(), "账本页面她币入口", true);
            }
        });
        // Sets up the three-column layout manager and the touch listener; setBooks divides the
        // grid width by 3 on the assumption made here.
        initBooksView();
        mSumVg = (ViewGroup) view.findViewById(R.id.vg_sum);
        // Tapping the dimmed overlay dismisses the summary: the tip grows to 1.2 by 1.8 and fades
        // out over 100 ms, and the overlay is hidden after 200 ms so the animation can finish
        // first. The tip stays scaled and transparent, which is the state the opening animation in
        // mSumTv's handler animates back from.
        mSumVg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSumTipVg.animate().scaleX(1.2f).scaleY(1.8f).alpha(0).setDuration(100);
                mSumTipVg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSumVg.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });
        mSumTipVg = (ViewGroup) view.findViewById(R.id.vg_sum_tip);
        mIncomeTv = (TextView) view.findViewById(R.id.tv_income);
        mOutcomeTv = (TextView) view.findViewById(R.id.tv_outcome);
        mSaveTv = (TextView) view.findViewById(R.id.tv_save);
        mSumTv = (TextView) view.findViewById(R.id.tv_sum);
        // Opens the income and outcome summary. The totals are computed on the io scheduler and
        // written on the main thread, while the overlay is shown at once, so the three labels can
        // briefly show their previous values.
        mSumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Observable.just(null) only starts the chain; the map ignores the value.
                Observable.just(null)
                        .observeOn(Schedulers.io())
                        .map(new Func1<Object, Pair<Double, Double>>() {
                            @Override
                            public Pair<Double, Double> call(Object o) {
                                double income = 0;
                                double outcome = 0;
                                List<Book> books = BookManager.getInstance().getBooks();
                                for (Book book : books) {
                                    // An exchange rate that cannot be parsed, including null,
                                    // falls back to 1 and is only logged. Example: a rate of "6.5"
                                    // turns an item of 10 into 65 in the total.
                                    double rate = 1f;
                                    try {
                                        rate = Double.valueOf(book.getExchangeRate());
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // The income total sums getIncomeItems and the outcome total
                                    // sums getItemsByBookRange. Both cover the full time range
                                    // from 0 to Long.MAX_VALUE, and each item is scaled by its
                                    // book's rate.
                                    List<Item> bookItems = BillRepository.getInstance().getIncomeItems(book.getId(), 0L, Long.MAX_VALUE);
                                    for (Item item : bookItems) {
                                        income += item.getItemMoney() * rate;
                                    }
                                    bookItems = BillRepository.getInstance().getItemsByBookRange(book.getId(), 0L, Long.MAX_VALUE);
                                    for (Item item : bookItems) {
                                        outcome += item.getItemMoney() * rate;
                                    }
                                }
                                return new Pair<>(income, outcome);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new EmptyResultSubscriber<Pair<Double, Double>>() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void onSuccess(Pair<Double, Double> pair) {
                                // Each value is printed with two decimals, and savings is income
                                // minus outcome: 120.5 in and 80.25 out shows 120.50, 80.25 and
                                // 40.25.
                                double income = pair.first;
                                double outcome = pair.second;
                                mIncomeTv.setText(String.format("%.2f", income));
                                mOutcomeTv.setText(String.format("%.2f", outcome));
                                mSaveTv.setText(String.format("%.2f", (income - outcome)));
                            }
                        });

                // Sets the tip's top margin to the sum label's y position in the window so the tip
                // opens level with the label. The scale-in is posted so it starts after
                // requestLayout has applied the new margin.
                mSumVg.setVisibility(View.VISIBLE);
                int[] location = new int[2];
                mSumTv.getLocationInWindow(location);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSumTipVg.getLayoutParams();
                params.topMargin = location[1];
                mSumTipVg.requestLayout();
                mSumTipVg.post(new Runnable() {
                    @Override
                    public void run() {
                        mSumTipVg.animate().scaleX(1f).scaleY(1f).alpha(1).setDuration(100);
                    }
                });
            }
        });
        // The operation bar's callbacks act on the book the touch listener is operating on. Each
        // dialog outcome ends with performComplete, so the grid leaves operation mode whether the
        // user confirms or cancels.
        mOperationBookView.addOperationListener(new OperationBookView.OperationListener() {
            @Override
            public void onComplete() {
                if(mBookItemTouchListener != null) {
                    mBookItemTouchListener.completeOperation();
                }
            }

            @Override
            public void onEdit() {
                // If getOperationView returns null the edit is ignored. The userId of the bound
                // data is used as the local id for BookDao.
                BookView view = mBookItemTouchListener.getOperationView();
                if (view != null) {
                    final long operationBookLocalId = view.get().userId;
                    BookDao bookDao = new BookDao(getActivity());
                    final Book book = bookDao.getBookById(operationBookLocalId);
                    // The dialog is pre-filled with the book's current name, cover, currency and
                    // exchange rate.
                    AddBookDialog dialog = new AddBookDialog(mHostActivity, book.getBookName(), book.getBookCover(), book.getCurrency(), book.getExchangeRate(), new AddBookDialog.OnEventListener() {
                        @Override
                        public void onFinish(boolean success, String inputValue, String bookCover, String currency, String exchangeRate) {
                            // After an update the edited book becomes current in both UserSession
                            // and the adapter highlight, and notifyBookChanged lets the observers
                            // reload. The tracked id is the server book id, or the global id when
                            // the server id is 0; for example getBookId 0 with global id 57
                            // reports 57.
                            if (success) {
                                BillRepository.getInstance().updateBook(book.getId(), inputValue, bookCover, currency, exchangeRate);
                                refreshBook();
                                UserSession.getInstance().setCurrentBookLocalId(book.getId(), 2);
                                setCurrentBook(book.getId());
                                ContentNotifier.getInstance().notifyBookChanged();
                                long bookId = book.getBookId() == 0 ? book.getGlobalId() : book.getBookId();
                                SensorsTracker.trackEvent(
                                        "BookEdit", "book_id", bookId, "book_name", inputValue, "book_type", currency);
                            }
                            // The widget refresh and dialog dismissal run whether or not the edit
                            // succeeded.
                            notifyWidget();
                            LoadingDialogs.dismissInputDialog();


                            //编辑账本结束，动画恢复
                            mOperationBookView.performComplete();
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onDelete() {
                // Same lookup as onEdit; a null operation view ignores the delete.
                BookView view = mBookItemTouchListener.getOperationView();
                if (view != null) {
                    final long operationBookLocalId = view.get().userId;
                    BookDao bookDao = new BookDao(mHostActivity);
                    final Book book = bookDao.getBookById(operationBookLocalId);
                    DeleteBookDialog dialog = new DeleteBookDialog(getActivity(), book.getBookName());
                    dialog.setDialogEventListener(new DeleteBookDialog.DialogEventListener() {
                        @Override
                        public void onCancel() {
                            //删除账本结束，动画恢复
                            mOperationBookView.performComplete();
                        }

                        @Override
                        public void onConfirm() {
                            // The count is taken fresh at confirm time. The last remaining book is
                            // never deleted; the user only gets a toast.
                            BookDao bookDao = new BookDao(mHostActivity);
                            if (bookDao.countBooks() > 1) {
                                // deleteBook can finish asynchronously, so the tracking call below
                                // runs before the local status is updated.
                                BookFragment.this.deleteBook(book);
                                long bookId = book.getBookId() == 0 ? book.getGlobalId() : book.getBookId();
                                Log.i("DDDDD","bookLocalId:"+bookId+"getBookId:"+book.getBookId() + "getId:" +book.getId() + "getGlobalId:"+book.getGlobalId());
                                SensorsTracker.trackEvent(
                                        "BookDel","book_id",bookId, "book_name", book.getBookName(), "book_type", book.getCurrency() );

                            } else {
                                toast(getActivity(), getString(R.string.prompt_last_book_can_not_delete));
                            }

                            //删除账本结束，动画恢复
                            mOperationBookView.performComplete();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // Registered here and unregistered in onDestroyView, so content changes reach the fragment
        // only while its view exists.
        ContentNotifier.getInstance().registerUserObserver(false, mUserObserver);
        ContentNotifier.getInstance().registerBookObserver(false, mBookObserver);
        ContentNotifier.getInstance().registerItemObserver(false, mItemObserver);

        // The sync callbacks are installed before the first refresh, so a sync started by the
        // IMPORT_BILL_SUCCESS event or by the warn dialog updates tvSyncDesc.
        setSyncView();

        refresh();
        refreshAssets();

        // Both buses deliver to this fragment: greenrobot EventBus calls onEvent, and RxBus calls
        // the method tagged SyncBookEvent.
        EventBus.getDefault().register(this);
        RxBus.get().register(this);

        // Registers for network status changes; updateNetStatus reruns initWarnView.
        TimiApplication.getInstance().addNetObserver(this);

        // While UserSession reports reviewing, the bank entry and the notice are hidden and the
        // placeholder view takes their space; otherwise the bank entry shows in place of the
        // placeholder.
        if(!UserSession.getInstance().isReviewing()){
            ll_bank_financial.setVisibility(View.VISIBLE);
            vPlace.setVisibility(View.GONE);
        } else{
            ll_bank_financial.setVisibility(View.GONE);
            llNotice.setVisibility(View.GONE);
            vPlace.setVisibility(View.VISIBLE);
        }

        // The header button and the default grid entry open the same dialog with the default
        // currency and the first default cover. On this path the widget is notified even when the
        // dialog is cancelled; the grid path notifies only on success.
        tv_add_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Currency defaultCurrency = CurrencyManager.getInstance().getDefaultCurrency();
                new AddBookDialog(mHostActivity, "新建账本", BookCoverColors.getDefaultCover().first,defaultCurrency.currency,defaultCurrency.exchangeRate, new AddBookDialog.OnEventListener() {
                    @Override
                    public void onFinish(boolean success, String inputValue, String bookCover, String currency, String exchangeRate) {
                        if (success) {
                            addBook(inputValue, bookCover,currency,exchangeRate);
                        }
                        notifyWidget();
                        LoadingDialogs.dismissInputDialog();
                    }
                }).show();
            }
        });

        // The warn action goes through the fragment's onClick, which reads the TYPE_ tag set by
        // initWarnView.
        tvWarnAction.setOnClickListener(this);

        return view;
    }

    /**
     *  设置同步视图的开始/结束回调
     */
    private void setSyncView() {
        mSyncView.setOnEventListener(new SyncView.OnEventListener() {
            @Override
            public void onStart() {
                tvSyncDesc.setVisibility(View.GONE);
            }

            @Override
            public void onFinish(boolean success) {
                // On finish the result text is shown and initWarnView recounts the pending items,
                // so the warn bar reflects what the sync uploaded.
                tvSyncDesc.setVisibility(View.VISIBLE);
                tvSyncDesc.setText(success ? "同步成功" : "同步失败");

                initWarnView();
            }
        });
    }

    private void initNotice() {
        //过审(过审隐藏  不过审显示)
        if(UserSession.getInstance().isReviewing()){
            if (ll_bank_financial != null) {
                ll_bank_financial.setVisibility(View.GONE);
            }
            if (vPlace != null) {
                vPlace.setVisibility(View.VISIBLE);
            }
        } else{
            if (ll_bank_financial != null) {
                ll_bank_financial.setVisibility(View.VISIBLE);
            }
            if (vPlace != null) {
                vPlace.setVisibility(View.GONE);
            }
        }

        AdManager.getInstance().loadFirstAd(2, new AdManager.AdListener() {
            @Override
            public void onAdSelected(final ResponseAd ad) {
                try {
                    if (ad != null && !UserSession.getInstance().isBound()) {

                        //过审
                        if(UserSession.getInstance().isReviewing()){
                            llNotice.setVisibility(View.GONE);
                        }

                        ImageUtils2.loadImage(iv_notice, ad.image);
                        tvNotice.setText(ad.title);
                        tv_notice_desc.setText(ad.subTitle);
                        llNotice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                iv_notice_new.setVisibility(View.GONE);
                                String versionApp = PackageUtils.getVersionName();
                                PrefsUtils.putPref(TimiApplication.appContext,"tag_version_notice",versionApp);
                                EventReporter.reportAdClick(getActivity(),ad, "账本页广告");
                                TimiRouter.openUrlWithExtra(getActivity(), ad.link, "公告");
                            }
                        });
                    } else {
                        llNotice.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Builds one BookData per book from BillRepository. For the background it takes the server
     * image, then the local image, then an empty string. A createDefault entry is appended after
     * all books, so the list holds the book count plus one and is never empty.
     */
    private void refreshBook() {
        Log.i("EEEE","refreshBook");
        List<Book> books = BillRepository.getInstance().getAllBooks();
        List<BookView.BookData> data = new ArrayList<BookView.BookData>();
        for (Book b : books) {
            String bookBg = b.getBookImage();
            if (TextUtils.isEmpty(bookBg)) {
                bookBg = b.getLocalImage();
                if (TextUtils.isEmpty(bookBg)) {
                    bookBg = "";
                }
            }
            data.add(new BookView.BookData(b.getBookId(),b.getId(), b.getBookName(), b.getNumberOfConsumption(), b.getBookCover(), bookBg, false, false,b.getBookCreate(),b.getCurrency()));
        }
        data.add(BookView.BookData.createDefault());
        setBooks(data);
    }

    private void refreshItem() {
    }

    /**
     * The entrance offers to create a wish until the user has one, then opens the wish box.
     */
    private void refreshWishEntrance() {
        mWishEntranceView.showInitOrOpen(WishDao.getWishes().isEmpty());
    }

    /**
     * Reloads the user header, the wish entrance and the book grid in that order. Called at
     * creation and whenever the user observer fires.
     */
    private void refresh() {
        refreshUser();
        refreshWishEntrance();
        refreshBook();
        refreshItem();
    }

    /**
     * Hides the summary overlay first, so a stale total is not left open after a user change.
     * Logged-out users see the default portrait, zero credits and no sync text. Logged-in users
     * see credits times ten (12 credits shows "120") and the nickname, falling back to the name
     * when the nickname is empty.
     */
    private void refreshUser() {
        mSumVg.setVisibility(View.GONE);
        if (!UserSession.getInstance().isLoggedIn()) {
            ImageUtils2.loadImageTransformed(mPortrait, R.drawable.myself_pic, new CircleCrop());
            mUserName.setText("未登录");
            mMyCreditTv.setText("0");
            tvSyncDesc.setVisibility(View.GONE);
        } else {
            User user = UserSession.getInstance().getUser();
            mMyCreditTv.setText(""+user.getCredits()*10);
            ImageUtils2.loadImageWithOptions(mPortrait, user.getImgUrl(), R.drawable.myself_pic, new CircleCrop());
            mUserName.setText(
                    TextUtils.isEmpty(user.getNickname()) ? user.getName() : user.getNickname());
        }
    }

    /**
     * Cell size depends on the RecyclerView's measured size, so before layout (width or height 0)
     * the call reposts itself and retries after the next layout pass. Each cell is a third of the
     * inner width minus 8 dp on each side, and 1.33 times that tall: for 1080 px with no padding
     * and 8 dp = 24 px, 360 - 48 = 312 by 414. The integer division by 3 happens before the margin
     * is subtracted.
     */
    public void setBooks(final List<BookView.BookData> books) {
        int bookWidth = mBooks.getWidth();
        int bookHeight = mBooks.getHeight();
        if (bookWidth == 0 || bookHeight == 0) {
            mBooks.post(new Runnable() {
                @Override
                public void run() {
                    setBooks(books);
                }
            });
        } else {
            int margin = DensityUtils.dp2px(8);
            double width = (bookWidth - mBooks.getPaddingLeft() - mBooks.getPaddingRight()) / 3 - margin * 2;
            mBookAdapter.setBookBound((int)width, (int)(1.33 * width));
            mBookAdapter.setBookList(books);
            mBookAdapter.setCurrentBook(BookManager.getInstance().getCurrentBookId());
            mBookAdapter.notifyDataSetChanged();
        }
        // updateBook runs on every call, including a call that only reposted itself, so the
        // current-book check can run before the adapter has received this list.
        updateBook(books);
    }

    /**
     * When the current book id from BookManager matches no entry's userId, as after the current
     * book is removed, the adapter's next id becomes current and notifyBookChanged is sent; that
     * comes back into refreshBook through the book observer. The widget is refreshed in every
     * case.
     */
    private void updateBook(List<BookView.BookData> books) {
        long id = BookManager.getInstance().getCurrentBookId();
        boolean findBook = false;
        for (BookView.BookData b : books) {
            if (b.userId == id) {
                findBook = true;
                break;
            }
        }
        if (findBook == false) {
            UserSession.getInstance().setCurrentBookLocalId(getNextCurrentLocalIdWhenDelete(id), 3);
            ContentNotifier.getInstance().notifyBookChanged();
        }
        notifyWidget();//刷新widget
    }

    /**
     * Delegates to the adapter, which picks the replacement from the list it holds at the time of
     * the call.
     */
    public long getNextCurrentLocalIdWhenDelete(long deleteId) {
        return mBookAdapter.getNextCurrentLocalIdWhenDelete(deleteId);
    }

    /**
     * Changes only the adapter's highlight; callers store the current book separately through
     * UserSession.
     */
    public void setCurrentBook(long bookId) {
        BookAdapter bookAdapter = ((BookAdapter)mBooks.getAdapter());
        if (bookAdapter != null) {
            Log.i("DDDD","bookFragment-setCurrentBook:"+bookId);
            bookAdapter.setCurrentBook(bookId);
        }
    }

    /**
     * The guide points at the first grid child, so it waits until the grid has laid out at least
     * one tile. Returning without setting hasShowGuide lets a later onSelect try again.
     */
    public void showGuide() {
        if (hasShowGuide) {
            return;
        }
        if (mBooks != null) {
            View bookGuideView = mBooks.getChildAt(0);
            if (bookGuideView == null) {
                return;
            }

            List<UserGuideUtils.GuideItem> guideItems = new ArrayList<>();
            guideItems.add(new UserGuideUtils.GuideItem(
                    UserGuideUtils.GuideContent.BILL_BOOK, bookGuideView
            ));
            UserGuideUtils.addGuideViews(getActivity(), (ViewGroup) getView(), guideItems);
            hasShowGuide = true;
        }
    }

    /**
     * Delivered by RxBus on the main thread for the SyncBookEvent tag; a book with an empty name
     * hides the status text.
     */
    @Subscribe(tags = { @Tag("SyncBookEvent") }, thread = EventThread.MAIN_THREAD)
    public void onSyncBooks(ResponseBook book) {
        if (tvSyncDesc != null) {
            if (!TextUtils.isEmpty(book.bookName)) {
                tvSyncDesc.setVisibility(View.VISIBLE);
                tvSyncDesc.setText(String.format("%s 同步中...", book.bookName));
            } else {
                tvSyncDesc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends an explicit broadcast to TimiAppWidget. The second setAction replaces the first, so
     * the broadcast carries the action "widgetUpdate". Nothing is sent once getActivity returns
     * null.
     */
    private void notifyWidget() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, TimiAppWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setAction("widgetUpdate");
            activity.sendBroadcast(intent);

        }
    }

    /**
     * The bank entry opens the financing page for a logged-in user and the login screen otherwise,
     * and reports the click in both cases.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_bank_financial:
                if(UserSession.getInstance().isLoggedIn()) {
                    TimiRouter.openUrl(getActivity(), "https://www.finance.example/mobile/bank_financing/index.html");
                }else{
                    LoginActivity.invoke(BookFragment.this.getActivity());
                }

                EventReporter.reportBankAssetsEntryClick(this.getActivity(),"");

                break;
            // Opening the store records the running version, so the services dot stays hidden
            // until a newer app version runs.
            case R.id.ll_store_shop:
                String versionService = PackageUtils.getVersionName();
                PrefsUtils.putPref(TimiApplication.appContext,"tag_version_service",versionService);
                iv_services_new.setVisibility(View.GONE);
                PaidServiceActivity.invoke(getActivity());
                EventReporter.reportEventByName(getActivity(), "store_service_entry_click");
                break;
            case R.id.tv_warn_action:
                // The tag is unboxed into clickAction's int parameter; it holds a TYPE_ value
                // written by initWarnView.
                Integer type = (Integer) view.getTag();
                clickAction(type);
                break;
        }
    }

    /**
     * Picks a random background from 1 to 11: Math.random()*12 truncates to 0..11, adding 1 gives
     * 1..12, and the loop draws again whenever it lands on 12. Example: a draw of 0.5 gives 6 + 1
     * = 7 and "background7.png".
     */
    public void addBook(final String bookName, final String bookCover,String currency,String exchangeRate) {
        int bookBg;
        String bookImage;
        while (true) {
            bookBg = (int) (Math.random() * 12) + 1;
            if (bookBg != 12) {
                break;
            }
        }

        bookImage = String.format("background%d.png", bookBg);

        Book book = new Book();
        // An empty name falls back to the default new-book title. The book type is fixed at 10002
        // and the creation time is the current clock.
        book.setBookName(TextUtils.isEmpty(bookName) ? "新建账本" : bookName);
        book.setBookType(10002);
        book.setBookCover(bookCover);
        book.setBookImage(TextUtils.isEmpty(bookImage) ? "background1.png" : bookImage);
        book.setBookCreate(System.currentTimeMillis());
        book.setCurrency(currency);
        book.setExchangeRate(exchangeRate);
        BookManager.getInstance().addBook(book, true);
        Log.i("DDDDD","getBookId:"+book.getBookId() + "getId:" +book.getId() + "getGlobalId:"+book.getGlobalId());
        SensorsTracker.trackEvent(
                "BookAdd","book_id", book.getGlobalId() , "book_name", book.getBookName(), "book_type", book.getCurrency() );
        // The scroll to the first tile is delayed 500 ms rather than run at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToStart();
            }
        }, 500);
    }

    public void scrollToStart() {
        mBooks.smoothScrollToPosition(0);
    }

    public void scrollToEnd() {
        // Targets the last adapter position, which holds the default entry appended by
        // refreshBook.
        mBooks.smoothScrollToPosition(mBookAdapter.getItemCount() - 1);
    }

    /**
     * A book whose server id is above 0 is deleted remotely first. Every outcome (success, error
     * message or exception) ends in deleteLocalBook, with true only on success. A book without a
     * server id is only marked locally, with false.
     */
    public void deleteBook(final Book book) {

        if (book.getBookId() > 0) {
            TimiApiClient.getInstance().deleteBook(UserSession.getInstance().getId2(), book.getBookId()).subscribe(new EmptyResultSubscriber<ResponseError>() {

                @Override
                public void onErrorMessage(String message) {
                    deleteLocalBook(book.getId(),false);
                }

                @Override
                public void onSuccess(ResponseError responseError) {
                    deleteLocalBook(book.getId(),true);
                }

                @Override
                public void onError(Throwable e) {
                    deleteLocalBook(book.getId(),false);
                }
            });
        } else {
            deleteLocalBook(book.getId(),false);
        }
    }

    /**
     * Records the book's status in BillRepository together with the server result. If the book was
     * current, the adapter's next id becomes current, and notifyBookChanged then rebuilds the grid
     * through the book observer.
     */
    private void deleteLocalBook(long id, boolean serverSuccess) {
        BillRepository.getInstance().setBookStatus(id, serverSuccess);
        long currentBook = BookManager.getInstance().getCurrentBookId();
        if (currentBook == id) {
            UserSession.getInstance().setCurrentBookLocalId(getNextCurrentLocalIdWhenDelete(currentBook), 5);
        }
        ContentNotifier.getInstance().notifyBookChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs each time the host selects this page. It shows the guide once, recomputes the warn bar,
     * wish entrance, feedback dot and bank assets, then fetches fresh user info when online and
     * logged in.
     */
    @Override
    public void onSelect() {
        super.onSelect();
        EventTracker.trackShortPressPlus();

        showGuide();
        initWarnView();
        refreshWishEntrance();
        checkUnreadFeedback();
        refreshAssets();

        if (WebUtils.isNetworkConnected() && UserSession.getInstance().isLoggedIn()) {
            TimiApiClient.getInstance().getUserInfo(UserSession.getInstance().getId2()).subscribe(new EmptyResultSubscriber<ResponseUser>() {
                @Override
                public void onErrorMessage(String message) {
                    // Every error message except the network error text is toasted before the
                    // default handling runs.
                    if (!message.equals("网络错误")) {
                        toast(mHostActivity, message);
                    }
                    super.onErrorMessage(message);
                }

                @Override
                public void onSuccess(ResponseUser user) {
                    super.onSuccess(user);
                    // The saved user feeds later refreshUser calls; credits are shown times ten,
                    // as in refreshUser.
                    UserSession.getInstance().saveUser(User.parse(user));
                    mMyCreditTv.setText(""+user.credits*10);
                }
            });
        }
    }

    /**
     * Called by greenrobot EventBus for posted EventType values. An ad-block refresh hides the
     * notice for a bound user, logout resets the bank label to the promotional text, and a
     * successful bill import starts a sync by clicking the sync view.
     */
    public void onEvent(EventType type){
        if(type == EventType.refresh_ad_block){
            if (UserSession.getInstance().isBound()) {
                llNotice.setVisibility(View.GONE);
            }
        } else if(type == EventType.login_out){
            tvAmount.setText("随存随取，收益3%-5%");
        } else if (type == EventType.IMPORT_BILL_SUCCESS) {
            mSyncView.performClick();
        }
    }

    /**
     * Undoes every registration made in onCreateView, so the buses, ContentNotifier and the
     * application stop calling into a fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        RxBus.get().unregister(this);

        ContentNotifier.getInstance().unregisterObserver(mUserObserver);
        ContentNotifier.getInstance().unregisterObserver(mBookObserver);
        ContentNotifier.getInstance().unregisterObserver(mItemObserver);

        TimiApplication.getInstance().removeNetObserver(this);
    }

    /**
     * Sets up the grid with three columns; the column count must stay 3 to match the width
     * division in setBooks.
     */
    private void initBooksView() {
        mBooks.setHasFixedSize(true);
        mBookAdapter = new BookAdapter(mHostActivity);
        GridLayoutManager layoutManager = new GridLayoutManager(mHostActivity, 3);
        mBooks.setLayoutManager(layoutManager);
        mBooks.setAdapter(mBookAdapter);
        mBookItemTouchListener = new BookItemTouchListener(mBooks);
        // Callbacks from the touch listener. When an operation begins, the header controls are
        // disabled and the merge prompt slides down from above; complete re-enables them and
        // slides the prompt back up by its own height.
        mBookItemTouchListener.setEventCallback(new BookItemTouchListener.EventCallback() {
            public void beginMergePrompt() {
                mBookMergePromptTv.setText("此时放手，两个账本就会在一起啦！");
            }

            @Override
            public void endMergePrompt() {
            }

            @Override
            public void completeMerge(boolean success) {
                mOperationBookView.performComplete();
            }

            @Override
            public void complete() {
                mPortrait.setEnabled(true);
                mUserName.setEnabled(true);
                mSyncView.setEnabled(true);
                mSetting.setEnabled(true);
                mOperationBookView.setEnabled(true);
                mSumVg.setEnabled(true);

                ObjectAnimator.ofFloat(mBookMergePromptTv, "TranslationY", 0, -mBookMergePromptTv.getHeight())
                        .setDuration(500)
                        .start();
            }

            @Override
            public void beginSlipping() {
            }

            @Override
            public void endSlipping() {
                mOperationBookView.setEnabled(true);
            }

            @Override
            public void onBeginOperation() {
                BookView view = mBookItemTouchListener.getOperationView();
                if (view != null && !view.get().isAddButton) {
                    // The edit and delete bar pops in only for real books, never for the
                    // add-button entry.
                    mOperationBookView.popInAnimation();
                }
                mPortrait.setEnabled(false);
                mUserName.setEnabled(false);
                mSyncView.setEnabled(false);
                mSetting.setEnabled(false);
                mOperationBookView.setEnabled(false);
                mSumVg.setEnabled(false);

                mBookMergePromptTv.setText("长按移动可以合并账本哦～");
                ObjectAnimator.ofFloat(mBookMergePromptTv, "TranslationY", -mBookMergePromptTv.getHeight(), 0)
                        .setDuration(500)
                        .start();
            }
        });
        mBooks.addOnItemTouchListener(mBookItemTouchListener);
        // Tapping a book switches to it and opens page 1; tapping the add-button entry opens the
        // new-book dialog instead.
        mBookAdapter.setItemListener(new BookAdapter.OnItemClickListener() {
            @Override
            public void click(View view) {
                BookView bookView = (BookView) view;
                if (bookView.get().isAddButton == false) {
                    long id = bookView.get().userId;
                    // When UserSession.getUpdateTime equals the tapped id, only the page changes.
                    // Otherwise the id becomes current in UserSession and in the adapter, the page
                    // changes, and then observers are notified and the widget is refreshed.
                    if (UserSession.getInstance().getUpdateTime() == id) {
                        mHostActivity.changePage(1);
                    } else {
                        UserSession.getInstance().setCurrentBookLocalId(id, 4);
                        BookFragment.this.setCurrentBook(id);
                        mHostActivity.changePage(1);
                        ContentNotifier.getInstance().notifyBookChanged();
                        notifyWidget();//刷新widget
                    }
                } else {
                        Currency defaultCurrency = CurrencyManager.getInstance().getDefaultCurrency();
                        new AddBookDialog(mHostActivity, "新建账本",BookCoverColors.getDefaultCover().first ,defaultCurrency.currency, defaultCurrency.exchangeRate,new AddBookDialog.OnEventListener() {

                            @Override
                            public void onFinish(boolean success, String inputValue, String bookCover, String currency, String exchangeRate) {
                                if (success) {
                                    addBook(inputValue, bookCover,currency,exchangeRate);
                                    notifyWidget();//刷新widget
                                }
                                LoadingDialogs.dismissInputDialog();
                            }
                        }).show();
                }
            }
        });
    }

    /**
     * Chooses the warn bar's state from login state, connectivity and the pending item count.
     * Online with nothing pending hides the bar; offline always shows it, with the settings action
     * when nothing is pending. With items pending, a logged-in user gets the sync dialog (online
     * or offline variant) and a logged-out user gets the login action. Example: logged out,
     * online, 3 items gives the count message and TYPE_LOGIN.
     */
    private void initWarnView() {
        int count = BillRepository.getInstance().getItemCount();
        if (UserSession.getInstance().isLoggedIn()) {
            if (WebUtils.isNetworkConnected()) {
                if (count != 0) {
                    if (llWarn != null)
                        llWarn.setVisibility(View.VISIBLE);
                    if (tvWarnMsg != null) {
                        tvWarnMsg.setText(String.format("当前有%s条数据未上传", count));
                    }
                    if (tvWarnAction != null) {
                        tvWarnAction.setText("同步");
                        tvWarnAction.setTag(TYPE_DIALOG_NET);
                    }
                } else {
                    if (llWarn != null)
                        llWarn.setVisibility(View.GONE);
                }
            } else {
                if (llWarn != null)
                    llWarn.setVisibility(View.VISIBLE);
                if (count == 0) {
                    if (tvWarnMsg != null) {
                        tvWarnMsg.setText("当前网络不可用，请检查您的网络设置");
                    }
                    if (tvWarnAction != null) {
                        tvWarnAction.setText("设置");
                        tvWarnAction.setTag(TYPE_SET_NET);
                    }
                } else {
                    if (tvWarnMsg != null) {
                        tvWarnMsg.setText(String.format("当前有%s条数据未上传", count));
                    }
                    if (tvWarnAction != null) {
                        tvWarnAction.setText("同步");
                        tvWarnAction.setTag(TYPE_DIALOG_UNNET);
                    }
                }
            }
        } else {
            if (WebUtils.isNetworkConnected()) {
                if (count == 0) {
                    if (llWarn != null)
                        llWarn.setVisibility(View.GONE);
                } else {
                    if (llWarn != null)
                        llWarn.setVisibility(View.VISIBLE);
                    if (tvWarnMsg != null) {
                        tvWarnMsg.setText(String.format("当前有%s条数据未上传", count));
                    }
                    if (tvWarnAction != null) {
                        tvWarnAction.setText("同步");
                        tvWarnAction.setTag(TYPE_LOGIN);
                    }
                }
            } else {
                if (llWarn != null)
                    llWarn.setVisibility(View.VISIBLE);
                if (count == 0) {
                    if (tvWarnMsg != null) {
                        tvWarnMsg.setText("当前网络不可用，请检查您的网络设置");
                    }
                    if (tvWarnAction != null) {
                        tvWarnAction.setText("设置");
                        tvWarnAction.setTag(TYPE_SET_NET);
                    }
                } else {
                    if (tvWarnMsg != null) {
                        tvWarnMsg.setText(String.format("当前有%s条数据未上传", count));
                    }
                    if (tvWarnAction != null) {
                        tvWarnAction.setText("同步");
                        tvWarnAction.setTag(TYPE_LOGIN);
                    }
                }
            }
        }
    }

    /**
     * Maps a TYPE_ tag to its action; any other value does nothing.
     */
    private void clickAction(int type){
        switch (type){
            case TYPE_LOGIN:
                LoginActivity.invoke(getActivity());
                break;
            case TYPE_SET_NET:
                Intent intent=new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
            // The pending count is read again at click time. The cancel button opens
            // customer-service feedback and the confirm button starts a sync through the sync
            // view.
            case TYPE_DIALOG_NET:
                int count = BillRepository.getInstance().getItemCount();
                DialogFactory.showTwoButtonDialog(getActivity(), "提示",
                        String.format("当前有%s条数据未上传", count), "客服",
                        "同步", new DialogFactory.DialogCallback() {
                            @Override
                            public void onCancel() {
                                CustService.getInstance(TimiApplication.getInstance()).
                                        openFeedback("feedback", null, null, null, null);
                            }

                            @Override
                            public void onConfirm() {
                                mSyncView.performClick();
                            }
                        }).show();
                break;
            // Offline with items pending, this dialog only offers the system settings screen.
            case TYPE_DIALOG_UNNET:
                DialogFactory.showFollowDialog(getActivity(), "提示", "当前网络不可用，请检查您的网络设置"
                        , "设置", new DialogFactory.DialogCallback() {
                            @Override
                            public void onCancel() {
                            }
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Called by the application on each network change. The status value is unused, because
     * initWarnView checks connectivity again itself.
     */
    @Override
    public void updateNetStatus(int status) {
        initWarnView();
    }

}
