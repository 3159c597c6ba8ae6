/*
 * Base list adapter that recycles rows through view holders. getView makes a holder with
 * onCreateViewHolder only when the list has no row view to reuse, and stores it as that view's
 * tag. On later calls it takes the holder back from the tag, sets its position and binds the row's
 * item. setDatas swaps the backing list and tells the list view to redraw.
 */
package com.jalvorix.ad.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are view holders: onCreateViewHolder makes a row's holder once, and
 * each getView binds the row's data to it.
 */
public abstract class MBaseAdapter<T, VH extends MBaseAdapter.BaseViewHolder> extends BaseAdapter {
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    private List<T> mDatas = new ArrayList<T>();

    public MBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setDatas(List<T> datas) {
        // Null becomes an empty list, so getCount never throws; a given list is kept, not copied,
        // so changing it later changes what the adapter serves.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return getData(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id names a row slot rather than a particular item.
        return position;
    }

    public abstract VH onCreateViewHolder(int position, ViewGroup parent);

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> holder;
        if (convertView == null) {
            holder = onCreateViewHolder(position, parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            // The tag must be the holder set in the branch above; a recycled view carrying any
            // other tag makes this cast throw.
            holder = (BaseViewHolder<T>) convertView.getTag();
        }
        holder.position = position;
        holder.bind(getData(position));
        return convertView;
    }

    public static class BaseViewHolder<T> implements View.OnClickListener {
        public final View itemView;
        public T data;
        public int position;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View findView(int id) {
            return itemView.findViewById(id);
        }

        public void bind(T data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
        }
    }
}
