/*
 * Shows a help screen with a vertical list of fixed FAQ entries that expand to show their answers,
 * plus a feedback button and an unread-indicator icon. onCreate attaches FaqAdapter to the list
 * and sets the button's click handler. onResume sets the indicator from the unread count in
 * PreferenceStore, and the feedback branch of the click handler resets that count to zero. In the
 * adapter, the single expandedPosition field decides getItemViewType, which picks both the layout
 * in onCreateViewHolder and the binding branch in onBindViewHolder. Each row's view tag holds its
 * position, so the shared click listener knows which row was tapped.
 */
package com.aldator.timiclient.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbelio.collection.MapUtils;
import com.aldator.timiclient.ActivityLauncher;
import com.aldator.timiclient.R;
import com.aldator.timiclient.storage.PreferenceStore;
import com.aldator.timiclient.network.TokenEncoder;
import com.aldator.timiclient.service.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FaqAndFeedback extends BaseActivity {

    private LinearLayout feedbackButton;
    private RecyclerView recyclerView;
    private ImageView feedbackTip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_feedback);
        recyclerView = $(R.id.rv_faq);
        // Uses a vertical, non-reversed layout, so the first question sits at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new FaqAdapter(this));
        // With no item animator, the full rebinds caused by notifyDataSetChanged swap rows between
        // collapsed and expanded layouts without any change animation.
        recyclerView.setItemAnimator(null);
        feedbackButton = $(R.id.rl_feedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison ignores case, so a device whose Build.MANUFACTURER matches this
                // literal in any casing takes the clipboard branch. Every other device takes the
                // feedback branch.
                if ("Xiaomi".compareToIgnoreCase(Build.MANUFACTURER) == 0) {
                    //Copy QQ group number
                    try {
                        String qqGroup = "100000001";
                        final ClipData clipData = ClipData.newPlainText("text", qqGroup);
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(clipData);
                    } catch (Exception e) {
                        // A clipboard failure is only printed, so the toast below is still shown.
                        e.printStackTrace();
                    }
                    Toast.makeText(FaqAndFeedback.this, "请加客服QQ群: 100000001 (已复制到剪贴板)", Toast.LENGTH_LONG).show();
                } else {
                    JSONObject userInfo = null;
                    try {
                        // org.json parses this text leniently, accepting single quotes and
                        // unquoted keys. The token passes through TokenEncoder first, and the user
                        // id is inserted without quotes, so it becomes a bare JSON value.
                        userInfo = new JSONObject(String.format("{auth_token: '%s', device_id: '%s', user_id: %s}",
                                TokenEncoder.encode(PreferenceStore.getInstance().getToken()), PreferenceStore.getInstance().getDeviceId(), UserSession.getInstance().getUserId()));
                    } catch (Exception e) {
                        // If parsing throws, userInfo stays null and that null is still passed to
                        // the next call.
                        e.printStackTrace();
                    }
                    com.alibaba.sdk.android.feedback.a.a.a(userInfo);
                    com.alibaba.sdk.android.feedback.a.a.a(MapUtils.of("toAvatar", "http://image2.example/assets/user/assistant.jpg", "avatar", UserSession.getInstance().getAvatarUrl()));
                    com.alibaba.sdk.android.feedback.a.a.a(FaqAndFeedback.this);
                    // Zeroing the count here means onResume hides the tip once the user comes back
                    // to this screen.
                    PreferenceStore.getInstance().setFeedbackUnreadCount(0);
                }
            }
        });
        feedbackTip = $(R.id.iv_feedback_tip);
        ActivityLauncher.onFaqAndFeedbackCreated(FaqAndFeedback.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // INVISIBLE keeps the icon's space in the layout, so showing or hiding the tip does not
        // shift neighbouring views.
        feedbackTip.setVisibility(PreferenceStore.getInstance().getFeedbackUnreadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The holder stores no view references, so onBindViewHolder looks up its TextViews on every
     * bind.
     */
    private static class FaqViewHolder extends RecyclerView.ViewHolder {
        public FaqViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class FaqAdapter extends RecyclerView.Adapter {
        private static class FaqItem {
            public String question;
            public String answer;
            public FaqItem(String question, String answer) {
                this.question = question;
                this.answer = answer;
            }
        }

        /**
         * List order is fixed at construction, and each index is the displayed question number
         * minus one.
         */
        private List<FaqItem> items = new ArrayList<>();

        /**
         * A value of -1 means no row is expanded. Because this is one int, at most one row can be
         * expanded at a time.
         */
        private int expandedPosition = -1;

        public FaqAdapter(Context context) {
            items.add(new FaqItem("如何删除已记录的账目？", "轻点时光轴上的图标，即可对单条账目进行编辑或者修改。左侧为删除按钮，右侧为编辑按钮。"));
            items.add(new FaqItem("如何添加和编辑账目分类，可以排序吗？", "在记账时，点击分类中的“编辑”按钮，进入编辑分类，点击底部的“添加分类”，在页面中选择喜欢的图标并填写分类名称就可以添加完成了。\n如果需要编辑分类，点击分类右侧的“√”或者“○”，可以切换分类是否显示在记账页面。\n如果需要排序，点击右上角的排序，拖动“≡”可以进行排序。"));
            items.add(new FaqItem("我昨天忘记记账了，我想补记怎么办？", "记账时，点击记账键盘左侧的“今天”，在弹出的时间窗口中选择想要补帐的日期，即可添加指定日期的账目。"));
            items.add(new FaqItem("如何给单条账目添加备注或者照片？", "记账时，点击记账键盘右侧的“备注”图标，在弹出的备注页面中即可添加账目备注以及照片，备注最多40字。"));
            items.add(new FaqItem("账本太多了，可以编辑账本，或者自由排序吗？", "可以。长按账本，账本页下方即会出现“取消”“删除”“编辑”按钮，点击“删除”按钮即可删除该账本，也可以对账本进行拖动、排序。"));
            items.add(new FaqItem("如何合并账本？", "长按账本，当账本图标晃动时，把该账本移动至想要合并的目标账本上方，松手即可进行账本合并操作。账本合并操作不可撤销。"));
            items.add(new FaqItem("如何更换账本背景？", "账本封面的背景暂时不可以更换。账本主页上方的背景则长按即可更换。你可以选择更换系统自带背景，还可以自定义更换背景。"));
            items.add(new FaqItem("如何查看单个账本的总余额？", "点击主页上方的账本名称，即可显示该账本的总余额"));
            items.add(new FaqItem("如何分享每日账单？", "点击时光轴上的账目，即可进入每日账单界面。点击右上角的分享用户可以将账目分享到微信、QQ或者微博。"));
            items.add(new FaqItem("如何导出账本？", "点击账本页的个人头像，进入个人中心界面，点击“导出账本”即可导出。已绑定邮箱的用户，系统会直接把账本发送至已绑定邮箱。未绑定邮箱者输入想要接收的邮箱即可。24小时之内可导出3次。"));
            items.add(new FaqItem("如何设置预算？", "在时光轴左滑进入当月分析页，点击当月预算，就可以设置预算啦。可以设置总预算，分类预算，并且可以为预算设置预算起始日哦。"));
            items.add(new FaqItem("预算起始日是什么，有什么用？", "预算起始日是记账周期开始的第一天，简单理解，就是发工资的那天，设置好起始日之后可以每天看到支出情况的变化，理性控制自己的开支哦！"));
            items.add(new FaqItem("时光轴左滑页面的分类对比图是如何计算的？", "为了让大家及时了解自己的消费状况，这里的对比数据是按照本月日均支出和上月日均支出对比计算的，每天查看都能看到实时变化哦！"));
            items.add(new FaqItem("如何查看饼图和折线图？", "时光轴首页左滑，当月分析页点击下侧的支出（饼图）、收入（条状图）、汇总（折线图）查看详细账目情况"));
            items.add(new FaqItem("好规划是什么，我存入的钱安全吗？", "好规划是专业的理财服务平台，和Timi同属示例科技公司，其团队均具备国际认证金融理财师CFP/AFP资质和多年理财服务经验。\n" +
                    "安全保障：1）通过好规划平台购买的所有产品，资金的进出均为同一张银行卡，他人无法盗用；2）银行建立第三方专用账户；3）P2P债权均受到宜信还款风险专用账户的保障，如有逾期，由该风险金账户先行兑付。"));
            items.add(new FaqItem("还有其他问题，如何联系你们？", "那就直接来勾搭Timi酱吧（害羞脸）可以直接在微信中搜索”Timi时光记账“，直接在微信上问问题哦。或者加入Timi时光记账的用户群，Q100000002，认真生活的小伙伴都在这里哦~如果有更多需要，还可以拨打我们的客服电话：010-55500000\n" +
                    "工作时间为周一到周五的10:00-19:00，欢迎勾搭，我们会尽最大的努力帮你解决问题哒~"));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutId = R.layout.view_faq;
            // View type 2 inflates the expanded layout, while types 0 and 1 share the collapsed
            // layout and differ only in background colour.
            if (viewType == 2) {
                layoutId = R.layout.view_faq_expand;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position stored by onBindViewHolder. For example, tapping row 3
                    // while row 3 is expanded sets -1 and collapses it. Tapping row 5 while row 3
                    // is expanded moves expansion to 5, which also collapses row 3.
                    int position = (Integer)v.getTag();
                    if (expandedPosition == position) {
                        expandedPosition = -1;
                    } else {
                        expandedPosition = position;
                    }
                    // A full refresh is used because up to two rows change view type at once: the
                    // one closing and the one opening.
                    notifyDataSetChanged();
                }
            });
            return new FaqViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                case 1: {
                    TextView titleView = (TextView)holder.itemView.findViewById(R.id.tv_title);
                    // Numbering is one-based, so position 0 shows as "Q1: " followed by its
                    // question.
                    titleView.setText(String.format("Q%d: %s", position + 1, items.get(position).question));
                    // Collapsed rows alternate colours by parity: even positions are white and odd
                    // positions light gray.
                    holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(viewType == 0 ? R.color.common_white : R.color.common_gray_light));
                    break;
                }
                case 2: {
                    TextView qView = (TextView)holder.itemView.findViewById(R.id.tv_q);
                    TextView titleView = (TextView)holder.itemView.findViewById(R.id.tv_title);
                    TextView contentView = (TextView)holder.itemView.findViewById(R.id.tv_content);
                    // The expanded layout shows the number and the question text in separate
                    // views, with the answer below them.
                    qView.setText(String.format("Q%d: ", position + 1));
                    titleView.setText(items.get(position).question);
                    contentView.setText(items.get(position).answer);
                    break;
                }
            }
            // The tag must be reset on every bind, because recycled holders are reused for other
            // positions and a stale tag would toggle the wrong row.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The expanded check runs before the parity check, so it takes precedence. With
            // expandedPosition 4, position 4 returns 2 instead of 0, and position 3 still returns
            // 1.
            if (expandedPosition == position) return 2;
            if (position % 2 == 0) return 0;
            return 1;
        }
    }

    /**
     * Starts the screen from any Context with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FaqAndFeedback.class));
    }
}
