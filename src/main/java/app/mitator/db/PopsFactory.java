/*
 * Picks at most one popup card to show, trying in a fixed order: an early day-count card, an
 * unshown ad, a total-days milestone, a budget warning, then a comparison with last month's
 * spending. Each step runs only when its server config flag is "1", and getPop returns the first
 * non-null PopsBean. Shown state lives in preference strings keyed mostly by user id, so each
 * builder both checks and records what it showed. Repeat calls on the same day, or in the same
 * budget span, then return null. getMonthRange supplies the month spans behind the spend and
 * category sums.
 */
package app.mitator.db;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.lanbelio.datetime.ChainCalendar;
import com.lanbelio.datetime.CleanerCalendar;
import com.lanbelio.datetime.TimeRange;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.CategoryData;
import com.aldator.timiclient.model.PopsBean;
import com.aldator.timiclient.network.model.ResponseAd;
import com.aldator.timiclient.network.model.ResponseConfig;

import app.ads.AdManager;
import app.ads.BookManager;
import app.ads.UserSession;
import app.bills.item.BillItemDao;
import app.common.DateUtils;
import app.content.BillRepository;
import app.content.UserPrefs;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 弹窗
 */
public class PopsFactory {

    private static final String POP_COMPARE_ALL_KEY = "pop_compare_all_%s";

    private static final String POP_COMPARE_TYPE_KEY = "pop_compare_type_%s_%s";

    /**
     * Value stored under the compare keys: book id, today as yyyyMMdd, then "all" or a category
     * type value; an equal stored string means that card was already shown today for this book.
     */
    private static final String POP_COMPARE_VALUE = "pop_compare_%s_%s_%s";

    /**
     * Per user and book; the value is label_percent_rangeStart and is read back by splitting on
     * underscores.
     */
    private static final String POP_BUDGET_KEY = "pop_budget_%s_%s";

    private static final String POP_AD_KEY = "pop_ad_key_%s";

    /**
     * Holds the formatted day then the user id, and is stored under the single fixed key below, so
     * only the most recent ad day is remembered.
     */
    private static final String POP_AD_DAY_KEY = "pop_ad_%s_%s";

    private static final String POP_AD_DAY_META_KEY = "pop_ad_day_key";

    /**
     * Stores the server timestamp of the last day-count card; %d takes the user id.
     */
    private static final String POP_ACCOUNT_KEY = "pop_account_%d_days_time";

    public static PopsBean getPop(long bookId) {
        final long uid = UserPrefs.getInstance().getUserId();
        ResponseConfig conf = UserSession.getInstance().getResponseConfig();
        int dayCount = BillItemDao.getInstance().getDayCount(); // 记账天数

        final String account_key_month = String.format(POP_ACCOUNT_KEY, uid);
        // Read once and checked by both day-count branches; either branch writes the server time
        // when it shows a card, so at most one day-count card appears per server day.
        long account_last_time = UserPrefs.getInstance().getGlobalLong(account_key_month); // 记账弹窗间隔
        if (isEnabled(conf.isPopupNew) && !DateUtils.isSameDate(account_last_time, TimiApplication.getServerTimeStamp())) { // 新用户daily
            PopsBean popsBean = getAccountDayPop(dayCount);
            if (popsBean != null) {
                UserPrefs.getInstance().setGlobalLong(account_key_month, TimiApplication.getServerTimeStamp());
                return popsBean;
            }
        }

        // Ads are offered only when the session is not bound.
        if (!UserSession.getInstance().isBound() && isEnabled(conf.isPopupAd)) { // 广告
            PopsBean ad = getAdPop();
            if (ad != null) return ad;
        }

        if (isEnabled(conf.isPopupSumDays) && !DateUtils.isSameDate(account_last_time, TimiApplication.getServerTimeStamp())) { // 总记账天数
            int lastSyncTime = (int) UserSession.getInstance().getLastSyncTime();
            if (lastSyncTime != dayCount) {
                PopsBean popsBean = getTotalDayPop(dayCount);
                if (popsBean != null) {
                    UserPrefs.getInstance().setGlobalLong(account_key_month, TimiApplication.getServerTimeStamp());
                    return popsBean;
                }
            }
        }

        if (isEnabled(conf.isPopupBudget)) { //预算
            PopsBean growthBean = getBudgetPop(bookId);
            if (growthBean != null) return growthBean;
        }

        if (isEnabled(conf.isPopupLastMonth)) { //上月对比
            PopsBean bean = getComparePop(bookId);
            if (bean != null) return bean;
        }

        return null;
    }

