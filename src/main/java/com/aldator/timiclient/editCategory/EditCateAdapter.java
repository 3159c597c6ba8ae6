/*
 * Binds the category rows and handles all editing on them: selecting or deselecting a category,
 * sliding a row left to reveal delete and deselect buttons, and reordering by drag. Each change to
 * the list or to a selection is saved through BillRepository and followed by recordOrder, which
 * writes the current type-value order to a UserSession cache. Two animation modes share state:
 * mOpViewHolder holds the single row whose buttons are slid open, and mSortModel shifts the right
 * container of every row, with slide-in refused while sorting. Handlers find a row's bean through
 * the R.id.data_item tag set in onBindViewHolder.
 */
package com.aldator.timiclient.editCategory;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.utils.CommonUtils;

import app.content.BillRepository;
import app.network.SyncManager;
import app.ads.BookManager;
import app.ads.UserSession;
import app.net.callback.EmptyResultSubscriber;

import java.util.Collections;
import java.util.List;

public class EditCateAdapter extends RecyclerView.Adapter<EditCateAdapter.ViewHolder>{

    /**
     * A negative scrollX shifts a view's content right, so outside sort mode each right container
     * sits 37dp right of its laid-out place; sort mode brings it back to 0.
     */
    private static final int SORT_SCROLL_X = -CommonUtils.dp2px(37);

    private boolean mSortModel = false;
    private boolean mIsIncome = false;//仅仅为了缓存排序
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CategoryLevel1Bean> mData;
    private RecyclerView mRecyclerView;
    /**
     * At most one row is open at a time: setNewOpView closes it before opening another, and any
     * touch on the list closes it.
     */
    private ViewHolder mOpViewHolder;
    /**
     * Kept so its white background can be restored when the drag ends or another row is dragged.
     */
    private ViewHolder mDragViewHolder;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * These animators are created once and reused for every row by changing their target and
     * values.
     */
    private ValueAnimator mSortSlideAnim;
    private ObjectAnimator mSlideInAnim;
    private ObjectAnimator mSlideOutAnim;

