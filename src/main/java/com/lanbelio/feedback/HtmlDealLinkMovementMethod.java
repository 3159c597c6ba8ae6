/*
 * Link handling for chat text: on finger-up it finds the URLSpan under the touch and offers its
 * URL to the CustService listener. It falls back to the platform's link behavior when there is no
 * listener or the URL is not handled. Each getHtmlDeal call returns a new instance tied to the
 * given context.
 */
package com.lanbelio.feedback;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 聊天消息中的链接: 先交给 CustService 的 listener (handleURL), 未处理时按默认方式打开
 */
public class HtmlDealLinkMovementMethod extends LinkMovementMethod {
    private final Context mContext;

    private HtmlDealLinkMovementMethod(Context context) {
        mContext = context;
    }

    public static HtmlDealLinkMovementMethod getHtmlDeal(Context context) {
        return new HtmlDealLinkMovementMethod(context);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only finger-up is checked; down and move events always go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Converts the touch point to layout coordinates: subtract the padding, add the
            // scroll. For example, a touch at x=120 with left padding 20 and no scroll gives
            // x=100.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // Finds the line at y, then the character offset nearest x on that line.
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // A zero-width range returns only the spans that cover the touched offset.
            URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);
            // The listener is read fresh on every touch, so setting or clearing it later takes
            // effect at once.
            CustService.CustServiceListener listener = CustService.getInstance(mContext).listener;
            // Only the first span is offered. Returning true consumes the touch, so the default
            // link opening is skipped.
            if (links.length != 0 && listener != null && listener.handleURL(links[0].getURL())) {
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
