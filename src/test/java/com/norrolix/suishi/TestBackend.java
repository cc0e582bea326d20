package com.norrolix.suishi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norrolix.suishi.backend.BackendServer;
import com.norrolix.suishi.util.CommonUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The replacement backend, started once in this process on a free port, with the app's server
 * setting pointed at it before any Http* class builds its addresses.
 */
public final class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer get() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("suishi.server", server.address());
            CommonUtil.initServerUrl();
        }
        return server;
    }

    /** Runs the main looper until the condition holds (server replies arrive on OkHttp's thread). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the screen has finished and started the next one; that one's Intent. */
    public static Intent nextScreen(Activity screen) {
        await(() -> screen.isFinishing() && shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Runs the main looper until every reply that the app has asked the backend for has landed: no
     * call of the app's HTTP client is queued or running, and what the last reply posted has run.
     */
    public static void awaitReplies() {
        okhttp3.Dispatcher calls = appCalls();
        await(() -> {
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) return false;
            shadowOf(Looper.getMainLooper()).idle(); // the last reply's posts, which may ask for more
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
    }

    /** The dispatcher of the app's HTTP client: its queued and running calls. */
    public static okhttp3.Dispatcher appCalls() {
        try {
            java.lang.reflect.Field client = com.norrolix.suishi.util.HttpUtil.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in as the account through the backend and saves token and account as the app does. */
    public static void signIn(String account) {
        com.norrolix.suishi.util.ToolUtil.SaveToken(get().store().newToken(account));
        com.norrolix.suishi.util.ToolUtil.SaveAccount(account);
    }

    /** Test steps for assertNoCrash; they may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Runs the steps with the uncaught exceptions of every thread collected, gives those threads
     * 300 ms to report (a thread's uncaught exception comes after its call has ended), and fails
     * if any came.
     */
    public static void assertNoCrash(Steps steps) throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            steps.run();
            Thread.sleep(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }
}
