package com.lanbelio.guihua.base.mvp.presenter;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.lanbelio.guihua.base.common.log.L;
import com.lanbelio.guihua.base.mvp.GHIView;
import com.lanbelio.guihua.base.modules.http.GHError;
import com.lanbelio.guihua.base.modules.threadpool.Background;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Presenter 基类. getView() 返回 View 的代理: 在主线程执行对 View 的调用, View 已释放时调用被忽略.
 * 经 create 得到的 presenter 代理把带 @Background 的方法放到工作线程执行, 出错时交给 methodError.
 */
public abstract class GHPresenter<V> implements GHIPresenter {
    private transient V mView;
    private transient V mViewProxy;
    private transient FragmentManager mFManager;

    public GHPresenter() {
    }

    @SuppressWarnings("unchecked")
    public void attach(V view, FragmentManager fragmentManager) {
        mView = view;
        mFManager = fragmentManager;
        mViewProxy = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(), interfacesOf(view.getClass(), GHIView.class), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                final V target = mView;
                if (target == null) {
                    return defaultValue(method.getReturnType());
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    return invokeTarget(method, target, args);
                }
                if (method.getReturnType() == void.class) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mView != target) {
                                    return;
                                }
                                invokeTarget(method, target, args);
                            } catch (Throwable e) {
                                methodError(method.getName(), e);
                            }
                        }
                    });
                    return null;
                }
                FutureTask<Object> task = new FutureTask<>(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        if (mView != target) {
                            return defaultValue(method.getReturnType());
                        }
                        try {
                            return invokeTarget(method, target, args);
                        } catch (Exception e) {
                            throw e;
                        } catch (Throwable e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                new Handler(Looper.getMainLooper()).post(task);
                return task.get();
            }
        });
    }

    @Override
    public V getView() {
        return mViewProxy;
    }

    @Override
    public boolean isCallBack() {
        return mView != null;
    }

    public FragmentManager getFManager() {
        return mFManager;
    }

    @Override
    public String initTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void detach() {
        mView = null;
        mFManager = null;
    }

    /**
     * 方法出错: 请求错误按种类分发, 其他异常视为编码错误
     */
    @Override
    public void methodError(String methodName, Throwable ex) {
        if (ex instanceof GHError) {
            GHError error = (GHError) ex;
            switch (error.getKind()) {
                case HTTP:
                    errorHttp(error);
                    break;
                case NETWORK:
                    errorNetWork();
                    break;
                default:
                    errorUnexpected();
                    break;
            }
        } else {
            methodCodingError(methodName, ex);
        }
    }

    public void errorHttp(GHError error) {
        L.tag(initTag());
        L.e("errorHttp " + error.getMessage());
    }

    public void errorNetWork() {
    }

    public void errorUnexpected() {
    }

    public void methodCodingError(String methodName, Throwable e) {
        L.tag(initTag());
        L.e(methodName + ": " + e);
    }

    /**
     * 按 view 类上的 @Presenter 建立 presenter, 返回它的代理; 没有注解时返回 null
     */
    @SuppressWarnings("unchecked")
    public static <P> P create(Object view, FragmentManager fragmentManager) {
        Presenter annotation = view.getClass().getAnnotation(Presenter.class);
        if (annotation == null) {
            return null;
        }
        try {
            final GHPresenter presenter = (GHPresenter) annotation.value().newInstance();
            presenter.attach(view, fragmentManager);
            return (P) Proxy.newProxyInstance(presenter.getClass().getClassLoader(), interfacesOf(presenter.getClass(), Object.class), new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(presenter, args);
                    }
                    Method impl = presenter.getClass().getMethod(method.getName(), method.getParameterTypes());
                    if (impl.isAnnotationPresent(Background.class) || method.isAnnotationPresent(Background.class)) {
                        GHHelper.getThreadPoolHelper().getWorkExecutorService().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    invokeTarget(method, presenter, args);
                                } catch (Throwable e) {
                                    presenter.methodError(method.getName(), e);
                                }
                            }
                        });
                        return defaultValue(method.getReturnType());
                    }
                    try {
                        return invokeTarget(method, presenter, args);
                    } catch (Throwable e) {
                        presenter.methodError(method.getName(), e);
                        return defaultValue(method.getReturnType());
                    }
                }
            });
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object invokeTarget(Method method, Object target, Object[] args) throws Throwable {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * cls 及其父类实现的、属于 type 的接口
     */
    private static Class<?>[] interfacesOf(Class<?> cls, Class<?> type) {
        Set<Class<?>> set = new LinkedHashSet<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (type.isAssignableFrom(i)) {
                    set.add(i);
                }
            }
        }
        return set.toArray(new Class<?>[0]);
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == float.class || type == double.class || type == char.class) {
            return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : type == float.class ? (Object) 0f
                    : type == double.class ? (Object) 0d : type == short.class ? (Object) (short) 0
                    : type == byte.class ? (Object) (byte) 0 : (Object) (char) 0;
        }
        return null;
    }
}