    /**
     * Returns the first count entries, in repository order, of category data for the month
     * diffMonth away; e.g. (-1, 3) yields at most three of last month's categories. subList is a
     * view of the repository's list.
     */
    public static List<CategoryData> getTopCategories(int diffMonth, int count) {
        Pair<Long, Long> range = getMonthRange(diffMonth);
        List<CategoryData> list = BillRepository.getInstance().getCategoryDataAlt(range.first, range.second);
        int oldSize = list.size();
        if (oldSize > count) {
            list = list.subList(0, count);
        }
        return list;
    }

    // 预算
    public static PopsBean getBudgetPop(long bookId) {
        Pair<Long, Long> budgetRange;
        String srcLabel = "unbudgeted";
        // A positive value is used as the day of the month on which the budget span starts; zero
        // or less means the whole current month.
        int budgetDay = BookManager.getInstance().getCurrentBookCount();
        if (budgetDay > 0) {
            // Calendar.MONTH is zero-based, so one is added before passing year, month and
            // budgetDay to CleanerCalendar.getDay.
            Calendar budgetDay_d = CleanerCalendar.getDay(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1, budgetDay);
            long from, to;
            // With a budget day of 10, a date of the 25th gives a span from the 10th to now, while
            // the 5th gives a span from the 10th of last month to now.
            if (Calendar.getInstance().after(budgetDay_d)) {
                srcLabel = "after";
                from = budgetDay_d.getTimeInMillis();
                to = ChainCalendar.getInstance().getTimeInMillis();
            } else {
                srcLabel = "before";
                to = ChainCalendar.getInstance().getTimeInMillis();
                from = ChainCalendar.getInstance(budgetDay_d.getTimeInMillis()).add(Calendar.MONTH, -1).getTimeInMillis();
            }
            budgetRange = new Pair<>(from, to);
        } else {
            budgetRange = TimeRange.getMonth();
        }

        double total = BillRepository.getInstance().getExpenseTotal(budgetRange.first, budgetRange.second);
        double bookTotal = BillRepository.getInstance().getBookTotal(BookManager.getInstance().getCurrentBookId());
        // 86400000L = 一天的毫秒数
        int day = (int) ((CleanerCalendar.getDay().getTimeInMillis() - budgetRange.first) / 86400000L + 1L);
        // Returns before dividing when the book total is zero or negative.
        if (bookTotal <= 0) return null;
        double ratio = total / bookTotal;
        if (ratio <= 0) return null;
        double show = 0;
        // Maps the ratio to the highest step reached; steps of 1 and above always apply, while
        // lower steps need an early day. For example, 0.8 on day 20 gives 0.7, but on day 22 it
        // matches nothing and returns null.
        if (ratio > 2) {
            show = 2;
        } else if (ratio > 1.5) {
            show = 1.5;
        } else if (ratio > 1.2) {
            show = 1.2;
        } else if (ratio >= 1) {
            show = 1;
        } else if (ratio >= 0.9 && day <= 25) {
            show = 0.9;
        } else if (ratio >= 0.7 && day <= 21) {
            show = 0.7;
        } else if (ratio >= 0.5 && day <= 15) {
            show = 0.5;
        }
        if (show == 0) return null;

        final long uid = UserPrefs.getInstance().getUserId();
        String budget_key = String.format(POP_BUDGET_KEY, uid, bookId);
        // For example "after_150.0_" followed by the span start in millis.
        String newV = String.format("%s_%s_%s", srcLabel, show * 100, budgetRange.first);
        String oldV = UserPrefs.getInstance().getStringByKey(budget_key);
        if (!TextUtils.isEmpty(oldV)) {
            String[] oldVs = oldV.split("_");
            // Suppresses the card only for the same label, a step no higher than the stored one,
            // and the same span start; moving from 90.0 to 100.0 within a span shows it again.
            if (TextUtils.equals(srcLabel, oldVs[0])
                && show * 100 <= Float.parseFloat(oldVs[1])) {

                if (budgetRange.first == Double.parseDouble(oldVs[2])) return null; // 同月不再重复比较
            }
        }
        UserPrefs.getInstance().setGlobalString(budget_key, newV);
        PopsBean popsBean = new PopsBean();
        popsBean.icon = R.drawable.icon_fox_budget;
        popsBean.link = "timi://overview";
        popsBean.label = "查看统计";
        popsBean.title = String.format("本月支出已达到%.2f元", total);
        if (show > 1) {
            // Reports the excess, so a step of 1.5 reads as 50 percent over.
            popsBean.desc = String.format("注意！已经超过预算%.0f%%了", (show - 1) * 100);
        } else {
            popsBean.desc = String.format("哎呀！已经达到预算%.0f%%了", show * 100);
        }
        // Card types: 1 to 4 early days, 5 ad, 6 budget, 7 total days, 8 comparison.
        popsBean.type = 6;
        return popsBean;
    }