    public EditCateAdapter(Context context, @NonNull RecyclerView recyclerView){
        mContext = context;
        mRecyclerView = recyclerView;
        mLayoutInflater = LayoutInflater.from(context);
        mItemTouchHelper = new ItemTouchHelper(new CateListCallBack(mRecyclerView));
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returns false so the touch still reaches the rows and ItemTouchHelper after the
                // open row starts closing.
                if (mOpViewHolder != null){
                    slideOutOpView();
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * The category is not deleted from BillRepository: its alias, renamed flag and selection are
     * cleared and saved, and it leaves only this list.
     */
    private void deleteItemType(ViewHolder viewHolder){
        CategoryLevel1Bean level1Bean = (CategoryLevel1Bean)viewHolder.itemView.getTag(R.id.data_item);

        level1Bean.setHasRenamed(false);
        level1Bean.setTypeAlias("");
        level1Bean.setSelected(false);
        BillRepository.getInstance().saveCategory(level1Bean);

        // The bean is removed by object, then notifyItemRemoved uses the holder's adapter
        // position, which still points at the old slot because the adapter has not been notified
        // yet.
        mData.remove(level1Bean);
        notifyItemRemoved(viewHolder.getAdapterPosition());
        recordOrder();
        // The category's budget in the current book is deleted as well, then a full sync starts
        // with an EmptyResultSubscriber.
        BillRepository.getInstance().deleteBudget(BookManager.getInstance().getCurrentBookId(),level1Bean.typeValue);
        //Đồng bộ dữ liệu
        SyncManager.getInstance().syncAllData().subscribe(new EmptyResultSubscriber());


    }

    /**
     * A null bean counts as custom; otherwise any bean not marked default is custom.
     */
    private boolean isCustomCategory(CategoryLevel1Bean bean){
        return (bean == null || !bean.isDefault());
    }

    /**
     * Type values 0 and 1 are locked: they show the disabled icon and ignore status clicks.
     */
    private boolean isLockedCategory(CategoryLevel1Bean bean){
        return (bean != null && (bean.getTypeValue() == 0 || bean.getTypeValue() == 1));
    }

    private void recordOrder() {
        try {
            if (null != mData) {
                // Example: type values 3, 7 and 12 give "3|7|12" once deleteCharAt drops the
                // trailing separator. On an empty list deleteCharAt(-1) throws, and the catch
                // leaves the cache unchanged.
                StringBuffer orderBuffer = new StringBuffer();
                for (CategoryLevel1Bean item : mData) {
                    orderBuffer.append(item.getTypeValue());
                    orderBuffer.append("|");
                }

                orderBuffer.deleteCharAt(orderBuffer.length() - 1);
                // mIsIncome picks the cache: the income order goes to setAvatarCache, the other
                // order to setEmailCache.
                if (mIsIncome) {
                    UserSession.getInstance().setAvatarCache(orderBuffer.toString());
                } else {
                    UserSession.getInstance().setEmailCache(orderBuffer.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the new selection and rebinds the row so its status icon updates; on deselect it also
     * deletes the category's budget in the current book.
     */
    private void setItemTypeSelected(ViewHolder viewHolder, boolean select){
        CategoryLevel1Bean level1Bean = (CategoryLevel1Bean)viewHolder.itemView.getTag(R.id.data_item);
        level1Bean.setSelected(select);
        BillRepository.getInstance().saveCategory(level1Bean);

        notifyItemChanged(viewHolder.getAdapterPosition());
        recordOrder();
        if (!select)
            BillRepository.getInstance().deleteBudget(BookManager.getInstance().getCurrentBookId(), level1Bean.typeValue);
    }

    private void slideInOpView(ViewHolder holder, boolean showUnselect){
        // Refused in sort mode, so no row opens while sorting.
        if (mSortModel || holder == null)
            return;

        mOpViewHolder = holder;

        int length;

        // Example: a 60px delete view plus a 60px deselect view scroll the row to 120px; with
        // deselect hidden, the row scrolls only 60px.
        if (showUnselect){
            holder.mUnSelectView.setVisibility(View.VISIBLE);
            length = holder.mDeleteView.getWidth()+holder.mUnSelectView.getWidth();
        } else {
            holder.mUnSelectView.setVisibility(View.GONE);
            length = holder.mDeleteView.getWidth();
        }

        if (mSlideInAnim == null)
            mSlideInAnim = ObjectAnimator.ofInt(holder.itemView, "scrollX", 0, CommonUtils.dp2px(150)).setDuration(300);
        mSlideInAnim.setIntValues(0, length);
        mSlideInAnim.setTarget(mOpViewHolder.itemView);
        mSlideInAnim.start();
    }

    private void slideOutOpView(){
        if (mSortModel)
            return;
        if (mOpViewHolder == null)
            return;

        if (mSlideOutAnim == null)
            mSlideOutAnim = ObjectAnimator.ofInt( mOpViewHolder.itemView, "scrollX", CommonUtils.dp2px(150), 0).setDuration(300);

        // Starting from the current scrollX lets a row that is still sliding in return smoothly
        // from wherever it has reached.
        int beginX = mOpViewHolder.itemView.getScrollX();
        mSlideOutAnim.setIntValues( beginX, 0);

        mSlideOutAnim.setTarget(mOpViewHolder.itemView);
        mSlideOutAnim.start();
        // Cleared right away, so a repeat call before the animation ends does nothing.
        mOpViewHolder = null;
    }

    @Override
    public int getItemCount() {
        return (mData == null) ? 0 : mData.size();
    }

    public boolean isSortModel(){
        return mSortModel;
    }

    /**
     * Swaps the two entries, moves the row views and saves the new order.
     */
    public boolean moveItem(int fromPos, int toPos){
        Collections.swap(mData, fromPos, toPos);
        notifyItemMoved(fromPos, toPos);
        recordOrder();
        return true;
    }

    /**
     * With a null holder, which arrives when the drag ends, this only resets the previous row and
     * clears the field.
     */
    public void onDraggedChanged(RecyclerView.ViewHolder selectedViewHolder){
        if (mDragViewHolder != null){
            mDragViewHolder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        if (selectedViewHolder != null)
            selectedViewHolder.itemView.setBackgroundResource(R.drawable.item_edit_cate_drag_bg);
        mDragViewHolder = (ViewHolder)selectedViewHolder;
    }

    public void setData(List<CategoryLevel1Bean> data, boolean isIncome){
        // Old data that is null or empty counts as a first load; any later call, such as onResume
        // after adding a category, scrolls to the last row.
        boolean firstLoad = (mData == null) ? true : mData.isEmpty();
        mData = data;
        mIsIncome = isIncome;//仅仅为了缓存排序
        notifyDataSetChanged();
        recordOrder();
        if (!firstLoad){
            mRecyclerView.smoothScrollToPosition(mData.size()-1);
        }
    }

    public void setNewOpView(ViewHolder holder, boolean showUnselect) {
        slideOutOpView();
        slideInOpView(holder, showUnselect);
    }

    public boolean slideSortViews(){
        mSortModel = !mSortModel;

        if( mSortSlideAnim == null ) {
            // The update listener is attached only when the animator is first created, so it is
            // added once; on each frame it scrolls the right container of every row currently
            // shown.
            mSortSlideAnim = ValueAnimator.ofInt(0, SORT_SCROLL_X).setDuration(300);

        mSortSlideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int childCount = mRecyclerView.getChildCount();
                for (int i = 0; i < childCount; ++ i){
                    View childView = mRecyclerView.getChildAt(i);
                    ViewHolder viewHolder = (ViewHolder)mRecyclerView.getChildViewHolder(childView);
                    viewHolder.mRightContainerLl.setScrollX((int)animation.getAnimatedValue());
                }
            }
        });
        }
        // mSortModel has already been flipped: entering sort mode animates from SORT_SCROLL_X to
        // 0, and leaving it animates back.
        if (mSortModel)
            mSortSlideAnim.setIntValues(SORT_SCROLL_X, 0);
        else
            mSortSlideAnim.setIntValues(0, SORT_SCROLL_X);
        mSortSlideAnim.start();

        return mSortModel;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryLevel1Bean data = mData.get(position);
        holder.mTypeIconIv.setImageResource(CommonUtils.getTypeBigDrawableId(data.getTypeValue()));
        holder.mTypeNameTv.setText(data.getShownName());
        // INVISIBLE rather than GONE keeps the tag's space, so rows line up whether or not they
        // are custom.
        holder.mCustomTagTv.setVisibility(isCustomCategory(data)? View.VISIBLE : View.INVISIBLE);

        // The lock check runs first, so a locked row shows the disabled icon whatever its
        // selection.
        if (isLockedCategory(data)) {
            holder.mStatusIv.setImageResource(R.drawable.type_disble);
        } else
            if (data.isSelected()){
            holder.mStatusIv.setImageResource(R.drawable.cate_sel);
        } else {
            holder.mStatusIv.setImageResource(R.drawable.cate_unsel);
        }

        // The tag lets the click, fling and delete handlers find this row's bean without looking
        // up a position.
        holder.itemView.setTag(R.id.data_item, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cateItemView = mLayoutInflater.inflate(R.layout.item_edit_cate, parent, false);
        return new ViewHolder(cateItemView);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mSortModel){
            holder.mRightContainerLl.setScrollX(0);
        } else {
            holder.mRightContainerLl.setScrollX(SORT_SCROLL_X);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView mSortIv;
        public ImageView mTypeIconIv;
        public TextView mTypeNameTv;
        public TextView mCustomTagTv;
        public ImageView mStatusIv;
        public View mRightContainerLl;
        public View mDeleteView;
        public View mUnSelectView;

        public GestureDetectorCompat mGestureDetector;
        /**
         * With a zero threshold, any leftward fling that is more horizontal than vertical counts.
         */
        private final float FLING_SLOP = 0;//FLING手势识别阈值

        public ViewHolder(View itemView) {
            super(itemView);

            mGestureDetector = new GestureDetectorCompat(mContext, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    float distanceX = e2.getX() - e1.getX();
                    float distanceY = e2.getY() - e1.getY();
                    CategoryLevel1Bean bean = (CategoryLevel1Bean)itemView.getTag(R.id.data_item);
                    // A negative distanceX means a leftward fling; only custom rows open, and the
                    // deselect button shows only when the category is selected.
                    if (Math.abs(distanceX) > Math.abs(distanceY) && distanceX < FLING_SLOP
                            && isCustomCategory(bean)) {
                        setNewOpView(ViewHolder.this, bean.isSelected());
                        return true;
                    }

                    return false;
                }
            });

            mSortIv = itemView.findViewById(R.id.iv_sort);
            mTypeIconIv = itemView.findViewById(R.id.iv_type_image);
            mTypeNameTv = itemView.findViewById(R.id.tv_type_name);
            mCustomTagTv = itemView.findViewById(R.id.tv_custom_tag);
            mStatusIv = itemView.findViewById(R.id.iv_cate_status);

            mRightContainerLl = itemView.findViewById(R.id.ll_right_container);
            mDeleteView = itemView.findViewById(R.id.tv_delete);
            mUnSelectView = itemView.findViewById(R.id.tv_unselect);

            mStatusIv.setOnClickListener(this);
            mDeleteView.setOnClickListener(this);
            mUnSelectView.setOnClickListener(this);

            mSortIv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()){
                        case MotionEvent.ACTION_DOWN:
                            // Touching the sort icon starts a drag at once, without waiting for a
                            // long press.
                            mItemTouchHelper.startDrag(mRecyclerView.getChildViewHolder(itemView));
                            break;
                        default:break;
                    }
                    return false;
                }
            });

            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch on the row, so the detector receives the
                    // whole gesture, including the later events of a fling.
                    mGestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }

        private void clickStatusBtn(){
            // Ignored in sort mode and while this row's buttons are open.
            if (mSortModel || mOpViewHolder == this)
                return;

            CategoryLevel1Bean typeBean = (CategoryLevel1Bean)itemView.getTag(R.id.data_item);
            if (isLockedCategory(typeBean))
                // 固定分类不响应点击
                return;

            // A selected custom category opens its delete and deselect buttons instead of being
            // deselected directly; every other unlocked category just toggles.
            if (isCustomCategory(typeBean) && typeBean.isSelected()){
                setNewOpView(this, true);
            } else {
                setItemTypeSelected(this, !typeBean.isSelected());
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_cate_status:
                    clickStatusBtn();
                    break;
                case R.id.tv_delete:
                    deleteItemType(this);
                    break;
                case R.id.tv_unselect:
                    setItemTypeSelected(this, false);
                    break;
                default:break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
