/*
 * Shows one row for each first-level category of the current book and lets the user set or clear
 * that category's budget. onCreate loads the book's saved budgets and the user's sorted
 * categories. It pairs each category with its saved budget, or with a zero-value placeholder, and
 * gives the resulting list to the Adapter. Each bound row gets an ItemClickListener that holds
 * that row's budget object, so edits change the list in place and the whole list is then saved
 * through BookManager. ButterKnife binding has to follow setContentView.
 */
package com.aldator.timiclient.budget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanbelio.lang.Transformer;
import com.aldator.timiclient.R;
import com.aldator.timiclient.model.BookCategoryBudget;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.utils.CommonUtils;

import app.content.BillRepository;
import app.ads.BookManager;
import app.ads.UserSession;

import java.util.List;

public class SetCategoryBudgetActivity extends BaseActivity {
    @BindView(R.id.rv)
    public RecyclerView mRv;
    private Adapter mAdapter;

    public SetCategoryBudgetActivity() {
        super();
    }

    /**
     * Starts this screen with a plain intent. No extras are passed, because the book and user are
     * read from BookManager and UserSession inside onCreate.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SetCategoryBudgetActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_set_category_budget);
        // Binding needs the layout inflated first, otherwise mRv would not be found and the
        // binding would fail.
        ButterKnife.bind(this);
        mAdapter = new Adapter();
        final List<BookCategoryBudget> budgets = BillRepository.getInstance().getBudgetsForBook(BookManager.getInstance().getCurrentBookId());
        final List<CategoryLevel1Bean> categories = BillRepository.getInstance().getSortedCategories(UserSession.getInstance().getUserId(), false);
        // The transform below picks one budget entry for each category, so the rows follow the
        // category order and never the order of the saved budgets.
        mAdapter.setDataList(Transformer.foreach(categories, new Transformer.One2One<CategoryLevel1Bean, BookCategoryBudget>() {
            @Override
            public BookCategoryBudget transform(CategoryLevel1Bean category) {
                // This is a linear search by category type. If two saved budgets share a type, the
                // first one wins. For example, with budgets typed 3 and 7, a category of type 7
                // gets the second budget.
                for (BookCategoryBudget budget : budgets) {
                    if (budget.categoryTypeValue == category.typeValue) {
                        return budget;
                    }
                }
                // Zero means no budget. This entry exists only in the list, which is passed whole
                // to BookManager.updateBudget when any row changes.
                return new BookCategoryBudget(BookManager.getInstance().getCurrentBookId(), category.typeValue, 0);
            }
        }));
        mRv.setAdapter(mAdapter);
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The data list was set before the adapter was attached, and this call asks the
        // RecyclerView to draw all rows from it.
        mAdapter.notifyDataSetChanged();
    }

    public class Adapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * This field is package-visible so that ItemClickListener and BudgetInputListener can pass
         * the whole list to BookManager.updateBudget after any single change.
         */
        List<BookCategoryBudget> mDataList;
        // the owning activity, used by the item click listeners
        final SetCategoryBudgetActivity activity = SetCategoryBudgetActivity.this;

        private Adapter() {
        }

        public void setDataList(List<BookCategoryBudget> dataList) {
            this.mDataList = dataList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_budget, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final BookCategoryBudget budget = mDataList.get(position);
            // The category bean is looked up again on every bind from the budget's type, and its
            // shown name labels both the row and the input dialog title.
            final CategoryLevel1Bean bean = BillRepository.getInstance().getCategoryLevel1ByType(budget.categoryTypeValue);
            final int iconRes = CommonUtils.getTypeBigDrawableId(budget.categoryTypeValue);
            holder.icoIv.setImageResource(iconRes);
            holder.nameTv.setText(bean.getShownName());
            // A non-zero budget shows the label with two decimals, so 1500 is shown ending in
            // 1500.00, and uses the selected icon. Zero hides the label and uses the normal icon.
            if (budget.value != 0) {
                holder.budgetTv.setVisibility(View.VISIBLE);
                holder.budgetTv.setText(String.format("预算%.2f", budget.value));
                holder.mIv.setImageResource(R.drawable.type_select);
            } else {
                holder.budgetTv.setVisibility(View.GONE);
                holder.mIv.setImageResource(R.drawable.type_normal);
            }
            // A new listener is made on every bind, so a tap always acts on the budget and
            // position of the data the row currently shows.
            holder.itemView.setOnClickListener(new ItemClickListener(this, budget, iconRes, bean, position));
        }

        @Override
        public int getItemCount() {
            // The list is null until setDataList runs, and in that case the adapter reports no
            // rows.
            return mDataList == null ? 0 : mDataList.size();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_ico)
        public ImageView icoIv;
        @BindView(R.id.tv_name)
        public TextView nameTv;
        @BindView(R.id.tv_budget)
        public TextView budgetTv;
        @BindView(R.id.iv)
        public ImageView mIv;

        public ViewHolder(View v) {
            super(v);
            // ButterKnife fills the four view fields through
            // SetCategoryBudgetActivity$ViewHolder_ViewBinding.
            ButterKnife.bind(this, v);
        }
    }
}