    public static double getMonthSpend(long bookId, int diffMonth) {
        Pair<Long, Long> monthRange = getMonthRange(diffMonth);
        return BillRepository.getInstance().sumTotal(bookId, monthRange.first, monthRange.second);
    }

    @NonNull
    public static Pair<Long, Long> getMonthRange(int diff) {
        long start = CleanerCalendar.getMonth(System.currentTimeMillis()).getTimeInMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        calendar.add(Calendar.MONTH, diff);
        start = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        long end = calendar.getTimeInMillis();
        return new Pair<>(start, end);
    }

    // 和上个月支出比
    public static PopsBean getComparePop(long bookId) {
        double thisMonth = getMonthSpend(bookId, 0);
        double lastMonth = getMonthSpend(bookId, -1);
        final long uid = UserPrefs.getInstance().getUserId();
        String key_all = String.format(POP_COMPARE_ALL_KEY, uid);
        String now_all = String.format(POP_COMPARE_VALUE, bookId,
            DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd"), "all");
        String before_all = UserPrefs.getInstance().getStringByKey(key_all);
        // The value holds today's date and the book id, so the total card shows at most once a day
        // per user unless the book changes.
        if (!TextUtils.equals(now_all, before_all)) { // 不同天才生效
            // A zero last-month total never triggers the card.
            if (lastMonth != 0 && thisMonth > lastMonth) {
                UserPrefs.getInstance().setGlobalString(key_all,
                    now_all); // 记录值
                return new PopsBean(R.drawable.icon_fox_surpass,
                    String.format("本月总支出%.2f元", thisMonth),
                    "超过上月支出总和啦", "查看统计", "timi://overview", 8);
            }
        }
        // Uses last month's top three categories, taking category.num as last month's amount and
        // comparing it with this month's spend for that type, which getTypeSpend sums without a
        // book filter.
        List<CategoryData> categories = getTopCategories(-1, 3);
        for (CategoryData category : categories) {
            String key = String.format(POP_COMPARE_TYPE_KEY, uid,
                category.typeValue);
            String now = String.format(POP_COMPARE_VALUE, bookId,
                DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd"), category.typeValue);
            String before = UserPrefs.getInstance().getStringByKey(key);
            if (!TextUtils.equals(now, before)) {
                if (category.num != 0 && getTypeSpend(category.typeValue) > category.num) {
                    UserPrefs.getInstance().setGlobalString(key, now);
                    return new PopsBean(R.drawable.icon_fox_surpass,
                        String.format("本月%s支出%.2f元", category.title, getTypeSpend(category.typeValue)),
                        String.format("超过上月%s支出总和啦", category.title), "查看统计", "timi://overview", 8);
                }
            }
        }
        return null;
    }

    // 记账天数弹窗
    public static PopsBean getAccountDayPop(int dayCount) {
        PopsBean bean = null;
        // Only days 1, 2, 3 and 7 give a card; any other count returns null.
        switch (dayCount) {
            case 1:
                bean = new PopsBean(R.drawable.icon_fox_one_day, "撒花～完成了第1笔记账", "快看看支出情况吧",
                    "探索统计", "timi://overview", 1);
                break;
            case 2:
                bean = new PopsBean(R.drawable.icon_fox_two_day, "第2天记账，查收奖励～", "她币可以兑换VIP权益卡", "点击查看",
                    "timi://service_store", 2);
                break;
            case 3:
                bean = new PopsBean(R.drawable.icon_fox_three_day, "第3天记账，你知道吗？", "85%的小伙伴都会设置预算",
                    "设置预算", "timi://overview", 3);
                break;
            case 7:
                bean = new PopsBean(R.drawable.icon_fox_seven_day, "坚持记账7天，棒棒哒", "遇到问题随时告诉Timi哦",
                    "反馈建议", "timi://help", 4);
                break;
        }
        return bean;
    }

    public static double getTypeSpend(int type) {
        Pair<Long, Long> monthRange = getMonthRange(0);
        return BillRepository.getInstance().sumExpenseByType(type, monthRange.first, monthRange.second);
    }

    // 总记账天数
    public static PopsBean getTotalDayPop(int dayCount) {
        PopsBean bean = null;
        // Only the listed milestones give a card; any other count returns null.
        switch (dayCount) {
            case 14:
            case 21:
            case 30:
            case 50:
            case 60:
            case 90:
            case 100:
            case 200:
            case 300:
            case 365:
            case 500:
                bean = new PopsBean(R.drawable.icon_fox_total_day, String.format("你已在Timi记账%d天", dayCount),
                    "看看她币攒了多少啦", "查看积分", "timi://credit", 7);
                break;
        }
        return bean;
    }

    public static PopsBean getAdPop() {
        final long uid = UserPrefs.getInstance().getUserId();
        // Ads for location 5; none available means no card.
        final List<ResponseAd> list = AdManager.getInstance().getAdsByLocation(5);
        if (list == null || list.size() == 0) return null;

        // 获取一条未展示的广告
        String key = String.format(POP_AD_KEY, uid);
        ResponseAd data = null;
        String before = UserPrefs.getInstance().getStringByKey(key);
        // Walks the ads in list order and takes the first whose id is not in the stored
        // comma-separated list; once every id is listed, nothing is shown.
        if (!TextUtils.isEmpty(before)) {
            List<String> ids = Arrays.asList(before.split(","));
            for (ResponseAd item : list) {
                if (!ids.contains(String.valueOf(item.id))) {
                    data = item;
                    break;
                }
            }
        } else {
            data = list.get(0);
        }
        if (data == null) return null; // 没有可显示的广告

        PopsBean bean = null;
        if (data != null) {
            final String now = String.format(POP_AD_DAY_KEY, DateUtils.formatDay(System.currentTimeMillis()), uid);
            final String adDay = UserPrefs.getInstance().getStringByKey(POP_AD_DAY_META_KEY);
            // Limits ads to one per day for this user.
            if (now.equals(adDay)) return null;

            bean = new PopsBean(R.drawable.icon_fox_advert, data.title,
                data.subTitle, data.linkLabel, data.link, 5);
            bean.popId = data.id;
            UserPrefs.getInstance().setGlobalString(POP_AD_DAY_META_KEY, now);

            // Appends the shown id so the next call skips this ad.
            String newIds = TextUtils.isEmpty(before) ? data.id + "" : before + "," + data.id;
            UserPrefs.getInstance().setGlobalString(String.format(POP_AD_KEY, uid), newIds);
        }
        return bean;
    }

    public static boolean isEnabled(String conf) {
        // Only the exact string "1" enables a popup; null or any other value disables it.
        return "1".equals(conf);
    }

}
