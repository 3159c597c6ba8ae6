/*
 * Marker interface with no methods; its only effect is to make every implementing callback
 * Serializable.
 */
package com.lanbelio.guihua.impl;

import java.io.Serializable;

public interface BaseImpl extends Serializable {
}
