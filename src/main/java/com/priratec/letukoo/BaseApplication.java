/*
 * Stores the Application in a static field when onCreate runs and shares one two-thread pool for
 * background work across the app.
 */
package com.priratec.letukoo;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用入口：保存全局Context和后台线程池
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    /**
     * The pool is fixed at two threads, so a third submitted task waits in the queue until one of
     * them finishes.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}
