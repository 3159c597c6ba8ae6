/*
 * Bridges the social-login listener to SnsLoginSubscribe. onFinish writes a result into the
 * subscribe only on success, and it releases the waiting thread in either case.
 */
package app.network;

import com.aldator.socialkit.LoginUtil;
import com.aldator.timiclient.network.model.ResponseLoginSns;

import java.util.concurrent.CountDownLatch;

public class SnsLoginCallback implements LoginUtil.SocialLoginListener {
  public final CountDownLatch latch;
  public final SnsLoginSubscribe subscribe;

  public SnsLoginCallback(SnsLoginSubscribe snsLoginSubscribe, CountDownLatch countDownLatch) {
    this.subscribe = snsLoginSubscribe;
    this.latch = countDownLatch;
  }

  @Override public void onFinish(boolean success, String uid, String accessToken) {
    if (success) {
      subscribe.snsResult = new ResponseLoginSns();
      subscribe.snsResult.type = subscribe.type;
      subscribe.snsResult.accessToken = accessToken;
      subscribe.snsResult.uid = uid;
    }
    // The count-down runs after snsResult is written, so the thread returning from await sees the
    // filled result, or null after a failed login.
    latch.countDown();
  }
}
