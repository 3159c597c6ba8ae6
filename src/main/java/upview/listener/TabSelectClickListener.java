/*
 * Click listener for tab views whose tag holds their Integer index. A click on the index j_2.a
 * reports only tracking; otherwise j_2.c stores the new index, and when j_2.l is true and entry d
 * is non-empty, the click is forwarded with d as the tag before j_2.a shows fixed text in entry c
 * and j_2.o runs.
 */
package upview.listener;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.upwidget.j_2;

import java.util.ArrayList;

public final class TabSelectClickListener implements View.OnClickListener {

    public final j_2 panel;

    public TabSelectClickListener(j_2 panel) {
        this.panel = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // The tag must be an Integer: any other type throws ClassCastException and a null tag
        // throws NullPointerException on unboxing.
        int newIndex = (Integer) view.getTag();
        if (newIndex == j_2.a(panel)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        j_2.c(panel, newIndex);
        // Example: current tab 0, click tab 2 whose d is "x": index 2 is stored, listeners see tag
        // "x", then the tag becomes 2 again. With empty d only the index is stored.
        if (j_2.l(panel) && !TextUtils.isEmpty(j_2.m(panel)[newIndex].d)) {
            // The tag briefly carries the tab's query value for the listeners, then gets the index back.
            view.setTag(j_2.m(panel)[newIndex].d);
            for (final View.OnClickListener l : (ArrayList<View.OnClickListener>) j_2.n(panel))
                l.onClick(view);
            j_2.a(panel, (LinearLayout) j_2.m(panel)[newIndex].c, "正在查询。。。");
            j_2.o(panel);
        }
        // Restoring the Integer lets the next click unbox it; if a listener above throws, this
        // line is skipped and the tag stays a String.
        view.setTag(Integer.valueOf(newIndex));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
