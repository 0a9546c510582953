package com.solterix.rds.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waiting for the app's background work under Robolectric's paused main looper, and a fresh
 * start of the app's singletons between tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Lets real time pass for the network and player threads while the fake clock follows it and
     * the main looper runs what is due, until done or the timeout.
     */
    public static void runUntil(BooleanSupplier done, long timeoutMs) {
        long start = System.currentTimeMillis();
        long last = start;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() - start > timeoutMs)
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /**
     * Clears the named static fields, so the next getInstance builds the object anew.
     */
    public static void clearStatic(Class<?> owner, String... fieldNames) {
        try {
            for (String name : fieldNames) {
                Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
