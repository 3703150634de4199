package com.talrivex.magnifier;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.ApiServer;
import stub.Servers;

/** What the tests share: the stub servers, and a main looper run until the network's answers arrive. */
public final class Host {

    private Host() {
    }

    public static ApiServer api() throws Exception {
        Servers.start(RuntimeEnvironment.getApplication());
        return Servers.api;
    }

    /** Runs the main looper (and its clock) until done, for ten seconds at most; answers whether it is done. */
    public static boolean loopUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return true;
    }
}
