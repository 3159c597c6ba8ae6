/*
 * Declares an interface with two no-argument cookie operations, sync and clean.
 */
package com.lanbelio.view.webpage;

/**
 * Cookie 接口
 *
 */

public interface WebCookie {

     public abstract void syncCookie();

     public abstract void cleanCookie();
}
