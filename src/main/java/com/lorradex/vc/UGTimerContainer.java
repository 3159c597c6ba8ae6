/*
 * A FrameLayout that relays changes in its window's visibility to an optional TimerCallback.
 * VISIBLE calls onVisible, and any other value (INVISIBLE or GONE) calls onHidden.
 */
package com.lorradex.vc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.lorradex.cof.TimerCallback;
import com.lorradex.qcd.VersionTag;

@VersionTag(versions = {0, 1, 522, 1476})
public class UGTimerContainer extends FrameLayout {

    public TimerCallback timerHolder;

    public UGTimerContainer(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // While no holder is set, changes are ignored. The holder can be set or replaced at any
        // time, through setTimerHolder or the public field.
        if (timerHolder != null) {
            if (visibility == VISIBLE) {
                timerHolder.onVisible();
            } else {
                timerHolder.onHidden();
            }
        }
    }

    public void setTimerHolder(TimerCallback timerHolder) {
        this.timerHolder = timerHolder;
    }
}
