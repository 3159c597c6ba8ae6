/*
 * Syncs bookkeeping data between the local repository and the remote API, mostly as RxJava chains
 * that do repository work on the io scheduler and deliver results on the main thread. Pull methods
 * fetch books, items, category order and budgets and save them. Push methods send unsynced items
 * and books, category types, budgets and images. syncAllData and pullAllOnLogin run these steps in
 * a fixed order through Observable.concat, which subscribes each step only after the previous one
 * completes, so later steps see what earlier ones wrote. ContentNotifier is told about book and
 * item changes when a sync ends.
 */
package app.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lanbelio.collection.CollectionUtils;
import com.lanbelio.io.IoUtils;
import com.lanbelio.network.NetworkUtils;
import com.lanbelio.rxjava.SimpleSingleObserver;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.model.BookCategoryBudget;
import com.aldator.timiclient.network.model.RequestBookBudget;
import com.aldator.timiclient.network.model.RequestItemType;
import com.aldator.timiclient.network.model.RequestUploadImage;
import com.aldator.timiclient.network.model.ResponseAd;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.network.model.ResponseBook;
import com.aldator.timiclient.network.model.ResponseBookBudget;
import com.aldator.timiclient.network.model.ResponseBookItem;
import com.aldator.timiclient.network.model.ResponseItem;
import com.aldator.timiclient.network.model.ResponseItemTypeCollection;

