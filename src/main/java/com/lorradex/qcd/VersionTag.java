package com.lorradex.qcd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class with the version numbers it belongs to. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface VersionTag {
    int[] versions();
}
