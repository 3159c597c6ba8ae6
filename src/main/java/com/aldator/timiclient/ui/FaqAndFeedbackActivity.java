package com.aldator.timiclient.ui;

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

import com.lanbelio.collection.CollectionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

import app.common.stats.EventReporter;
import app.common.FeedbackManager;

import java.util.ArrayList;
import java.util.List;

public class FaqAndFeedbackActivity extends BaseActivity {

    private ViewGroup mFeedbackVg;
    private RecyclerView mFaqRv;

    private ImageView mFeedbackTipIv;
    private FaqAdapter mFaqAdapter;

    private static final String EXTRA_TIMI_OR_DREAM = "EXTRA_TIMI_OR_DREAM";


    public static void startActivity(Context context, boolean timiOrDream) {
        Intent intent = new Intent(context, FaqAndFeedbackActivity.class);
        intent.putExtra(EXTRA_TIMI_OR_DREAM, timiOrDream);
        context.startActivity(intent);
    }

    private static final String ISOPEN = "ISOPEN";
    public static void invoke(Context context,boolean isOpen){
        Intent intent = new Intent(context, FaqAndFeedbackActivity.class);
        intent.putExtra(ISOPEN,isOpen);
        context.startActivity(intent);
    }
    private boolean isOpen;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_feedback);

        mFaqAdapter = new FaqAdapter(this);
        // timi or dream，先默认timi内容
        mFaqAdapter.setTimiOrDream();
        mFaqRv = (RecyclerView) $(R.id.rv_faq);
        mFaqRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mFaqRv.setAdapter(mFaqAdapter);
        mFaqRv.setItemAnimator(null);
        mFeedbackVg = (ViewGroup) $(R.id.vg_feedback);
        mFeedbackVg.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                FeedbackManager.getInstance().openFeedback2();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mFeedbackTipIv = (ImageView) $(R.id.iv_feedback_tip);

        EventReporter.reportFeedBack(this);

        isOpen = getIntent().getBooleanExtra(ISOPEN,false);
        if(isOpen){
            //根据需要，传入一个Position，
            mFaqAdapter.setPosition(14);
            mFaqRv.getLayoutManager().scrollToPosition(mFaqAdapter.getItemCount()-1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int unreadCount = FeedbackManager.getInstance().getUnreadCount();
        if (unreadCount > 0) {
            mFeedbackTipIv.setVisibility(View.VISIBLE);
        } else {
            mFeedbackTipIv.setVisibility(View.INVISIBLE);
        }
    }

    public static class FaqAdapter extends RecyclerView.Adapter {

        private static final int TYPE_WHITE = 0;
        private static final int TYPE_GREY = 1;
        private static final int TYPE_EXPAND = 2;

        private List<FaqItem> mFaqList = new ArrayList<>();

        private List<FaqItem> mTimiList = CollectionUtils.newArrayList(
                new FaqItem("\u5982\u4f55\u5220\u9664\u5df2\u8bb0\u5f55\u7684\u8d26\u76ee\uff1f", "\u8f7b\u70b9\u65f6\u5149\u8f74\u4e0a\u7684\u56fe\u6807\uff0c\u5373\u53ef\u5bf9\u5355\u6761\u8d26\u76ee\u8fdb\u884c\u7f16\u8f91\u6216\u8005\u4fee\u6539\u3002\u5de6\u4fa7\u4e3a\u5220\u9664\u6309\u94ae\uff0c\u53f3\u4fa7\u4e3a\u7f16\u8f91\u6309\u94ae\u3002"),
                new FaqItem("\u5982\u4f55\u6dfb\u52a0\u548c\u7f16\u8f91\u8d26\u76ee\u5206\u7c7b\uff0c\u53ef\u4ee5\u6392\u5e8f\u5417\uff1f", "\u5728\u8bb0\u8d26\u65f6\uff0c\u70b9\u51fb\u5206\u7c7b\u4e2d\u7684\u201c\u7f16\u8f91\u201d\u6309\u94ae\uff0c\u8fdb\u5165\u7f16\u8f91\u5206\u7c7b\uff0c\u70b9\u51fb\u5e95\u90e8\u7684\u201c\u6dfb\u52a0\u5206\u7c7b\u201d\uff0c\u5728\u9875\u9762\u4e2d\u9009\u62e9\u559c\u6b22\u7684\u56fe\u6807\u5e76\u586b\u5199\u5206\u7c7b\u540d\u79f0\u5c31\u53ef\u4ee5\u6dfb\u52a0\u5b8c\u6210\u4e86\u3002\n" +
                        "\u5982\u679c\u9700\u8981\u7f16\u8f91\u5206\u7c7b\uff0c\u70b9\u51fb\u5206\u7c7b\u53f3\u4fa7\u7684\u201c\u221a\u201d\u6216\u8005\u201c\u25cb\u201d\uff0c\u53ef\u4ee5\u5207\u6362\u5206\u7c7b\u662f\u5426\u663e\u793a\u5728\u8bb0\u8d26\u9875\u9762\u3002\n" +
                        "\u5982\u679c\u9700\u8981\u6392\u5e8f\uff0c\u70b9\u51fb\u53f3\u4e0a\u89d2\u7684\u6392\u5e8f\uff0c\u62d6\u52a8\u201c\u2261\u201d\u53ef\u4ee5\u8fdb\u884c\u6392\u5e8f\u3002"),
                new FaqItem("\u6211\u6628\u5929\u5fd8\u8bb0\u8bb0\u8d26\u4e86\uff0c\u6211\u60f3\u8865\u8bb0\u600e\u4e48\u529e\uff1f", "\u8bb0\u8d26\u65f6\uff0c\u70b9\u51fb\u8bb0\u8d26\u952e\u76d8\u5de6\u4fa7\u7684\u201c\u4eca\u5929\u201d\uff0c\u5728\u5f39\u51fa\u7684\u65f6\u95f4\u7a97\u53e3\u4e2d\u9009\u62e9\u60f3\u8981\u8865\u5e10\u7684\u65e5\u671f\uff0c\u5373\u53ef\u6dfb\u52a0\u6307\u5b9a\u65e5\u671f\u7684\u8d26\u76ee\u3002"),
                new FaqItem("\u5982\u4f55\u7ed9\u5355\u6761\u8d26\u76ee\u6dfb\u52a0\u5907\u6ce8\u6216\u8005\u7167\u7247\uff1f", "\u8bb0\u8d26\u65f6\uff0c\u70b9\u51fb\u8bb0\u8d26\u952e\u76d8\u53f3\u4fa7\u7684\u201c\u5907\u6ce8\u201d\u56fe\u6807\uff0c\u5728\u5f39\u51fa\u7684\u5907\u6ce8\u9875\u9762\u4e2d\u5373\u53ef\u6dfb\u52a0\u8d26\u76ee\u5907\u6ce8\u4ee5\u53ca\u7167\u7247\uff0c\u5907\u6ce8\u6700\u591a100\u5b57\u3002"),
                new FaqItem("\u8d26\u672c\u592a\u591a\u4e86\uff0c\u53ef\u4ee5\u7f16\u8f91\u8d26\u672c\uff0c\u6216\u8005\u81ea\u7531\u6392\u5e8f\u5417\uff1f", "\u53ef\u4ee5\u3002\u957f\u6309\u8d26\u672c\uff0c\u8d26\u672c\u9875\u4e0b\u65b9\u5373\u4f1a\u51fa\u73b0\u201c\u5b8c\u6210\u201d\u201c\u5220\u9664\u201d\u201c\u7f16\u8f91\u201d\u6309\u94ae\uff0c\u70b9\u51fb\u201c\u5220\u9664\u201d\u6309\u94ae\u5373\u53ef\u5220\u9664\u8be5\u8d26\u672c\uff0c\u4e5f\u53ef\u4ee5\u5bf9\u8d26\u672c\u8fdb\u884c\u62d6\u52a8\u3001\u6392\u5e8f\u3002"),
                new FaqItem("\u5982\u4f55\u5408\u5e76\u8d26\u672c\uff1f", "\u957f\u6309\u8d26\u672c\uff0c\u5f53\u8d26\u672c\u56fe\u6807\u6643\u52a8\u65f6\uff0c\u628a\u8be5\u8d26\u672c\u79fb\u52a8\u81f3\u60f3\u8981\u5408\u5e76\u7684\u76ee\u6807\u8d26\u672c\u4e0a\u65b9\uff0c\u677e\u624b\u5373\u53ef\u8fdb\u884c\u8d26\u672c\u5408\u5e76\u64cd\u4f5c\u3002\u8d26\u672c\u5408\u5e76\u64cd\u4f5c\u4e0d\u53ef\u64a4\u9500\u3002"),
                new FaqItem("\u5982\u4f55\u66f4\u6362\u8d26\u672c\u80cc\u666f\uff1f", "\u8d26\u672c\u5c01\u9762\u7684\u80cc\u666f\u6682\u65f6\u4e0d\u53ef\u4ee5\u66f4\u6362\u3002\u8d26\u672c\u4e3b\u9875\u4e0a\u65b9\u7684\u80cc\u666f\u5219\u957f\u6309\u5373\u53ef\u66f4\u6362\u3002\u4f60\u53ef\u4ee5\u9009\u62e9\u66f4\u6362\u7cfb\u7edf\u81ea\u5e26\u80cc\u666f\uff0c\u8fd8\u53ef\u4ee5\u81ea\u5b9a\u4e49\u66f4\u6362\u80cc\u666f\u3002"),
                new FaqItem("\u5982\u4f55\u67e5\u770b\u5355\u4e2a\u8d26\u672c\u7684\u603b\u4f59\u989d\uff1f", "\u70b9\u51fb\u4e3b\u9875\u4e0a\u65b9\u7684\u8d26\u672c\u540d\u79f0\uff0c\u5373\u53ef\u663e\u793a\u8be5\u8d26\u672c\u7684\u603b\u4f59\u989d"),
                new FaqItem("\u5982\u4f55\u5206\u4eab\u6bcf\u65e5\u8d26\u5355\uff1f", "\u70b9\u51fb\u65f6\u5149\u8f74\u4e0a\u7684\u8d26\u76ee\uff0c\u5373\u53ef\u8fdb\u5165\u6bcf\u65e5\u8d26\u5355\u754c\u9762\u3002\u70b9\u51fb\u53f3\u4e0a\u89d2\u7684\u5206\u4eab\u7528\u6237\u53ef\u4ee5\u5c06\u8d26\u76ee\u5206\u4eab\u5230\u5fae\u4fe1\u3001QQ\u6216\u8005\u5fae\u535a\u3002"),
                new FaqItem("\u5982\u4f55\u5bfc\u51fa\u8d26\u672c\uff1f", "\u70b9\u51fbApp \u5e95\u90e8\u201c\u6211\u7684\u201d\uff0c\u7136\u540e\u70b9\u51fb\u201c\u5bfc\u51fa\u8d26\u672c\u201d\u5373\u53ef\u3002\u8be5\u529f\u80fd\u662f\u4f1a\u5458\u4e13\u4eab\uff0c\u8d2d\u4e70\u4f1a\u5458\u540e\uff0c\u5df2\u7ed1\u5b9a\u90ae\u7bb1\u7528\u6237\uff0c\u7cfb\u7edf\u4f1a\u76f4\u63a5\u628a\u8d26\u672c\u53d1\u9001\u81f3\u5df2\u7ed1\u5b9a\u90ae\u7bb1\uff1b\u672a\u7ed1\u5b9a\u90ae\u7bb1\u8005\u624b\u52a8\u8f93\u5165\u90ae\u7bb1\u5373\u53ef\u3002\u53ef\u4ee5\u65e0\u9650\u6b21\u5bfc\u51fa\u8d26\u672c\u3002"),


                new FaqItem("\u5982\u4f55\u8bbe\u7f6e\u9884\u7b97\uff1f", "\u5728\u65f6\u5149\u8f74\u5de6\u6ed1\u8fdb\u5165\u5f53\u6708\u5206\u6790\u9875\uff0c\u70b9\u51fb\u5f53\u6708\u9884\u7b97\uff0c\u5c31\u53ef\u4ee5\u8bbe\u7f6e\u9884\u7b97\u5566\u3002\u53ef\u4ee5\u8bbe\u7f6e\u603b\u9884\u7b97\uff0c\u5206\u7c7b\u9884\u7b97\uff0c\u5e76\u4e14\u53ef\u4ee5\u4e3a\u9884\u7b97\u8bbe\u7f6e\u9884\u7b97\u8d77\u59cb\u65e5\u54e6\u3002"),
                new FaqItem("\u9884\u7b97\u8d77\u59cb\u65e5\u662f\u4ec0\u4e48\uff0c\u6709\u4ec0\u4e48\u7528\uff1f", "\u9884\u7b97\u8d77\u59cb\u65e5\u662f\u8bb0\u8d26\u5468\u671f\u5f00\u59cb\u7684\u7b2c\u4e00\u5929\uff0c\u7b80\u5355\u7406\u89e3\uff0c\u5c31\u662f\u53d1\u5de5\u8d44\u7684\u90a3\u5929\uff0c\u8bbe\u7f6e\u597d\u8d77\u59cb\u65e5\u4e4b\u540e\u53ef\u4ee5\u6bcf\u5929\u770b\u5230\u652f\u51fa\u60c5\u51b5\u7684\u53d8\u5316\uff0c\u7406\u6027\u63a7\u5236\u81ea\u5df1\u7684\u5f00\u652f\u54e6\uff01"),
                new FaqItem("\u65f6\u5149\u8f74\u5de6\u6ed1\u9875\u9762\u7684\u5206\u7c7b\u5bf9\u6bd4\u56fe\u662f\u5982\u4f55\u8ba1\u7b97\u7684\uff1f", "\u4e3a\u4e86\u8ba9\u5927\u5bb6\u53ca\u65f6\u4e86\u89e3\u81ea\u5df1\u7684\u6d88\u8d39\u72b6\u51b5\uff0c\u8fd9\u91cc\u9009\u53d6\u7684\u662f\u672c\u6708\u6d88\u8d39\u91d1\u989d\u6700\u591a\u7684\u524d\u4e09\u9879\u3002\u5bf9\u6bd4\u6570\u636e\u662f\u6309\u7167\u672c\u6708\u65e5\u5747\u652f\u51fa\u548c\u4e0a\u6708\u65e5\u5747\u652f\u51fa\u5bf9\u6bd4\u8ba1\u7b97\u7684\uff0c\u6bcf\u5929\u67e5\u770b\u90fd\u80fd\u770b\u5230\u5b9e\u65f6\u53d8\u5316\u54e6\uff01"),
                new FaqItem("\u5982\u4f55\u67e5\u770b\u8bb0\u8d26\u6570\u636e\u7edf\u8ba1\u60c5\u51b5\uff1f", "\u65f6\u5149\u8f74\u9996\u9875\u5de6\u6ed1\uff0c\u8fdb\u5165\u5f53\u6708\u5206\u6790\u9875\u9762\uff0c\u5728\u8be5\u9875\u9762\u53ef\u67e5\u770b\u9884\u7b97\u65e5\u3001\u5f53\u6708\u6536\u5165/\u652f\u51fa/\u7ed3\u4f59\u60c5\u51b5\u3001\u4e0a\u6708\u540c\u671f\u652f\u51fa\u5bf9\u6bd4 Top3\uff0c\u53ca\u66f4\u591a\u7edf\u8ba1\u5206\u6790\u5165\u53e3\uff08\u6c47\u603b\u3001\u6536\u5165\u3001\u652f\u51fa\uff09\u3002\n" +
                        "\u70b9\u51fb\u5165\u53e3\u6c47\u603b/\u6536\u5165/\u652f\u51fa\uff0c\u53ef\u5206\u522b\u8fdb\u5165\u5168\u90e8\u6536\u652f\u6c47\u603b\u9875\u3001\u6211\u7684\u6536\u5165\u6c47\u603b\u9875\u3001\u6211\u7684\u652f\u51fa\u6c47\u603b\u9875\uff0c\u6ce8\u610f\uff0c\u7edf\u8ba1\u6570\u636e\u5747\u4e3a\u672c\u8d26\u672c\u4e0b\u7684\u8d26\u76ee"),
                new FaqItem("\u624b\u673a\u4e00\u76f4\u4e0d\u80fd\u767b\u5f55\u600e\u4e48\u529e\uff1f", "\u8fd9\u79cd\u60c5\u51b5\u4e00\u822c\u90fd\u662f\u624b\u673a\u6ca1\u6709\u7ed9Timi\u7f51\u7edc\u6743\u9650\u7684\u539f\u56e0\u3002\n" +
                        "\u9b45\u65cf\u624b\u673a\uff1a\u6253\u5f00\u624b\u673a\u7ba1\u5bb6\u2192\u8054\u7f51\u63a7\u5236\uff0c\u5728\u201c\u79fb\u52a8\u7f51\u7edc\u201d\u548c\u201c\u65e0\u9650\u7f51\u7edc\u201d\u4e2d\u5206\u522b\u627e\u5230Timi\u8bb0\u8d26\uff0c\u6253\u5f00\u7f51\u7edc\u6743\u9650\uff0c\u5373\u53ef\u89e3\u51b3\u3002\n" +
                        "Vivo\u624b\u673a\uff1a\u6253\u5f00I\u7ba1\u5bb6\u2192\u8f6f\u4ef6\u7ba1\u7406\u2192\u8f6f\u4ef6\u6743\u9650\u7ba1\u7406\u2192\u70b9\u51fb\u8f6f\u4ef6\u2192\u627e\u5230Timi\u8bb0\u8d26app\u2192\u4fe1\u4efb\u8be5\u8f6f\u4ef6\u3002\n" +
                        "Oppo\u624b\u673a\uff1a\u6253\u5f00\u8bbe\u7f6e\u2192\u5176\u4ed6\u8bbe\u5b9a\u2192\u5e94\u7528\u7a0b\u5f0f\u7ba1\u7406\u2192\u627e\u5230Timi\u8bb0\u8d26app\u2192\u6743\u9650\u7ba1\u7406\u2192\u5f00\u542f\u6216\u5173\u95ed\u884c\u52a8\u6570\u636e\uff0c\u9009\u62e9\u201c\u5141\u8bb8\u201d\u5373\u53ef\u3002"),
                new FaqItem("\u8fd8\u6709\u5176\u4ed6\u95ee\u9898\uff0c\u5982\u4f55\u8054\u7cfb\u4f60\u4eec\uff1f", "\u90a3\u5c31\u76f4\u63a5\u6765\u52fe\u642dTimi\u9171\u5427\uff08\u5bb3\u7f9e\u8138\uff09" +
                        "\u53ef\u4ee5\u76f4\u63a5\u5728\u5fae\u4fe1\u4e2d\u641c\u7d22\u201cTimi\u65f6\u5149\u8bb0\u8d26\u201d\uff0c\u76f4\u63a5\u5728\u5fae\u4fe1\u4e0a\u95ee\u95ee\u9898\u54e6\u3002\u5982\u679c\u6709\u66f4\u591a\u9700\u8981\uff0c\u8fd8\u53ef\u4ee5\u62e8\u6253\u6211\u4eec\u7684\u5ba2\u670d\u7535\u8bdd\uff1a010-12345678\u5de5\u4f5c\u65f6\u95f4\u4e3a\u5468\u4e00\u5230\u5468\u4e94\u768410:00-19:00\uff0c\u6b22\u8fce\u52fe\u642d\uff0c\u6211\u4eec\u4f1a\u5c3d\u6700\u5927\u7684\u52aa\u529b\u5e2e\u4f60\u89e3\u51b3\u95ee\u9898\u54d2~")
        );


        private static int INVALID_EXPAND_POSITION = -1;
        private int mExpandPosition = INVALID_EXPAND_POSITION;

        public FaqAdapter(Context context) {
        }

        @Override
        public int getItemCount() {
            return mFaqList.size();
        }

        @Override
        public int getItemViewType(int position) {

            if (mExpandPosition == position) {
                return TYPE_EXPAND;
            }

            if (position % 2 == 0) {
                return TYPE_WHITE;
            }

            return TYPE_GREY;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            int type = getItemViewType(position);
            switch (type) {
                case TYPE_WHITE:
                case TYPE_GREY:
                    TextView titleTv = holder.itemView.findViewById(R.id.tv_title);
                    titleTv.setText(String.format("Q%d: %s", position + 1, mFaqList.get(position).question));

                    View rootView = holder.itemView;
                    rootView.setBackgroundColor(rootView.getResources().getColor(type == TYPE_WHITE ? R.color.common_white : R.color.common_gray_light));

                    break;

                case TYPE_EXPAND:
                    TextView qTv = holder.itemView.findViewById(R.id.tv_q);
                    TextView questionTv = holder.itemView.findViewById(R.id.tv_title);
                    TextView answerTv = holder.itemView.findViewById(R.id.tv_content);

                    qTv.setText(String.format("Q%d: ", position + 1));
                    questionTv.setText(mFaqList.get(position).question);
                    answerTv.setText(mFaqList.get(position).answer);

                    break;

                default:
                    break;
            }

            holder.itemView.setTag(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            int layoutId = viewType == TYPE_EXPAND ? R.layout.view_faq_expand : R.layout.view_faq;

            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {

                    int position = (Integer) v.getTag();

                    if (mExpandPosition == position) {
                        mExpandPosition = INVALID_EXPAND_POSITION;
                    } else {
                        mExpandPosition = position;
                    }

                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            FaqViewHolder holder = new FaqViewHolder(itemView);

            return holder;
        }

        public void setPosition(int position){
            mExpandPosition = position;
            notifyDataSetChanged();
        }
        public void setTimiOrDream() {
            mFaqList = mTimiList;
            notifyDataSetChanged();
        }

        public static class FaqItem {

            public FaqItem(String q, String a) {
                question = q;
                answer = a;
            }

            public String question;
            public String answer;

        }

        public static class FaqViewHolder extends RecyclerView.ViewHolder {

            public FaqViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
