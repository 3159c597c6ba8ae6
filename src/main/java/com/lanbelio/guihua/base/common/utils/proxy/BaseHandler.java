/*
 * Base for dynamic-proxy handlers that keeps a label and uses it in toString, for example
 * "Proxy(api)" for name "api".
 */
package com.lanbelio.guihua.base.common.utils.proxy;

import java.lang.reflect.InvocationHandler;

/**
 * 动态代理的 InvocationHandler 基类, name 为被代理对象的说明
 */
public abstract class BaseHandler implements InvocationHandler {
    /**
     * Set once in the constructor and readable by subclasses.
     */
    protected final String name;

    public BaseHandler(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Proxy(" + name + ")";
    }
}
