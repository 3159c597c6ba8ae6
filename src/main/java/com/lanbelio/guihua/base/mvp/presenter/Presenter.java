/*
 * Runtime-visible class annotation whose single value names a Class, readable by reflection while
 * the app runs.
 */
package com.lanbelio.guihua.base.mvp.presenter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解 Presenter 并配置
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Presenter {

    Class value();

}
