/*
 * Single-method download callback; it extends Serializable so implementations can be serialized.
 */
package com.dranero.sspsdk.callback;

import java.io.Serializable;

public interface RewardVideoDownloadListener extends Serializable {

    void download();

}
