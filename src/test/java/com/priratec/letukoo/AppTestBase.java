package com.priratec.letukoo;

import android.os.Looper;

import org.junit.BeforeClass;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stub backend once per test JVM on a free port and points the app at it; runs the main looper
 * until the app's asynchronous calls have answered.
 */
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("letukoo.baseUrl", server.baseUrl());
            System.setProperty("letukoo.uploadHost", "127.0.0.1:" + server.port());
        }
    }

    /** Runs the main looper for half a second, so that replies in flight arrive. */
    protected static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds (or 5 s pass); returns the condition. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
