package upview.timer;

import com.unionpay.mobile.android.upviews.b;

import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {

    public final b.d_2 owner;

    public TimeoutTask(b.d_2 owner) {
        this.owner = owner;
    }

    // Posts message 3 unless b.b reports true, then stops the owner's timer.
    @Override
    public final void run() {
        if (!b.b(owner.this$0))
            b.a(owner.this$0).sendEmptyMessage(3);
        b.c(owner.this$0).cancel();
        b.c(owner.this$0).purge();
    }

}
