package com.lanbelio.rx;

import app.net.callback.EmptyResultSubscriber;

/**
 * 只关心成功结果的 Subscriber: 覆盖 onSuccess 即可 (见 EmptyResultSubscriber)
 */
public class ResponseSubscriber<T> extends EmptyResultSubscriber<T> {
}
