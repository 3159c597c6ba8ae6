/*
 * Binds Item records to rows that each wrap the record layout in a SlideView, with a delete button
 * behind it. The adapter listens to every row's slide and holds the open row in openView;
 * getOpenView exposes it, and closeRow and a delete reset it. Rows are reused: a holder is created
 * once per new row and stored as its tag. Each bind then rewrites the icon, amount, remark,
 * picture and the delete button's id tag.
 */
package com.aldator.timiclient.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.ui.view.SlideChangeListener;
import com.aldator.timiclient.ui.view.SlideView;
import com.aldator.timiclient.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import app.common.StringUtils;
import app.content.BillRepository;

/**
 * The records of the book screen, a sliding row each with a delete action behind it. One row is
 * open at a time; a delete is told on content://changefromdelete.
 */
public class RecordAdapter extends BaseAdapter implements SlideChangeListener, View.OnClickListener {
    /** Distance from a row's type icon to its amount, measured by the screen on a click. */
    public static int lineOffset;
    private final Context context;
    /**
     * Raw list of Item. setItems swaps it without calling notifyDataSetChanged, so the list view
     * redraws only when a caller does that.
     */
    private List items;
    private final DisplayImageOptions options;
    private View openView;

    public RecordAdapter(Context context, List items, DisplayImageOptions options) {
        this.context = context;
        this.items = items;
        this.options = options;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public View getOpenView() {
        return openView;
    }

    public void closeRow(RecordViewHolder holder, View row) {
        ((SlideView) row).close();
        openView = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row id is the record's own ID, so it follows the record rather than its position in
        // the list.
        return ((Item) items.get(position)).getID();
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        SlideView row = (SlideView) convertView;
        if (row == null) {
            row = new SlideView(context);
            row.setContentView(LayoutInflater.from(context).inflate(R.layout.bookold_item_record, null));
            row.setOnSlideListener(this);
            RecordViewHolder holder = new RecordViewHolder(row);
            row.setTag(holder);
            // The same holder is also kept under the btn_delete key, next to the plain tag that
            // getView reads back.
            row.setTag(R.id.btn_delete, holder);
            row.findViewById(R.id.btn_delete).setOnClickListener(this);
        }
        RecordViewHolder holder = (RecordViewHolder) row.getTag();
        Item item = (Item) items.get(position);
        holder.startView.setImageResource(CommonUtils.getTypeBigDrawableId(item.getItemType()));
        holder.endView.setText(StringUtils.formatMoney(item.getItemMoney()));
        holder.remarkView.setText(item.getRemark());
        String picture = item.getImgOfHighestPriority();
        // The picture view is hidden when the item's highest-priority image is null or empty, and
        // the loader is then skipped.
        holder.pictureView.setVisibility(picture == null || picture.isEmpty() ? View.GONE : View.VISIBLE);
        if (holder.pictureView.getVisibility() == View.VISIBLE) {
            // When the item has a local image, the chosen path is wrapped as a file Uri for
            // ImageLoader; otherwise the string is passed as it is.
            String uri = item.getLocalImage() != null && !item.getLocalImage().isEmpty() ? Uri.fromFile(new File(picture)).toString() : picture;
            ImageLoader.getInstance().displayImage(uri, holder.pictureView, options);
        }
        // Set on every bind, because a reused row's button still holds the previous record's id.
        row.findViewById(R.id.btn_delete).setTag(item.getID());
        return row;
    }

    @Override public void onSlideChanged(View slide, int slideViewState) {
        if (openView != null && openView != slide) ((SlideView) openView).close();
        // Only state 2 keeps the slide as openView. Example: with row A open, row B slides to
        // state 2, so A is closed and openView becomes B. Any other state leaves openView null.
        openView = slideViewState == 2 ? slide : null;
    }

    /** The delete action: the record goes, and the screen is told. */
    @Override public void onClick(View v) {
        // The button's tag is the Long record id set in getView.
        BillRepository.getInstance().itemStore.deleteItem((Long) v.getTag());
        openView = null;
        // Observers of this Uri learn of the delete. The adapter itself neither removes the item
        // from its list nor refreshes.
        context.getContentResolver().notifyChange(Uri.parse("content://changefromdelete"), null);
    }
}
