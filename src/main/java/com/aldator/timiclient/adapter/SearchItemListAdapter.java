/*
 * Shows search results for a keyword in a RecyclerView, with a title row first and the matching
 * bill items after it. setData rebuilds the shared list and refreshes it. getItemViewType picks a
 * holder by the element's class, and bindData highlights the keyword in the type name, the remark
 * and, for numeric keywords, the amount. The currency symbol is looked up once in the constructor
 * from the current book. Tapping an item opens the daily bill screen for that item's date.
 */
package com.aldator.timiclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.dailyBill.DailyBillActivity;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.utils.CommonUtils;

import app.ads.BookManager;
import app.common.DateUtils;
import app.content.BillRepository;
import app.currency.CurrencyManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索适配器
 * SearchItemListAdapter
 */
public class SearchItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private String mSymbol;
    private String keyword="";
    /**
     * Shortens the content around the keyword through getSubString, then colours every literal
     * occurrence of the keyword in the result. Pattern.quote stops characters such as "." or "+"
     * from acting as regex syntax. Exceptions are swallowed, and the text comes back with whatever
     * spans were already set.
     */
    public static SpannableString getHighLightKeyWord(int color, String content, String keyWord){
        String temp=getSubString(content,keyWord);
        SpannableString spannable=new SpannableString(temp);
        try {
            Pattern pattern =Pattern.compile(Pattern.quote(keyWord));
            Matcher matcher=pattern.matcher(spannable);
            while(matcher.find())
            {
                int start=matcher.start();
                int end=matcher.end();
                spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }catch (Exception e){ }
        return spannable;
    }
    /**
     * Keeps short text whole and otherwise cuts a window of about four characters on either side
     * of the first match, marking cut ends with an ellipsis. Text is cut only when it is more than
     * 8 characters longer than the keyword.
     */
    public static String getSubString(String content, String keyWord) {
        StringBuffer rlt=new StringBuffer();
        if (content==null){
            rlt.append("");
        }else {
            int len = keyWord.length();
            int contentLen=content.length();
            int size = contentLen-len;
            if(size > 8)
            {
                // Take a 20-character text and a 2-character keyword (size 18). A match at 2
                // returns the first 10 characters plus "……". A match at 15 leaves 3 characters
                // after it, so the result is "……" plus the last 10 characters. A match at 8
                // returns "……" plus characters 4 to 13 plus "……". A missing keyword gives pos -1
                // and takes the first branch.
                int pos = content.indexOf(keyWord);
                if(pos <= 4){
                    rlt.append(content.substring(0,4+4+len));
                    rlt.append("……");
                }else if(contentLen - pos -len <= 4){
                    rlt.append("……");
                    rlt.append(content.substring(size-4-4));
                }else{
                    rlt.append("……");
                    rlt.append(content.substring(pos-4,pos+len+4));
                    rlt.append("……");
                }
            }else{
                rlt.append(content);
            }
        }
        return rlt.toString();
    }

    private static final int TYPE_LIST_TITLE=1;
    private static final int TYPE_REMARK=2;

    /**
     * Holds both TitleItem and Item objects, hence the raw List; after any setData call, position
     * 0 is the title.
     */
    private final List mDatas=new ArrayList();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public SearchItemListAdapter(Context context) {
        mContext=context;
        mLayoutInflater=LayoutInflater.from(context);

        long mCurrentBookId = BookManager.getInstance().getCurrentBookId();
        Book book = BillRepository.getInstance().getBook(mCurrentBookId);
        if (book != null) {
            mSymbol = CurrencyManager.getInstance().findCurrency(book.getCurrency()).symbol;
        }
    }

    /**
     * Always inserts the title row, so an empty result still shows one row. The keyword is kept
     * for highlighting in bindData.
     */
    public void setData(String keyword,List<Item> data){
        this.keyword = keyword;
        mDatas.clear();
        mDatas.add(new TitleItem(keyword));
        if(data != null && data.size() > 0){
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object data=mDatas.get(position);
        if(data instanceof TitleItem){
            return TYPE_LIST_TITLE;
        }else if(data instanceof Item){
            return TYPE_REMARK;
        }
        return -1;
    }

    public class TitleItem{
        public String title;

        public TitleItem(String title) {
            this.title = title;
        }
    }

    //标题
    public class TitleViewHolder extends RecyclerView.ViewHolder{
        public TextView mTitleTv;
        public TitleItem mData;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mTitleTv = (TextView)itemView.findViewById(R.id.item_search_tv_title);
        }

        public void bindData(TitleItem titleItem){
            mData = titleItem;
            mTitleTv.setText(mData.title);
        }
    }

    //备注
    public class RemarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView mImgIv;
        public TextView remarkTv;
        public TextView dateTv;
        public TextView typeTv;
        public TextView amountTv;
        public Item mItem;

        public RemarkViewHolder(View itemView) {
            super(itemView);
            mImgIv = (ImageView) itemView.findViewById(R.id.search_item_iv_img);
            amountTv = (TextView)itemView.findViewById(R.id.search_item_tv_amount);
            dateTv = (TextView)itemView.findViewById(R.id.search_item_tv_date);
            remarkTv = (TextView)itemView.findViewById(R.id.search_item_tv_remark);
            typeTv = (TextView)itemView.findViewById(R.id.search_item_tv_type);
            itemView.setOnClickListener(this);
        }

        public void bindData(Item item){
            mItem = item;
            int highColor = ResourcesCompat.getColor(mContext.getResources(), R.color.color_F5A623, null);
            int resId = CommonUtils.getTypeBigDrawableId(item.getItemType());
            mImgIv.setImageResource(resId);
            typeTv.setText(getHighLightKeyWord(highColor,mItem.getItemTypeName(),keyword));
            // Positive item types are formatted as spending with a minus sign and others as income
            // with a plus, both to two decimals, e.g. the symbol followed by "-12.50".
            String amount = item.getItemType() > 0 ? String.format("%s -%.2f", mSymbol, item.getItemMoney()) : String.format("%s +%.2f", mSymbol, item.getItemMoney());
            // The amount is highlighted only for numeric keywords, since the formatted amount
            // holds just the symbol, a sign and digits.
            if(isNumber(keyword)){
                amountTv.setText(getHighLightKeyWord(highColor,amount,keyword));
            }else{
                amountTv.setText(amount);
            }

            // An empty remark hides its line. Both branches set visibility so a recycled holder
            // shows the remark again when the next item has one.
            if(TextUtils.isEmpty(item.getRemark())){
                remarkTv.setVisibility(View.GONE);
            }else{
                remarkTv.setVisibility(View.VISIBLE);
                remarkTv.setText(getHighLightKeyWord(highColor,item.getRemark(),keyword));
            }
            dateTv.setText(DateUtils.formatChineseDate(item.getItemCreate()));

        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // The context is cast to an Activity, so the adapter must be created with one. The
            // item's creation time selects the day to open.
            DailyBillActivity.invoke((Activity)mContext, new Date(mItem.getItemCreate()),mItem,mImgIv);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    public boolean isNumber(String key){
        // Accepts an optional sign, digits and an optional decimal part: "12", "-3.5" and "7."
        // match, while ".5" and "1,000" do not.
        Pattern pattern = Pattern.compile("^[\\-\\+]?[\\d]+\\.?[\\d]*$");
        return pattern.matcher(key).matches();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder=null;
        View view = null;
        switch (viewType){
            case TYPE_LIST_TITLE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_search_title,parent,false);
                viewHolder = new TitleViewHolder(view);
                break;
            case TYPE_REMARK:
                view=LayoutInflater.from(mContext).inflate(R.layout.item_search_item,parent,false);
                viewHolder=new RemarkViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the same view type used in onCreateViewHolder, so each holder cast matches
        // the element at this position.
        int viewType=getItemViewType(position);
        switch (viewType){
            case TYPE_LIST_TITLE:
                TitleViewHolder titleViewHolder=(TitleViewHolder)holder;
                TitleItem titleItem= (TitleItem)mDatas.get(position);
                titleViewHolder.bindData(titleItem);
                break;
            case TYPE_REMARK:
                Item item=(Item)mDatas.get(position);
                RemarkViewHolder remarkViewHolder=(RemarkViewHolder)holder;
                remarkViewHolder.bindData(item);
                break;
        }
    }

}
