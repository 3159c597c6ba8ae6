/*
 * Picks recommendation entries from per-user stored states, bookkeeping totals and the current
 * time, then shows them in a RecyclerView, or shows an empty-state text when none qualify.
 * getRecommendList decides which entries are listed. getNextRecommend returns the first listed
 * entry whose state is 1 and whose timeline flag is set. openRecommendPage opens an entry and
 * stores -1 as its state. States live in UserPrefs, keyed by the current user id and the entry
 * name, so building the list can also write state.
 */
package com.aldator.timiclient.sell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanbelio.collection.CollectionUtils;
import com.lanbelio.time.DateTime;
import com.lanbelio.time.TimeUtils;
import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.Item;

import app.ads.BookManager;
import app.common.stats.EventReporter;
import app.content.BillRepository;
import app.content.UserPrefs;
import com.aldator.timiclient.service.MonthlyBalanceService;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.WebPageActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SellEntryActivity extends BaseActivity {
    /**
     * Each mode makes one of the list and the empty text visible and hides the other.
     */
    private static final int MODE_RECOMMEND = 1;
    private static final int MODE_EMPTY = 2;

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.tv_empty)
    TextView mEmptyTv;

    /**
     * Created only when the list is non-empty, so it stays null in the empty state.
     */
    private Adapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_sell_entry);
        ButterKnife.bind(this);

        // The list is built once, at creation. Building it may move stored states from 0 to 1.
        List<Data> dataList = getRecommendList();
        if (!CollectionUtils.isEmpty(dataList)) {
            mAdapter = new Adapter();
            mRv.setLayoutManager(new LinearLayoutManager(this));
            mRv.setAdapter(mAdapter);
            // The adapter keeps the passed list itself, and notifyDataSetChanged makes the
            // RecyclerView draw it.
            mAdapter.setDataList(dataList);
            mAdapter.notifyDataSetChanged();
            showRecommend();
        } else {
            showEmpty();
        }
    }

    private void showRecommend() {
        show(MODE_RECOMMEND);
    }

    private void showEmpty() {
        show(MODE_EMPTY);
    }

    /**
     * A mode value other than the two constants would hide both views.
     */
    private void show(int mode) {
        mRv.setVisibility(mode == MODE_RECOMMEND ? View.VISIBLE : View.GONE);
        mEmptyTv.setVisibility(mode == MODE_EMPTY ? View.VISIBLE : View.GONE);
    }

    // An entry whose stored state is 0 is shown only if its condition holds; the first time it does, the state becomes 1.
    public static List<Data> getRecommendList() {
        // Entries are appended in a fixed order: five H5 entries (two conditional, then three
        // streak entries), then four TBK entries. getNextRecommend takes the first match in this
        // order.
        List<Data> array = new ArrayList<>();

        // The current time is read once and compared against each entry's fixed window with after
        // and before, so both bounds are exclusive.
        Calendar cal = Calendar.getInstance();

        // This entry is considered only strictly between two fixed instants. Outside that window
        // it is never listed, whatever its stored state.
        if (cal.after(DateTime.create().reset().set(2016, 9, 10, 12, 0).toCalendar())
                && cal.before(DateTime.create().reset().set(2016, 11, 30, 12, 0).toCalendar())) {
            // 生活达人
            boolean show;
            // State 0 means the condition still has to be checked. Any other stored value,
            // including 1 and the -1 written after opening, lists the entry without checking
            // again. Every windowed entry below follows this rule.
            switch (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "生活达人")) {
                case 0: {
                    // The Pair is raw, so both bounds are cast to Long before they are passed as
                    // the month's start and end.
                    Pair range = TimeUtils.getMonthRange(2016, 8);
                    // Listed when the month's expense total reaches 4000. For example, 4000
                    // qualifies and 3999.99 does not.
                    show = BillRepository.getInstance().getExpenseTotal((Long) range.first, (Long) range.second) >= 4000;
                    break;
                }
                default:
                    show = true;
                    break;
            }
            if (show) {
                // Reads the state again so that only the first pass writes 1. A stored 1 or -1 is
                // left as it is.
                if (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "生活达人") == 0) {
                    UserPrefs.getInstance().setPrefInt(UserPrefs.getInstance().getUserId(), "生活达人", 1);
                }
                // H5 entries keep their page address in desc and have no header image and no
                // statistics tag.
                Data data = Data.buildH5("生活达人", "8月支出超过4000元啦，玩转信用卡秒变生活达人哦！", R.drawable.entry_shenghuodaren, "https://bank.example/creditcard/indexActivity.htm?data=P695418", true);
                array.add(data);
            }
        }

        // This window has only a start bound, so after that instant the entry stays eligible with
        // no end.
        if (cal.after(DateTime.create().reset().set(2016, 8, 10, 12, 0).toCalendar())) {
            // 理财新星
            boolean show;
            switch (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "理财新星")) {
                case 0: {
                    Pair range = TimeUtils.getMonthRange(2016, 8);
                    // Sums through sumCurrentBook over the month range and needs at least 3000.
                    show = BillRepository.getInstance().sumCurrentBook((Long) range.first, (Long) range.second) >= 3000;
                    break;
                }
                default:
                    show = true;
                    break;
            }
            if (show) {
                if (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "理财新星") == 0) {
                    UserPrefs.getInstance().setPrefInt(UserPrefs.getInstance().getUserId(), "理财新星", 1);
                }
                Data data = Data.buildH5("理财新星", "8月收入超过3000元啦，存入随心攒轻松赚收益哦！", R.drawable.entry_licaixinxing, "https://finance.example/activity/timi/old?dcm=timi&dcs=android&ch=timi-android-invite", true);
                array.add(data);
            }
        }

        // The three streak entries have no window and no state switch. Each is listed whenever its
        // stored value is non-zero, and nothing is written for them here. Their timeline flag is
        // false, so getNextRecommend never returns them.
        if (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "PREFS_KEEP_21") != 0) {
            //keep 21
            Data data = Data.buildH5("keep_21", "连续记账21天，轻而易举养成记账习惯！", R.drawable.entry_jizhangdaren, "http://www.app.example/timi/reward", false);
            array.add(data);
        }

        if (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "PREFS_KEEP_14") != 0) {
            //keep 14
            Data data = Data.buildH5("keep_14", "恭喜你，你已经连续记账14天，即将达成目标！", R.drawable.entry_jianchibuxie, "https://finance.example/activity/timi/index?dcm=timi&dcs=android&ch=timi-android-invite", false);
            array.add(data);
        }

        if (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "PREFS_KEEP_7") != 0) {
            //keep 7
            Data data = Data.buildH5("keep_7", "恭喜你，你已经连续记账7天，继续加油！", R.drawable.entry_nengliangjihuo, "https://finance.example/activity/timi/new?dcm=timi&dcs=android&ch=timi-android-invite", false);
            array.add(data);
        }

        if (cal.after(DateTime.create().reset().set(2016, 8, 1, 12, 0).toCalendar())
                && cal.before(DateTime.create().reset().set(2016, 11, 1, 12, 0).toCalendar())) {
            // 更进一步
            boolean show = false;
            switch (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "更进一步")) {
                case 0: {
                    double current = MonthlyBalanceService.getInstance().getMonthBalance(2016, 8);
                    double previous = MonthlyBalanceService.getInstance().getMonthBalance(2016, 7);
                    // Qualifies when the later balance is above the earlier one and either the
                    // earlier is 0 or the relative rise is at least 0.08. For example, 1080 over
                    // 1000 gives 0.08 and qualifies, while 1050 over 1000 gives 0.05 and does not.
                    // Math.abs also counts a rise from a negative balance: -100 to -50 gives 0.5.
                    // When previous is 0, short-circuiting skips the division.
                    if (current > previous && (previous == 0 || Math.abs((current - previous) / previous) >= 0.08)) {
                        show = true;
                    }
                    break;
                }
                default:
                    show = true;
                    break;
            }
            if (show) {
                if (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "更进一步") == 0) {
                    UserPrefs.getInstance().setPrefInt(UserPrefs.getInstance().getUserId(), "更进一步", 1);
                }
                // TBK entries pass a title, a descriptive line, a list image, a header image, the
                // timeline flag and a statistics tag, in that argument order.
                Data data = Data.buildTbk("更进一步", "恭喜你，8月的结余超过7月的8%以上，继续保持哦！", "放慢脚步，用精致的心把生活过成诗", R.drawable.entry_gengjinyibu, R.drawable.gengjinyibu, true, "go_further");
                array.add(data);
            }
        }
        if (cal.after(DateTime.create().reset().set(2016, 7, 29, 12, 0).toCalendar())
                && cal.before(DateTime.create().reset().set(2016, 10, 29, 12, 0).toCalendar())) {
            // 吃货天堂
            boolean show;
            switch (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "吃货天堂")) {
                case 0: {
                    Pair range = TimeUtils.getMonthRange(2016, 7);
                    // Sums expenses of item type 3 over the month and needs 100 or more.
                    show = BillRepository.getInstance().sumExpenseByType(3, (Long) range.first, (Long) range.second) >= 100;
                    break;
                }
                default:
                    show = true;
                    break;
            }
            if (show) {
                if (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "吃货天堂") == 0) {
                    UserPrefs.getInstance().setPrefInt(UserPrefs.getInstance().getUserId(), "吃货天堂", 1);
                }
                Data data = Data.buildTbk("吃货天堂", "Hey，小吃货，你7月零食支出超过100元啦！", "唯有美食与爱不可辜负。吃货的心，每天都是甜蜜蜜的", R.drawable.entry_chihuotiantang, R.drawable.chihuotiantang, true, "paradise_of_eaters");
                array.add(data);
            }
        }
        if (cal.after(DateTime.create().reset().set(2016, 7, 22, 12, 0).toCalendar())
                && cal.before(DateTime.create().reset().set(2016, 10, 22, 12, 0).toCalendar())) {
            // 省钱达人
            boolean show;
            switch (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "省钱达人")) {
                case 0: {
                    Pair range = TimeUtils.getMonthRange(2016, 7);
                    // Fetches the current book's raw expense items for the month, so one pass can
                    // compute both the total and the number of distinct days.
                    List<Item> items = BillRepository.getInstance().itemStore.getExpenseItemsBetween(BookManager.getInstance().getCurrentBookId(), (Long) range.first, (Long) range.second);
                    // Holds day-of-month values, so several items on the same day count as one
                    // day.
                    Set<Integer> dayCnt = new HashSet<>();
                    double sum = 0;
                    for (Item bi : items) {
                        dayCnt.add(DateTime.of(bi.getItemCreate()).get(Calendar.DATE));
                        sum += bi.getItemMoney();
                    }
                    // Needs a total from 100 to 2500 inclusive and spending on at least 15
                    // distinct days. For example, 2000 over 16 days qualifies, but 2600 over 20
                    // days or 500 over 10 days does not.
                    show = (100 <= sum && sum <= 2500) && (dayCnt.size() >= 15);
                    break;
                }
                default:
                    show = true;
                    break;
            }
            if (show) {
                if (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "省钱达人") == 0) {
                    UserPrefs.getInstance().setPrefInt(UserPrefs.getInstance().getUserId(), "省钱达人", 1);
                }
                Data data = Data.buildTbk("省钱达人", "你的7月支出少于2500元，“省钱达人”非你莫属哦！", "会买还要“惠”买，超值美好小物推荐给你呀~", R.drawable.entry_shengqiandaren, R.drawable.shengqiandaren, true, "saving_talent");
                array.add(data);
            }
        }
        if (cal.after(DateTime.create().reset().set(2016, 7, 15, 12, 0).toCalendar())
                && cal.before(DateTime.create().reset().set(2016, 10, 15, 12, 0).toCalendar())) {
            // 时尚天赋
            boolean show;
            switch (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "时尚天赋")) {
                case 0: {
                    Pair range = TimeUtils.getMonthRange(2016, 7);
                    // Same pattern as the other entries, using item type 13 and a threshold of
                    // 300.
                    show = BillRepository.getInstance().sumExpenseByType(13, (Long) range.first, (Long) range.second) >= 300;
                    break;
                }
                default:
                    show = true;
                    break;
            }
            if (show) {
                if (UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), "时尚天赋") == 0) {
                    UserPrefs.getInstance().setPrefInt(UserPrefs.getInstance().getUserId(), "时尚天赋", 1);
                }
                Data data = Data.buildTbk("时尚天赋", "你的7月丽人支出超过300元啦，天使都是爱美丽哒~", "变美是一辈子的功课，这些小工具让你离女神越来越近", R.drawable.entry_shishangtianfu, R.drawable.shishangtianfu, true, "fashion_talent");
                array.add(data);
            }
        }
        return array;
    }

    /**
     * Recomputes the whole list, which can itself move states from 0 to 1. It then returns the
     * first entry whose stored state is exactly 1 and whose showToTimeline is set, or null if none
     * qualifies.
     */
    public static Data getNextRecommend() {
        List<Data> datas = getRecommendList();
        Data data = null;
        for (Data d : datas) {
            // An opened entry holds -1, so it is skipped here even though getRecommendList still
            // lists it.
            boolean show = UserPrefs.getInstance().getPrefInt(UserPrefs.getInstance().getUserId(), d.name) == 1;
            if (show && d.showToTimeline) {
                data = d;
                break;
            }
        }

        return data;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SellEntryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Routes by type: TBK entries open the favorite screen with the whole Data, and H5 entries
     * open a web page at the address held in desc.
     */
    public static void openRecommendPage(Context context, Data data) {
        switch (data.type) {
            case Data.TYPE_TBK:
                SellFavoriteActivity.startActivityWithFavorite(context, data);
                break;
            case Data.TYPE_H5:
                WebPageActivity.invoke(context, data.desc);
                // Matches this name ignoring case; this entry also reports an openPage event.
                if("生活达人".compareToIgnoreCase(data.name) == 0) {
                    EventReporter.reportEvent(context, "openPage");
                }
                break;
        }

        // Marks the entry as opened with -1 for every type. Listing treats -1 like 1, but
        // getNextRecommend no longer returns the entry. A type matching neither case opens nothing
        // but still writes -1.
        UserPrefs.getInstance().setPrefInt(UserPrefs.getInstance().getUserId(), data.name, -1);
    }

    /**
     * One recommendation entry. type decides how openRecommendPage opens it, and name is also the
     * UserPrefs key for its state.
     */
    public static class Data implements Parcelable {
        public static final int TYPE_TBK = 1;
        public static final int TYPE_H5 = 10;

        public int type;
        public String name;
        public String title;
        /**
         * Holds a descriptive line for TBK entries and the page address for H5 entries.
         */
        public String desc;
        public int imgId;
        /**
         * 0 for H5 entries, which have no header image.
         */
        public int headerImgId;

        /**
         * Null for H5 entries.
         */
        public String statistics;
        public boolean showToTimeline;

        public static Data buildTbk(String name, String title, String desc, int imgId, int headerImgId, boolean showToTimeline, String statistics) {
            return new Data(TYPE_TBK, name, title, desc, imgId, headerImgId, showToTimeline, statistics);
        }

        public static Data buildH5(String name, String title, int imgId, String url, boolean showToTimeline) {
            return new Data(TYPE_H5, name, title, url, imgId, 0, showToTimeline, null);
        }

        private Data(int type, String name, String title, String desc, int imgId, int headerImgId, boolean showToTimeline, String statistics) {
            this.type = type;
            this.name = name;
            this.title = title;
            this.desc = desc;
            this.imgId = imgId;
            this.headerImgId = headerImgId;
            this.showToTimeline = showToTimeline;
            this.statistics = statistics;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the read order in the Parcel constructor exactly.
         * showToTimeline goes last as a byte, 1 for true.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeString(this.name);
            dest.writeString(this.title);
            dest.writeString(this.desc);
            dest.writeInt(this.imgId);
            dest.writeInt(this.headerImgId);
            dest.writeString(this.statistics);
            dest.writeByte(this.showToTimeline ? (byte) 1 : (byte) 0);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        /**
         * Reads fields in the order writeToParcel wrote them. Any non-zero final byte becomes
         * true.
         */
        protected Data(Parcel in) {
            this.type = in.readInt();
            this.name = in.readString();
            this.title = in.readString();
            this.desc = in.readString();
            this.imgId = in.readInt();
            this.headerImgId = in.readInt();
            this.statistics = in.readString();
            this.showToTimeline = in.readByte() != 0;
        }
    }

    /**
     * An inner class, so rows can use the activity as Glide's context and open pages from it.
     */
    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Starts empty so getItemCount works before setDataList, which then swaps in the caller's
         * list.
         */
        private List<Data> mDataList = new ArrayList<>();

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sell_category, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Data data = mDataList.get(position);
            // Loads the drawable id into the row image, cropped to fill the view.
            Glide.with(SellEntryActivity.this)
                    .load(data.imgId)
                    .centerCrop()
                    .into(holder.iv);
            holder.tv.setText(data.title);
            // data is final so the listener keeps this row's entry. Each rebind replaces the
            // previous listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRecommendPage(SellEntryActivity.this, data);
                }
            });
        }

        public void setDataList(List<Data> dataList) {
            mDataList = dataList;
        }
    }

    /**
     * ButterKnife.bind in the constructor fills iv and tv from the row view by id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.tv)
        TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
