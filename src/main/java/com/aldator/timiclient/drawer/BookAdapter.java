/*
 * A RecyclerView adapter that shows a list of BookView items and lets the user drag, remove and
 * re-add them. move and remove treat the last position as the add-button item, which cannot be
 * moved or removed. setBookList orders incoming books by a comma-separated list of createTime
 * values read from UserSession.getRegion(). Every change through setBookList, move, reAdd and
 * remove writes the resulting order back with recordOrder. Books are matched by userId for
 * selection and deletion, but by createTime in the saved order. Row clicks go to one
 * OnItemClickListener, which receives only the clicked view.
 */
package com.aldator.timiclient.drawer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanbelio.collection.CollectionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.ui.view.BookView;

import app.ads.UserSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户账本适配器
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.ViewHolder> {
    public Context mContext;
    /**
     * Null until setBookList runs, and getItemCount reports 0 in that case. After setBookList it
     * is never null, because a null input still becomes an empty list.
     */
    public List<BookView.BookData> mData;
    public LayoutInflater mInflater;

    /**
     * Used as the layout size of each new item view, so setBookBound must be called before the
     * first views are created. Changing these values later does not resize holders that already
     * exist.
     */
    public int mBookWidth;
    public int mBookHeight;

    public OnItemClickListener mItemListener;

    public BookAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 删除一个item之前 获取要切换到哪个item
     */
    public long getNextCurrentLocalIdWhenDelete(long localId) {
        // Returns the userId of the book to select once the book with localId is deleted. For
        // [A,B,C,+], deleting C (index 2, which is size minus 2) gives B, and deleting A or B
        // gives the book after it. With only [A,+], deleting A gives 0. If localId is not found,
        // findIndex stays -1 and the result is the first item's userId (or 0 if the list has one
        // item).
        if (mData != null) {
            int findIndex = -1;
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).userId == localId) {
                    findIndex = i;
                    break;
                }
            }
            //删除当前 先切换到下一个 如果下一个是加号则切换到上一个
            if (findIndex == mData.size() - 2) {
                return findIndex > 0 ? mData.get(findIndex - 1).userId : 0l;
            } else {
                return mData.get(findIndex + 1).userId;
            }
        }
        // 0 is also the answer when the list has never been set.
        return 0l;
    }

    /**
     * 账本item拖动交换位置
     */
    public BookView.BookData move(int fromPos, int toPos) {
        BookView.BookData bookData = null;
        //fromPos 和 toPos 都不能等于加号 因为加号无法拖动替换
        if (mData != null && fromPos >= 0 && fromPos < mData.size() - 1 && toPos >= 0 && toPos < mData.size() - 1) {
            // Removing first and then inserting at toPos yields the usual drag result. For
            // example, moving 0 to 2 in [A,B,C,+] gives [B,C,A,+].
            bookData = mData.remove(fromPos);
            mData.add(toPos, bookData);
            notifyItemMoved(fromPos, toPos);
            recordOrder();
        }
        return bookData;
    }

    /**
     * 重新加回移除的data
     */
    public void reAdd(int index, BookView.BookData bookData) {
        // Index may be at most size minus 1, so the item can be placed just before the last (add)
        // item but never after it.
        if (mData != null && index >= 0 && index <= mData.size() - 1) {
            mData.add(index, bookData);
            notifyItemInserted(index);
            recordOrder();
        }
    }

    /**
     * 移除一项
     */
    public BookView.BookData remove(int pos) {
        BookView.BookData bookData = null;
        //加号删不掉
        if (mData != null && pos >= 0 && pos < mData.size() - 1 && !mData.get(pos).isAddButton) {
            bookData = mData.remove(pos);
            notifyItemRemoved(pos);
            recordOrder();
        }
        return bookData;
    }

    public void setBookBound(int w, int h) {
        mBookWidth = w;
        mBookHeight = h;
    }

    public void setBookList(List<BookView.BookData> bookList) {
        // Holds the saved createTime order written by recordOrder, for example "20,30,10".
        String orderIds = UserSession.getInstance().getRegion();
        List<BookView.BookData> realBookList = new ArrayList<BookView.BookData>();
        if (bookList != null) {
            // Keyed by createTime, with insertion order kept. If two books share a createTime,
            // only the later one survives in the map.
            Map<Long, BookView.BookData> map = new LinkedHashMap<Long, BookView.BookData>();
            BookView.BookData addBtnData = null;
            BookView.BookData currentBookData = null;
            if (!TextUtils.isEmpty(orderIds)) {
                String[] orderArr = orderIds.split(",");
                //排序缓存以创建时间为key
                //先加入常规数据
                for (BookView.BookData bookData : bookList) {
                    if (bookData.isAddButton) {
                        addBtnData = bookData;
                    } else {
                        //该账本单独取出 最后放在第一位
                        if (UserSession.getInstance().getLastSuccessTime() == bookData.userId) {
                            UserSession.getInstance().setSendNotifyTime(0l);
                            currentBookData = bookData;
                        } else {
                            map.put(bookData.createTime, bookData);
                        }
                    }
                }
                //根据缓存排序加入数据
                for (int i = 0; i < orderArr.length; i++) {
                    if (!TextUtils.isEmpty(orderArr[i])) {
                        // Long.parseLong throws on an entry that is not a number. Saved ids with
                        // no matching book are skipped.
                        BookView.BookData bookData = map.remove(Long.parseLong(orderArr[i]));
                        if (bookData != null) {
                            realBookList.add(bookData);
                        }
                    }
                }
                // Books missing from the saved order are placed in front, in their input order.
                // For example, with saved order "30,10" and books 10, 20, 30, the result is
                // [20,30,10]; the add button then goes last and the current book goes first.
                realBookList.addAll(0, map.values());
                //加号始终添加在最后一个
                if (addBtnData != null) {
                    realBookList.add(addBtnData);
                }
                if (currentBookData != null) {
                    realBookList.add(0, currentBookData);
                }
            } else {
                // With no saved order, the input is used as given: no current book is moved to the
                // front and the add button is not repositioned.
                realBookList.addAll(bookList);
            }
        }
        mData = realBookList;
        notifyDataSetChanged();
        // Saves the order right away, so the first load creates the saved order.
        recordOrder();
    }

    /**
     * 记录自定义排序
     */
    private void recordOrder() {
        // An empty list leaves the previously saved order untouched.
        if (!CollectionUtils.isEmpty(mData)) {
            StringBuffer orderIds = new StringBuffer();
            for (BookView.BookData bookData : mData) {
                if (!bookData.isAddButton) {
                    orderIds.append(bookData.createTime);
                    orderIds.append(",");
                }
            }
            if (orderIds.length() > 0) {
                // Drops the trailing comma, turning "20,30,10," into "20,30,10".
                orderIds.deleteCharAt(orderIds.length() - 1);
            }
            UserSession.getInstance().setRegion(orderIds.toString());
        }
    }

    /**
     * 设置当前选中的账本
     */
    public void setCurrentBook(long localId) {
        if (mData != null) {
            for (BookView.BookData bookData : mData) {
                // Only books whose userId equals localId are flagged. All other books are cleared,
                // so an unknown id leaves none flagged.
                bookData.isCurrent = bookData.userId == localId;
            }
            notifyDataSetChanged();
        }
    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.mItemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        BookView bookView = (BookView) holder.itemView;
        bookView.set(mData.get(pos));
        // Recycled views may still carry rotation, scale or translation left on them, so all of
        // these are reset to neutral on every bind.
        bookView.setRotation(0);
        bookView.setScaleX(1.0f);
        bookView.setScaleY(1.0f);
        bookView.setTranslationX(0);
        bookView.setTranslationY(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout layout = new BookView(mContext);
        // A width or height of 0 here means setBookBound was not called before the views were
        // created.
        layout.setLayoutParams(new RecyclerView.LayoutParams(mBookWidth, mBookHeight));
        ViewHolder holder = new ViewHolder(layout);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The listener gets the clicked view, not its adapter position, and nothing is sent
            // when no listener is set. The analytics click is recorded either way.
            if (mItemListener != null) {
                mItemListener.click(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public interface OnItemClickListener {
        public void click(View v);
    }
}
