/*
 * Lets the user add a new first-level category by picking an icon from a six-column grid and
 * typing a name. invoke starts the screen with an income or expense flag, and each onResume
 * reloads that type's categories for the current user through bindData into AddCateAdapter. The
 * first load or a grid tap clones a category into mCurrentCategoryLevel1Bean and shows its large
 * icon, while a watcher caps the name by a weighted length. On completion the clone is renamed and
 * flagged, saved through BillRepository, a full sync is started, and the screen closes with a
 * slide-up animation.
 */
package com.aldator.timiclient.addCategory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.utils.CommonUtils;

import app.ads.UserSession;
import app.content.BillRepository;
import app.net.callback.EmptyResultSubscriber;
import app.network.SyncManager;

import java.util.List;

public class AddCateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the income flag; when the extra is absent, onCreate reads false,
     * meaning expense categories.
     */
    private static final String IS_INCOME = "IS_INCOME";
    private RecyclerView mRv;
    private static final int PAGE_COLUMN = 6; //一行的列数
    private View mBackView;
    private View mCompleteView;
    private ImageView mTypeIconIv;
    private EditText mTypeNameEt;
    /**
     * Working copy of the chosen category, set from bean.clone(), so the edits in addSuccess apply
     * to the returned copy rather than to the list element bound in the grid.
     */
    private CategoryLevel1Bean mCurrentCategoryLevel1Bean;

    private boolean mIsIncome = false;

    public static void invoke(final Activity context, boolean isIncome) {
        Intent intent = new Intent(context, AddCateActivity.class);
        intent.putExtra(IS_INCOME, isIncome);
        context.startActivity(intent);
        // Pairs the slide-in-from-top entry with the slide-out-to-top exit applied in finish.
        context.overridePendingTransition(R.anim.in_from_top, R.anim.stay_300);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this transition replaces the default one; both the back
        // button and addSuccess close through here and get the same exit.
        overridePendingTransition(0, R.anim.out_to_top);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_complete_add_cate:
                complete();
                break;
        }
        // Analytics tracking runs for every click, whichever view was handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is read from the launching intent, so every later bindData loads income or
        // expense categories to match.
        mIsIncome = getIntent().getBooleanExtra(IS_INCOME, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cate);
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        //重新加载
        bindData();
    }

    private void bindData() {
        // Runs on each resume, so categories changed elsewhere show up when the user returns; the
        // list is filtered by the current user's id and mIsIncome.
        List<CategoryLevel1Bean> list = BillRepository.getInstance().getCategoryList(UserSession.getInstance().getId2(), mIsIncome);

        AddCateAdapter adapter = (AddCateAdapter)mRv.getAdapter();
        adapter.setData(list);

        // Picks the first category only when nothing is chosen yet, so a user's pick survives
        // leaving and returning; a null or empty list leaves the selection null.
        if (mCurrentCategoryLevel1Bean == null && list != null && list.size() > 0) {
            copyAndSetCurrentItemType(list.get(0));
        }
    }

    private void copyAndSetCurrentItemType(CategoryLevel1Bean bean) {
        if (bean == null) {
            return;
        }
        mCurrentCategoryLevel1Bean = bean.clone();

        mTypeIconIv.setImageResource(CommonUtils.getTypeBigDrawableId(mCurrentCategoryLevel1Bean.getTypeValue()));
    }

    private void complete() {
        String name = mTypeNameEt.getText().toString();
        if (TextUtils.isEmpty(name)) {
            // An empty name blocks saving; whitespace-only text still passes, because
            // TextUtils.isEmpty checks only length.
            toast("分类名称不能为空哦");
        } else {
            addSuccess(name);
        }
    }

    /**新增一级分类成功*/
    private void addSuccess(String name) {
        mCurrentCategoryLevel1Bean.setTypeAlias(name);
        mCurrentCategoryLevel1Bean.setHasRenamed(true);
        mCurrentCategoryLevel1Bean.setSelected(true);

        BillRepository.getInstance().saveCategory(mCurrentCategoryLevel1Bean);
        // The sync result is discarded by EmptyResultSubscriber, and finish does not wait for it.
        SyncManager.getInstance().syncAllData().subscribe(new EmptyResultSubscriber());

        finish();
    }

    /**初始化代码*/
    private void initView() {
        mBackView = $(R.id.iv_back);
        mCompleteView = $(R.id.tv_complete_add_cate);
        mTypeIconIv = (ImageView)$(R.id.iv_type_image);
        mTypeNameEt = (EditText)$(R.id.et_type_name);


        mRv = (RecyclerView)$(R.id.rv_cate);
        initRecyclerView();

        mBackView.setOnClickListener(this);
        mCompleteView.setOnClickListener(this);

        /**长度限制8个字符*/
        mTypeNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (TextUtils.isEmpty(editable)) {
                    return;
                }

                // Weighted length with a limit of 8: a character whose default-charset encoding
                // takes more than one byte counts 2, any other counts 1. Example: "abcdefgh"
                // totals 8 and stays, a ninth letter makes 9 and is trimmed; four Chinese
                // characters total 8, a fifth makes 10.
                int length = 0;
                try {
                    for (int i = 0; i < editable.length(); i++) {
                        String temp = editable.charAt(i) + "";
                        if (temp.getBytes().length > 1) {
                            length += 2;
                        } else {
                            length += 1;
                        }
                    }
                    if (length > 8) {
                        // Drops the final character; setText fires this watcher again, which
                        // re-counts the shorter text. Any exception is swallowed and leaves the
                        // text as it was.
                        mTypeNameEt.setText(editable.subSequence(0, editable.length() - 1));
                        mTypeNameEt.setSelection(editable.length() - 1);
                        toast("类别名称已达到限定长度");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void initRecyclerView() {
        mRv.setHasFixedSize(true);

        // PAGE_COLUMN, six, icons per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, PAGE_COLUMN);
        mRv.setLayoutManager(layoutManager);

        AddCateAdapter adapter = new AddCateAdapter(this);
        adapter.setOnItemClickListener(new AddCateAdapter.OnItemClickListener() {
            @Override
            public void onClick(CategoryLevel1Bean bean) {
                // A grid tap replaces the working copy with a fresh clone of the tapped category
                // and updates the large icon.
                copyAndSetCurrentItemType(bean);
            }
        });
        mRv.setAdapter(adapter);
    }
}
