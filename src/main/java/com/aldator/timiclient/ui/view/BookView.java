/*
 * Builds a book tile in code: a FrameLayout holding a centred name label and a count label at the
 * bottom end. set takes a BookData and colours, labels and marks the tile from it, and get returns
 * that same object. BookData.createDefault makes the entry used as the add button.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.content.BookCoverColors;

/**
 * One book of the drawer's grid: its cover colour, name and bill count, a mark when it is the
 * current book; the last entry is the add button.
 */
public class BookView extends FrameLayout {

    private BookData mData;
    private final TextView mNameTv;
    private final TextView mCountTv;

    public BookView(Context context) {
        super(context);
        mNameTv = new TextView(context);
        mNameTv.setTextColor(Color.WHITE);
        mNameTv.setGravity(Gravity.CENTER);
        addView(mNameTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mCountTv = new TextView(context);
        mCountTv.setTextColor(Color.WHITE);
        addView(mCountTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void set(BookData data) {
        mData = data;
        if (data.isAddButton) {
            setBackgroundColor(Color.LTGRAY);
            mNameTv.setText("+");
            mCountTv.setText("");
        } else {
            // The default cover colour is kept when data.cover is null or matches no name in
            // COVER_COLORS. The loop does not stop at a match, so if a name repeats, the last
            // match wins.
            int color = BookCoverColors.getDefaultCover().second;
            for (Pair<String, Integer> cover : BookCoverColors.COVER_COLORS) {
                if (cover.first.equals(data.cover)) {
                    color = cover.second;
                }
            }
            setBackgroundColor(color);
            mNameTv.setText(data.name);
            // The count label shows the total followed by a fixed suffix.
            mCountTv.setText(data.total + "笔");
        }
        setSelected(data.isCurrent);
        // Only the add button and the current book are fully opaque; every other book is drawn at
        // 0.8 alpha.
        setAlpha(data.isAddButton || data.isCurrent ? 1f : 0.8f);
    }

    public BookData get() {
        return mData;
    }

    public static class BookData {
        /** server book id */
        public long id;
        /** local row id of the book */
        public long userId;
        public String name;
        public int total;
        public String cover;
        public String bg;
        public boolean isAddButton;
        public boolean isCurrent;
        /** a fixed entry cannot be dragged */
        public boolean isFixed;
        public long createTime;
        public String currency;

        public BookData(long id, long userId, String name, int total, String cover, String bg,
                        boolean isAddButton, boolean isFixed, long createTime, String currency) {
            this.id = id;
            this.userId = userId;
            this.name = name;
            this.total = total;
            this.cover = cover;
            this.bg = bg;
            this.isAddButton = isAddButton;
            this.isFixed = isFixed;
            this.createTime = createTime;
            this.currency = currency;
        }

        public static BookData createDefault() {
            // The add-button entry has id 0, userId -1, no cover, an empty bg and the default
            // name, and is marked fixed.
            return new BookData(0, -1, "新建账本", 0, null, "", true, true, 0, null);
        }
    }
}