import app.ads.AdManager;
import app.ads.BookManager;
import app.ads.UserSession;
import app.content.BillRepository;
import app.content.ContentNotifier;
import app.content.UserPrefs;
import app.net.callback.EmptyResultSubscriber;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SyncManager {
    /**
     * These collaborators are taken from their singletons when the instance is built, and the
     * methods below mix these fields with direct getInstance calls.
     */
    public TimiApiClient bookApi = TimiApiClient.getInstance();
    public UserSession settings = UserSession.getInstance();
    public ContentNotifier refresher = ContentNotifier.getInstance();
    public static SyncManager instance = null;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    /**
     * If the repository reports BookManager's current id as local, that id is kept; otherwise the
     * repository's current book db id is returned.
     */
    public long getValidBookId() {
        long globalId = BookManager.getInstance().getCurrentBookId();
        if (BillRepository.getInstance().isBookLocal(globalId)) {
            return globalId;
        } else {
            return BillRepository.getInstance().getCurrentBookDbId();
        }
    }

    /**
     * Downloads items one page at a time, 1000 per page, and starts each next request only from
     * the success callback. Example with two books where the first has two pages: (0,0) is not the
     * end, (0,1) is the end, then (1,0) is the end of the last book, so onSyncComplete(true)
     * fires. An empty list completes at once.
     */
    public void pullBookItemPages(final List<ResponseBook> books, int i, int page) {
        if (i >= books.size()) {
            onSyncComplete(true);
            return;
        }

        // This is posted on every call, so once per page request rather than once per book, and it
        // carries the book being pulled.
        RxBus.get().post("SyncBookEvent",books.get(i));
        final int index = i;
        TimiApiClient.getInstance().getBookItemList(
                UserSession.getInstance().getId2(),
                books.get(i).bookId,
                page,
                1000)
                .subscribe(new EmptyResultSubscriber<ResponseBookItem>() {
                    // A failed page ends the chain: no later page or book is requested and
                    // onSyncComplete(true) is never reached, but listeners are still asked to
                    // reload.
                    @Override
                    public void onErrorMessage(String msg) {
                        super.onErrorMessage(msg);
                        refresher.notifyItemChanged();
                        refresher.notifyBookChanged();

                    }

                    @Override
                    public void onSuccess(ResponseBookItem data) {
                        BillRepository.getInstance().saveItems(
                                UserSession.getInstance().getId2(),
                                data.item);

                        // If the page is not the end, the next page of this book is requested. If
                        // it is the end of a book that is not the last, page 0 of the next book
                        // follows. The end of the last book leaves only the completion call below.
                        if (!data.end) {
                            pullBookItemPages(books, index, page + 1);
                        } else if (index < books.size() - 1) {
                            pullBookItemPages(books, index + 1, 0);
                        }
                        // This is true only for the final page of the final book, and calls with
                        // false do nothing.
                        onSyncComplete(data.end && index == (books.size() - 1));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refresher.notifyItemChanged();
                        refresher.notifyBookChanged();

                    }
                });
    }

    /**
     * The ad list is handled on the io scheduler with no switch back, so subscribers receive the
     * null result off the main thread.
     */
    public Observable<Void> fetchAds() {
        return bookApi.getAds(UserSession.getInstance().getId2())
                .observeOn(Schedulers.io())
                .map(new Func1<List<ResponseAd>, Void>() {
                    @Override
                    public Void call(List<ResponseAd> responseAds) {
                        // A null or empty list leaves the stored ads and the splash entry
                        // untouched.
                        if (responseAds == null || responseAds.size() == 0) {
                            return null;
                        }
                        AdManager.getInstance().setAds(responseAds);
                        // Only an ad whose location is 1 becomes the splash ad, and any other
                        // result clears the stored splash entry.
                        ResponseAd ad = AdManager.getInstance().getFirstAd(1);
                        if (ad == null || ad.location != 1) {
                            UserPrefs.getInstance().setSplashAd(null);
                            return null;
                        } else {
                            String json = new Gson().toJson(ad);
                            UserPrefs.getInstance().setSplashAd(json);
                            if (TextUtils.isEmpty(json)) {
                                return null;
                            }

                            // The image download is not part of the returned observable, and only
                            // a successful download is written to ad.png in the cache directory.
                            NetworkUtils.get(ad.image).subscribe(new SimpleSingleObserver<byte[]>() {
                                @Override
                                public void onSuc(byte[] bytes) {
                                    super.onSuc(bytes);
                                    File file = new File(TimiApplication.appContext.getCacheDir(), "ad.png");
                                    IoUtils.output(file, bytes);
                                }
                            });
                        }

                        return null;
                    }
                });
    }

    /**
     * On true, this marks the session login flag, posts a final SyncBookEvent with a fresh
     * ResponseBook after the per-book events, and asks listeners to reload books and items. False
     * does nothing.
     */
    public final void onSyncComplete(boolean lastBook) {
        if (lastBook) {
            UserSession.getInstance().setLoginFlag(true);
            ResponseBook localBook = new ResponseBook();
            localBook.bookName = "";
            RxBus.get().post("SyncBookEvent",localBook);
            refresher.notifyItemChanged();
            refresher.notifyBookChanged();
        }
    }

    public final Observable<Void> fetchBookBudgets() {
        return bookApi
                .getBookBudget(UserSession.getInstance().getId2())
                .observeOn(Schedulers.io())
                .map(new Func1<ResponseBookBudget, Void>() {
                    @Override
                    public Void call(ResponseBookBudget data) {
                        // Each server entry's book id is mapped to a local id, and entries with no
                        // local book (id 0 or below) or no budget list are skipped. Example:
                        // book_id 42 mapped to local 7 with two category budgets calls
                        // replaceBudgets for 7 with those two rows.
                        for (ResponseBookBudget.BookBudget bookBudget : data.book_budget_list) {
                            long localId = BillRepository.getInstance().getBookLocalIdByGlobal(bookBudget.book_id);
                            if (localId <= 0 || bookBudget.budget == null) {
                                continue;
                            }

                            List<BookCategoryBudget> budgets = new ArrayList<>();
                            for (ResponseBookBudget.BookBudget.Budget budget : bookBudget.budget) {
                                budgets.add(new BookCategoryBudget(localId, budget.type, budget.budget));
                            }
                            BillRepository.getInstance().replaceBudgets(localId, budgets);
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public final Observable<Void> pullItemsForBook(long latestServerUpdateTime) {
        return bookApi.getBookItem(UserSession.getInstance().getId2(), latestServerUpdateTime)
                .observeOn(Schedulers.io())
                .map(new Func1<ResponseBookItem, Void>() {
                    @Override
                    public Void call(ResponseBookItem responseBookItem) {
                        // A value of 0 means a full pull, where stale books and items are removed
                        // against the response before saving; any other value only saves what
                        // comes back.
                        if (latestServerUpdateTime == 0) {
                            BillRepository.getInstance().removeStaleBooks(
                                    responseBookItem.requestUserId,
                                    responseBookItem.book);
                            BillRepository.getInstance().removeStaleItems(
                                    responseBookItem.requestUserId,
                                    responseBookItem.item);
                        }

                        BillRepository.getInstance().saveBooks(responseBookItem.requestUserId, responseBookItem.book);
                        BillRepository.getInstance().saveItems(responseBookItem.requestUserId, responseBookItem.item);

                        // After saving, createDefaultBook runs and the current book local id is
                        // set again from getValidBookId, using the same second argument as
                        // pullBooks.
                        BookManager.getInstance().createDefaultBook();

                        settings.setCurrentBookLocalId(getValidBookId(), 8);
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only whether userId is 0 matters here; 0 removes stale books first. The user id sent and
     * saved always comes from the session.
     */
    public final Observable<Void> pullBooks(long userId) {
        // Books are removed, saved and the current book reset on the io scheduler before either
        // item path is started from this same callback.
        Observable<Void> bookPullTask = bookApi.getBookList(UserSession.getInstance().getId2())
                .observeOn(Schedulers.io())
                .map(new Func1<List<ResponseBook>, Void>() {
                    @Override
                    public Void call(List<ResponseBook> responseBooks) {
                        if (userId == 0) {
                            BillRepository.getInstance().removeStaleBooks(
                                    UserSession.getInstance().getId2(),
                                    responseBooks);
                        }

                        BillRepository.getInstance().saveBooks(
                                UserSession.getInstance().getId2(),
                                responseBooks);

                        BookManager.getInstance().createDefaultBook();

                        settings.setCurrentBookLocalId(getValidBookId(), 8);

                        // Once import is done, only syncAllData runs; otherwise every book's items
                        // are pulled from book 0, page 0. Both are started here on their own, so
                        // their results and errors never reach this observable's subscriber.
                        if (UserSession.getInstance().isImportDone()) {
                            Log.i("DDDD", "增量同步");
                            syncAllData().subscribe(new EmptyResultSubscriber());
                        } else {
                            Log.i("DDDD", "全部同步");
                            pullBookItemPages(responseBooks, 0, 0);
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
        return bookPullTask;
    }

    /**
     * Passing 0 to pullBooks forces stale-book removal. concat runs item types, then books, then
     * budgets, and the budget step maps server book ids to local ids, which needs the books saved
     * by the step before it. last() passes on only the final value, so the notifications fire
     * once, and an error in any step skips them.
     */
    public Observable<Void> pullAllOnLogin(long userId) {
        Observable<Void> bookPullTask = pullBooks(0);
        Log.i("EEEE", "pullDataWhileLogin");
        return Observable.concat(
                pullItemTypes(),
                bookPullTask,
                fetchBookBudgets())
                .last()
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Void, Void>() {
                    @Override
                    public Void call(Void aVoid) {
                        refresher.notifyBookChanged();
                        refresher.notifyItemChanged();
                        return null;
                    }
                });
    }

    public final Observable<Void> pullItemTypes() {
        return bookApi.getItemTypeCollection(UserSession.getInstance().getId2())
                .observeOn(Schedulers.io())
                .map(new Func1<ResponseItemTypeCollection, Void>() {
                    @Override
                    public Void call(ResponseItemTypeCollection data) {
                        // Income order is saved with flag true and expense order with false.
                        BillRepository.getInstance().saveCategoryOrder(true, data.requestUserId, data.income);
                        BillRepository.getInstance().saveCategoryOrder(false, data.requestUserId, data.expend);
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This fetches the same data as pullItemTypes but subscribes here. Before saving, each income
     * type with typeValue 0 is marked selected, the same rule pushItemTypes applies, and item
     * listeners are then refreshed.
     */
    public void refreshItemTypes() {
        bookApi.getItemTypeCollection(UserSession.getInstance().getId2())
                .subscribe(new EmptyResultSubscriber<ResponseItemTypeCollection>() {
                    @Override
                    public void onSuccess(ResponseItemTypeCollection data) {
                        for (RequestItemType income : data.income) {
                            if (income.typeValue == 0) {
                                income.selected = 1;
                            }
                        }

                        BillRepository.getInstance().saveCategoryOrder(true, data.requestUserId, data.income);
                        BillRepository.getInstance().saveCategoryOrder(false, data.requestUserId, data.expend);

                        refresher.notifyItemChanged();
                    }
                });
    }

    public final Observable<Void> pushBookBudgets() {
        // just(null) followed by concatMap delays reading the repository until subscription and
        // moves that work to the io scheduler.
        return Observable
                .just((Void) null)
                .observeOn(Schedulers.io())
                .concatMap(new Func1<Void, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Void aVoid) {
                        // Only budgets above 0 are collected, and a book is sent only with a
                        // server id above 0 and at least one such budget. Example: a book with
                        // book_id 0, or one whose budgets are all 0, is left out. If nothing
                        // remains, no request is made and the observable completes empty.
                        List<RequestBookBudget> budgets = new ArrayList<>();
                        List<Book> localBooks = BillRepository.getInstance().getAllBooks();
                        for (Book book : localBooks) {
                            RequestBookBudget bookBudget = new RequestBookBudget();
                            bookBudget.book_id = book.getBookId();
                            bookBudget.budget = new ArrayList<>();
                            List<BookCategoryBudget> bookCategoryBudgets =
                                    BillRepository.getInstance().getBudgets(book.getId());
                            for (BookCategoryBudget budget : bookCategoryBudgets) {
                                if (budget.value > 0) {
                                    RequestBookBudget.Budget newBudget = new RequestBookBudget.Budget();
                                    newBudget.type = budget.categoryTypeValue;
                                    newBudget.budget = budget.value;
                                    bookBudget.budget.add(newBudget);
                                }
                            }

                            if (bookBudget.book_id > 0 && !bookBudget.budget.isEmpty()) {
                                budgets.add(bookBudget);
                            }
                        }


                        if (CollectionUtils.isEmpty(budgets)) {
                            return Observable.empty();
                        } else {
                            return bookApi
                                    .setBookBudget(UserSession.getInstance().getId2(), budgets)
                                    .map(new Func1<ResponseBase, Void>() {
                                        @Override
                                        public Void call(ResponseBase aVoid) {
                                            return null;
                                        }
                                    });
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Sends items, then books, then runs updateSyncPairs, then sends unsynced items again, then
     * stores the sync time. Each step reads the repository only when concat subscribes to it, so
     * the second item pass sees the state left by the book responses and updateSyncPairs.
     */
    public Observable<Void> pushLocalData() {
        // The id is read once, so every step uses the id current when the chain is built, even if
        // the session changes later.
        final long userId = UserSession.getInstance().getId2();

        Observable<Void> itemTask = Observable
                .just((Void) null)
                .concatMap(new Func1<Void, Observable<List<ResponseItem>>>() {
                    @Override
                    public Observable<List<ResponseItem>> call(Void aVoid) {
                        List<Item> localItems =
                               BillRepository.getInstance().getUnsyncedItems(userId);
                        // With nothing unsynced, no request is made: the empty observable skips
                        // the map and concat moves on to the next step.
                        if (CollectionUtils.isEmpty(localItems)) {
                            return Observable.empty();
                        }
                        // local file paths are not sent to the server
                        for (Item item : localItems) {
                            String pic = item.getItemPic();
                            if (!TextUtils.isEmpty(pic) && pic.startsWith("/")) {
                                item.setItemPic(null);
                            }
                        }
                        return bookApi.operateItems(userId, localItems);
                    }
                })
                .map(new Func1<List<ResponseItem>, Void>() {
                    @Override
                    public Void call(List<ResponseItem> responseItems) {
                        BillRepository.getInstance()
                                .applyItemResponses(userId, responseItems);
                        return null;
                    }
                });

        Observable<Void> bookTask = Observable
                .just((Void) null)
                .concatMap(new Func1<Void, Observable<List<ResponseBook>>>() {
                    @Override
                    public Observable<List<ResponseBook>> call(Void aVoid) {
                        List<Book> localBooks = BillRepository.getInstance().getUnsyncedBooks(userId);

                        if (CollectionUtils.isEmpty(localBooks)) {
                            return Observable.empty();
                        }
                        // local file paths are not sent to the server
                        for (Book book : localBooks) {
                            String bookImage = book.getBookImage();
                            if (!TextUtils.isEmpty(bookImage) && bookImage.startsWith("/")) {
                                book.setBookImage(null);
                            }
                        }
                        return bookApi.operateBooks(userId, localBooks);
                    }
                })
                .map(new Func1<List<ResponseBook>, Void>() {
                    @Override
                    public Void call(List<ResponseBook> responseBooks) {
                        BillRepository.getInstance().applyBookResponses(userId, responseBooks);
                        return null;
                    }
                });

        Observable<Void> serverIdTask = Observable
                .just((Void) null)
                .observeOn(Schedulers.io())
                .map(new Func1<Void, Void>() {
                    @Override
                    public Void call(Void aVoid) {
                        // This runs after the book responses are applied and before the second
                        // item pass reads unsynced items.
                        BillRepository.getInstance().updateSyncPairs(userId);
                        return null;
                    }
                });
        Observable<Void> itemTask2 = Observable
                .just((Void) null)
                .concatMap(new Func1<Void, Observable<List<ResponseItem>>>() {
                    @Override
                    public Observable<List<ResponseItem>> call(Void aVoid) {
                        List<Item> localItems =
                                BillRepository.getInstance().getUnsyncedItems(userId);
                        if (CollectionUtils.isEmpty(localItems)) {
                            return Observable.empty();
                        }
                        // Same rule as the first pass: a picture path starting with "/", such as
                        // "/storage/a.jpg", is cleared before sending, while any other non-empty
                        // value is kept.
                        for (Item item : localItems) {
                            String pic = item.getItemPic();
                            if (!TextUtils.isEmpty(pic) && pic.startsWith("/")) {
                                item.setItemPic(null);
                            }
                        }
                        return bookApi.operateItems(userId, localItems);
                    }
                })
                .map(new Func1<List<ResponseItem>, Void>() {
                    @Override
                    public Void call(List<ResponseItem> responseItems) {
                        BillRepository.getInstance()
                                .applyItemResponses(userId, responseItems);

                        return null;
                    }
                });

        // Runs on the main thread and only after every earlier step completed. It stores the
        // current time in milliseconds as the last sync time.
        Observable<Void> changeIdTask =
                Observable.just(null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<Object, Void>() {
                            @Override
                            public Void call(Object o) {
                                UserSession.getInstance().setLastSyncTime(System.currentTimeMillis());
                                return null;
                            }
                        });

        // concat stops at the first error, so the steps after it do not run, including the sync
        // time update. Each step that runs its map emits one null.
        return Observable
                .concat(
                        itemTask,
                        bookTask,
                        serverIdTask,
                        itemTask2,
                        changeIdTask);
    }

    public Observable<Void> pushImages() {
        // Each pending request is emitted and handed to ImageUploader one at a time. The
        // repository is updated later in UploadCompleteHandler, not in this chain. With no pending
        // images, the observable completes without emitting.
        return Observable
                .just((Void) null)
                .concatMap(new Func1<Void, Observable<RequestUploadImage>>() {
                    @Override
                    public Observable<RequestUploadImage> call(Void aVoid) {
                        List<RequestUploadImage> images = BillRepository.getInstance().getUploadImages();
                        if (CollectionUtils.isEmpty(images)) {
                            return Observable.empty();
                        }
                        return Observable.from(images);
                    }
                })
                .concatMap(new ImageUploader(this));
    }

    public final Observable<Void> pushItemTypes() {
        return Observable.just((Void) null)
                .observeOn(Schedulers.io())
                .concatMap(new Func1<Void, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Void aVoid) {
                        List<RequestItemType> income;

                        // Income types are sent only when logged in with a non-empty avatar cache,
                        // and expense types only when logged in with a non-empty email cache;
                        // otherwise that side is an empty list. Income types with typeValue 0 are
                        // marked selected. If both lists are empty, no request is made.
                        if (UserSession.getInstance().isLoggedIn() && !TextUtils.isEmpty(settings.getAvatarCache())) {
                            income = BillRepository.getInstance().getRequestCategoryTypes(UserSession.getInstance().getId2(), true);
                            for (RequestItemType type : income) {
                                if (type.typeValue == 0) {
                                    type.selected = 1;
                                }
                            }
                        } else {
                            income = new ArrayList<>();
                        }


                        List<RequestItemType> expend;
                        if (UserSession.getInstance().isLoggedIn() && !TextUtils.isEmpty(settings.getEmailCache())) {
                            expend = BillRepository.getInstance().getRequestCategoryTypes(UserSession.getInstance().getId2(), false);
                        } else {
                            expend = new ArrayList<>();
                        }
                        if (CollectionUtils.isEmpty(income) && CollectionUtils.isEmpty(expend)) {
                            return Observable.empty();
                        }
                        return bookApi
                                .setItemTypeCollection(UserSession.getInstance().getId2(), income, expend)
                                .map(new Func1<ResponseBase, Void>() {
                                    @Override
                                    public Void call(ResponseBase aVoid) {
                                        return null;
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Void> syncAllData() {
        Observable<Void> itemsPushTask = pushLocalData();

        Observable<Void> bookPullTask = Observable.empty();
        Observable<Void> categoryPushTask = Observable.empty();
        Observable<Void> budgetPushTask = Observable.empty();


        // The steps run in order: category push, local data push, item pull, budget push, then
        // images. When not logged in, the first, third and fourth steps stay empty, so only local
        // data and images are pushed.
        if (UserSession.getInstance().isLoggedIn()) {
            Log.i("DDDD", "sync");
            // The latest server update time is read when syncAllData is called, not when concat
            // reaches the pull step.
            bookPullTask = pullItemsForBook(BillRepository.getInstance().getLatestServerUpdateTime(UserSession.getInstance().getId2()));
            categoryPushTask = pushItemTypes();
            budgetPushTask = pushBookBudgets();
        }
        return Observable
                .concat(
                        categoryPushTask,
                        itemsPushTask,
                        bookPullTask,
                        budgetPushTask,
                        pushImages().onErrorReturn(new Func1<Throwable, Void>() {
                            @Override
                            public Void call(Throwable throwable) {
                                return null;
                            }
                        })
                )
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        refresher.notifyBookChanged();
                        refresher.notifyItemChanged();
                    }
                });
    }
}
