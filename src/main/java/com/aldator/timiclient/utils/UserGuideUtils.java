/*
 * Shows one-time hint bubbles beside anchor views and remembers which ones the user has already
 * seen. Each GuideContent maps to a key "~index~", and seen keys are stored joined by "|" in the
 * single guide string in UserPrefs. addGuideView inflates a layout chosen by the content's
 * position code, places it against the anchor once layout has run, and makes it pulse.
 * addGuideViews puts several hints on a full-size overlay, and one tap on the overlay marks them
 * all as seen and removes it. dismissGuide expects the view's tag to be a key string, which
 * addGuideView sets.
 */
package com.aldator.timiclient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

import app.content.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class UserGuideUtils {

    public static void playGuideAnimation(View view) {
        startAlphaAnimation(view);
    }

    public static void dismissGuideView(View view) {
        dismissGuide(view);
    }

    /**
     * Stops the pulse and records the view's key as seen, skipping the write if the key is already
     * stored, so the same key is never appended twice.
     */
    public static void dismissGuide(View view) {
        view.clearAnimation();
        String key = (String) view.getTag();
        if (!isGuideShown(key)) {
            markGuideShown(key);
        }
    }

    /**
     * position selects both the layout in addGuideView and the placement formula. index must be
     * unique because it forms the stored key.
     */
    public enum GuideContent {
        BILL_BOOK(1, "长按编辑&删除", 1),
        TIME_LINE_TURN_LEFT(2, "左滑查看收支分析", 4),
        TIME_LINE_TAKE_PIC(3, "长按进入快拍记账", 0),
        CLICK_TO_SHOW_BILL_CATE(10, "点击查看分类账目", 1),
        CLICK_TO_SHOW_BILL_OUTCOME(11, "点击查看账本支出", 5),
        CLICK_TO_SHOW_XCOME_DETAIL(12, "点击查看详情", 0);

        public int index;
        public String content;
        public int position;

        GuideContent(int index, String content, int position) {
            this.index = index;
            this.content = content;
            this.position = position;
        }
    }

    /**
     * The tildes keep substring checks exact. For example, "~1~" is not contained in "~10~", so
     * seeing hint 10 does not mark hint 1 as seen.
     */
    public static String guideKey(GuideContent guideContent) {
        return "~" + guideContent.index + "~";
    }

    /**
     * An empty or unset preference means no hint has been seen yet.
     */
    public static boolean isGuideShown(String key) {
        String guide = UserPrefs.getInstance().getGuide();
        return !TextUtils.isEmpty(guide) && guide.contains(key);
    }

    /**
     * Builds a list such as "~1~|~4~". The first key is stored without a leading separator.
     */
    public static void markGuideShown(String key) {
        String guide = UserPrefs.getInstance().getGuide();
        if (!TextUtils.isEmpty(guide)) {
            UserPrefs.getInstance().setGuide(guide + "|" + key);
        } else {
            UserPrefs.getInstance().setGuide(key);
        }
    }

    /**
     * 添加引导
     *
     * @param container     呈现够面层的容器
     * @param anchor        相对的关联controller
     * @param guideContent  引导内容
     * @param guideOffsetX  偏移
     * @param guideOffsetY  偏移
     * @return 引导视图，已显示过或参数为空时返回 null
     */
    public static View addGuideView(final Context context, final ViewGroup container, final View anchor, final GuideContent guideContent, final int guideOffsetX, final int guideOffsetY) {
        // Returns null when a required view is missing or the hint was already seen. Callers must
        // handle that null.
        if (container == null || anchor == null) {
            return null;
        }
        final String guideKey = guideKey(guideContent);

        if (isGuideShown(guideKey)) {
            return null;
        }

        // Positions 0, 1, 2, 4 and 5 each pick a layout. Any other value keeps the middle layout
        // and the plain anchor-relative offset.
        int layoutRes = R.layout.guide_middle;
        switch (guideContent.position) {
            case 0:
                layoutRes = R.layout.guide_middle;
                break;
            case 1:
                layoutRes = R.layout.guide_left;
                break;
            case 2:
                layoutRes = R.layout.guide_right;
                break;
            case 4:
                layoutRes = R.layout.guide_right_horizontal;
                break;
            case 5:
                layoutRes = R.layout.guide_left_vertical_at_top;
                break;
        }
        // The view is inflated against the container for its layout params but not attached, and
        // addView then attaches it.
        final View guideView = LayoutInflater.from(context).inflate(layoutRes, container, false);
        guideView.setTag(guideKey);
        // The view stays invisible until the posted runnable has moved it into place, so it never
        // flashes at the container origin.
        guideView.setVisibility(View.INVISIBLE);
        ((TextView) guideView.findViewById(R.id.guide)).setText(guideContent.content);
        container.addView(guideView);
        // Posting defers the work until after layout, when guideView.getWidth()/getHeight() and
        // the anchor's size are real rather than zero.
        guideView.post(new Runnable() {
            @Override
            public void run() {
                int[] pos = new int[2];
                anchor.getLocationInWindow(pos);
                int screenX = pos[0];
                int screenY = pos[1];
                int width = anchor.getWidth();
                int height = anchor.getHeight();
                container.getLocationInWindow(pos);
                // Window coordinates minus the container's window position give coordinates local
                // to the container, which setX/setY expect.
                int offsetX = screenX - pos[0];
                int offsetY = screenY - pos[1];

                switch (guideContent.position) {
                    case 0:
                        // Example: an anchor at (200,500) of size 100x40, a container at (0,100)
                        // and a guide 80 wide give x = 200+50-40 = 210 and y = 500+20-100 = 420.
                        offsetX = screenX + width / 2 - guideView.getWidth() / 2 - pos[0];
                        offsetY = screenY + height / 2 - pos[1];
                        break;
                    case 1:
                        offsetX = screenX + width / 2 - CommonUtils.dp2px(30.0F) - pos[0];
                        offsetY = screenY + height / 2 - pos[1] - CommonUtils.dp2px(10.0F);
                        break;
                    case 2:
                        offsetX = screenX + width / 2 - guideView.getWidth() - pos[0] + CommonUtils.dp2px(30.0F);
                        offsetY = screenY + height / 2 - pos[1] + CommonUtils.dp2px(10.0F);
                        break;
                    case 5://出现在左上角的横到竖向排列
                        offsetX = screenX + width / 2 - pos[0];
                        offsetY = screenY + height / 2 - pos[1] - guideView.getHeight();
                        break;
                    case 4:
                        // Aligns the guide's right edge with the anchor's right edge and centres
                        // it vertically on the anchor.
                        offsetX = screenX + width - guideView.getWidth() - pos[0];
                        offsetY = screenY + height / 2 - guideView.getHeight() / 2 - pos[1];
                        break;
                }
                // The caller's offsets are added last, after any position case, as a final nudge.
                offsetX += guideOffsetX;
                offsetY += guideOffsetY;

                guideView.setX(offsetX);
                guideView.setY(offsetY);
                guideView.setVisibility(View.VISIBLE);
                playGuideAnimation(guideView);
            }
        });
        return guideView;
    }

    public static void addGuideViews(final Context context, final ViewGroup container, List<GuideItem> guideItemList) {
        if (container == null || guideItemList == null) {
            return;
        }
        // Only unseen hints are kept. If none remain, no overlay is added, so nothing blocks
        // touches.
        List<GuideItem> showGuides = new ArrayList<>();
        for (GuideItem guide : guideItemList) {
            if (!isGuideShown(guideKey(guide.content))) {
                showGuides.add(guide);
            }
        }
        if (showGuides.size() == 0) {
            return;
        }

        // The full-size overlay is clickable and sits over the container, so it catches the tap
        // that dismisses every hint it holds.
        FrameLayout discriminationView = new FrameLayout(context);
        container.addView(discriminationView);
        // Reads back the params that addView generated and stretches them to fill the container.
        ViewGroup.LayoutParams dvlp = discriminationView.getLayoutParams();
        dvlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dvlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        discriminationView.setLayoutParams(dvlp);
        discriminationView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ViewGroup dv = (ViewGroup) v;
                // Every child of the overlay is a guide view tagged with its key by addGuideView,
                // which dismissGuideView needs.
                for (int i = 0, count = dv.getChildCount(); i < count; i++) {
                    View child = dv.getChildAt(i);
                    dismissGuideView(child);
                }
                ViewGroup parent = (ViewGroup) v.getParent();
                if (parent != null) {
                    parent.removeView(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        for (GuideItem guideItem : showGuides) {
            // Each hint is attached to the overlay rather than the container, so removing the
            // overlay removes them all.
            addGuideView(context, discriminationView, guideItem.view, guideItem.content, guideItem.offsetX, guideItem.offsetY);
        }
    }

    public static void startAlphaAnimation(View view) {
        // Pulses from half to full opacity and back every 1.5 s, repeating for as long as the view
        // keeps the animation. dismissGuide clears it.
        Animation alphaAnim = new AlphaAnimation(0.5f, 1.0f);
        alphaAnim.setRepeatMode(Animation.REVERSE);
        alphaAnim.setDuration(1500);
        alphaAnim.setRepeatCount(Integer.MAX_VALUE);
        view.startAnimation(alphaAnim);
    }

    public static class GuideItem {
        public GuideContent content;
        public View view;
        public int offsetX;
        public int offsetY;

        /**
         * Offsets default to 0.
         */
        public GuideItem(GuideContent content, View v) {
            this.content = content;
            this.view = v;
        }

        public GuideItem(GuideContent content, View v, int offsetX, int offsetY) {
            this.content = content;
            this.view = v;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }
}
