package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

/**
 * Java serializes enum constants by name, so renaming W, S or M breaks stored instances. Their
 * meanings are noted below the enum.
 */
public enum CouponStatusType implements Serializable {
    W,S,M
}
//"W=> 未使用  S=> 使用成功  M=> 使用失败"
