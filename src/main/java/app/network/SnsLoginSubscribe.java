/*
 * Turns a callback-based third-party login into a blocking RxJava source. call registers an
 * SnsLoginCallback with ShareFacade according to type and waits on a one-count latch until the
 * callback fires. It then emits the stored result tagged with the requesting user, or throws when
 * none was stored. The subscribing thread stays blocked throughout, so loginSocial subscribes on
 * the io scheduler.
 */
package app.network;

import com.aldator.timiclient.network.model.ResponseLoginSns;

import app.common.share.ShareFacade;

import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.Subscriber;

public class SnsLoginSubscribe implements Observable.OnSubscribe<ResponseLoginSns> {
  /**
   * Written only by SnsLoginCallback.onFinish on success; it stays null otherwise.
   */
  public ResponseLoginSns snsResult;

  public final long userId;
  public final int type;

  public SnsLoginSubscribe(TimiApiClient apiClient, int type, long userId) {
    this.type = type;
    this.userId = userId;
  }

  @Override public void call(final Subscriber<? super ResponseLoginSns> subscriber) {
    final CountDownLatch countDownLatch = new CountDownLatch(1);

    final SnsLoginCallback snsLoginCallback = new SnsLoginCallback(this, countDownLatch);

    switch (type) {
      case 1:
        ShareFacade.setLoginListener(snsLoginCallback);
        break;
      case 2:
        ShareFacade.removeLoginListener(snsLoginCallback);
        break;
      case 3:
        ShareFacade.addLoginListener(snsLoginCallback);
        break;
      default:
        // The latch already exists here, but no listener is registered, so an unsupported type
        // errors out at once instead of blocking.
        throw new RuntimeException("不支持的第三方登录");
    }

    // 阻塞等待第三方登录回调
    try {
      countDownLatch.await();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Null here means either a failed login or an await interrupted before the callback ran; both
    // end in the same error.
    if (snsResult == null) {
      throw new RuntimeException("第三方授权失败");
    } else {
      snsResult.requestUserId = userId;
      subscriber.onNext(snsResult);
      subscriber.onCompleted();
    }
  }
}
