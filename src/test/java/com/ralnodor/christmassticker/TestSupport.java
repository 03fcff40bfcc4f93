/*
 * Helpers the tests share: starting the StubServer, deleting a folder tree from the bottom up, and
 * polling the main looper until a condition holds, which is how tests wait for background work
 * that reports back on the main thread.
 */
package com.ralnodor.christmassticker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import host.StubServer;

/**
 * Shared by the tests: the stand-in server, and waiting for work that ends on the main looper.
 */
public final class TestSupport {

    public static void startServer() throws Exception {
        StubServer.start();
    }

    public static void delete(File file) {
        // Children go first because File.delete fails on a non-empty folder; listFiles gives null
        // for a plain or missing file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before each check runs results posted from background threads; the 20 ms
            // sleep gives those threads time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
