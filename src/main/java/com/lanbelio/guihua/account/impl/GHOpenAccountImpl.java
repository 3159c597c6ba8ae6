/*
 * Single-method result callback; being Serializable, it can travel inside a Bundle.
 */
package com.lanbelio.guihua.account.impl;

import java.io.Serializable;

/**
 * 开通台账的结果
 */
public interface GHOpenAccountImpl extends Serializable {
    void openAccountListener(boolean isSuccess);
}
