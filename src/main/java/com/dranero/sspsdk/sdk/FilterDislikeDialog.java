/*
 * Custom dislike dialog for TTAdSdk ads that shows feedback filter words as one flat list. The
 * constructor flattens nested options into leaf words, and getLayoutId and getTTDislikeListViewIds
 * give the base class the layout and list view ids. onCreate then binds the adapter and a click
 * listener. Tapping a word dismisses the dialog and passes that word to the listener set through
 * setSelectListener.
 */
package com.dranero.sspsdk.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.dranero.sspsdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterDislikeDialog extends TTDislikeDialogAbstract {
    FilterDislikeDialog.OnFilterSelectListener selectListener;
    final List<FilterWord> filterWords;

    public FilterDislikeDialog(@NonNull Context context, List<FilterWord> filterWords) {
        super(context);
        // Flattened once into a new list, which the adapter reads, so later changes to the
        // caller's list are not shown.
        this.filterWords = this.flattenWords(filterWords);
    }

    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This id must match the one returned by getTTDislikeListViewIds and must exist in
        // dlg_dislike_custom, or the cast or setAdapter fails.
        TTDislikeListView listView = (TTDislikeListView) this.findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterDislikeDialog.FilterWordAdapter());
        listView.setOnItemClickListener(new FilterItemClickListener(this));
    }

    public void setSelectListener(FilterDislikeDialog.OnFilterSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Depth-first recursion: a word with second-level options is replaced in place by its options,
     * at any depth. For example, [A, B(B1, B2), C] becomes [A, B1, B2, C]. Null input gives an
     * empty list.
     */
    private List<FilterWord> flattenWords(List<FilterWord> originWords) {
        List<FilterWord> newestWords = new ArrayList<>();
        if (originWords != null) {
            Iterator iterator = originWords.iterator();

            while (iterator.hasNext()) {
                FilterWord word = (FilterWord) iterator.next();
                if (word.hasSecondOptions()) {
                    newestWords.addAll(this.flattenWords(word.getOptions()));
                } else {
                    newestWords.add(word);
                }
            }
        }

        return newestWords;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    /**
     * May receive null when reading the tapped item fails in FilterItemClickListener.
     */
    public interface OnFilterSelectListener {
        void onItemClick(FilterWord word);
    }

    class FilterWordAdapter extends BaseAdapter {
        FilterWordAdapter() {
        }

        public int getCount() {
            return FilterDislikeDialog.this.filterWords == null ? 0 : FilterDislikeDialog.this.filterWords.size();
        }

        public Object getItem(int position) {
            return FilterDislikeDialog.this.filterWords == null ? null : FilterDislikeDialog.this.filterWords.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord word = (FilterWord) this.getItem(position);
            // A new TextView is built for every row and convertView is ignored, so rows are not
            // recycled.
            TextView textView = new TextView(FilterDislikeDialog.this.getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(word.getName());
            return textView;
        }
    }
}
