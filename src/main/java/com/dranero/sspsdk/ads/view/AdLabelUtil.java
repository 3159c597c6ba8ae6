/*
 * Builds a small translucent "广告" label and pins it to the bottom-right corner of a given
 * RelativeLayout, with an optional icon on its left. The views are created from the context stored
 * in SspSdkManager, not from the container, so that manager must already hold a context.
 */
package com.dranero.sspsdk.ads.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranero.adcommon.sdk.SspSdkManager;
import com.dranero.adcommon.utils.ScreenUtil;

/**
 * @ClassName:AdLabelUtil
 * @Description:在视频右下角标注"广告"字样
 */
public class AdLabelUtil {
    /**
     * @Description:在视频右下角标注"广告"字样
     */
    public static void addAdLabel(RelativeLayout container, Drawable left) {

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Only the right margin is set, 10dp converted to pixels, so the label sits flush against
        // the bottom edge.
        layout.setMargins(0, 0, ScreenUtil.dip2px(SspSdkManager.getInstance().getContext(), 10), 0);

        TextView addText = new TextView(SspSdkManager.getInstance().getContext());
        addText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // 0x7F000000 is ARGB black at alpha 127, about half opacity, so the video shows through
        // behind the white text.
        addText.setBackgroundColor(0x7F000000);
        addText.setTextColor(Color.WHITE);
        addText.setText("广告");
        addText.setGravity(Gravity.CENTER);
        addText.setLayoutParams(layout);

        addText.setPadding(ScreenUtil.dip2px(SspSdkManager.getInstance().getContext(), 2),
                ScreenUtil.dip2px(SspSdkManager.getInstance().getContext(), 1),
                ScreenUtil.dip2px(SspSdkManager.getInstance().getContext(), 2),
                ScreenUtil.dip2px(SspSdkManager.getInstance().getContext(), 1));
        if (left != null) {
            Paint paint = addText.getPaint();
            Rect rect = new Rect();
            // The icon size follows the measured height of one glyph at the label's 10sp size; for
            // example, a glyph 20px tall gives a 28x28px icon. setCompoundDrawables draws with the
            // drawable's own bounds, which is why setBounds comes first.
            paint.getTextBounds("告", 0, 1, rect);
            left.setBounds(0, 0, (int) (1.4 * rect.height()), (int) (1.4 * rect.height()));
            addText.setCompoundDrawables(left, null, null, null);
        }
        container.addView(addText);
    }
}
