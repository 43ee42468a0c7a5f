/*
 * Test base that starts a backend for each test and points the app's HTTP calls at it through the
 * api.server property that XUtil reads. Tests can switch the property to a dead port and back, and
 * pump the main looper until a condition holds. They can also check toasts, and read or write the
 * stored cid that marks a signed-in user.
 */
package com.sz.beautyforever_hospital;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh backend stand-in on 127.0.0.1, reached through the api.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start(0);
        System.setProperty("api.server", backend.url());
    }

    @After
    public void stopBackend() {
        // The property is cleared before stopping, so no later test inherits this backend's
        // address.
        System.clearProperty("api.server");
        backend.stop();
    }

    /** Points the app at a local port where nothing listens, as when the server can't be reached. */
    protected static void serverDown() throws IOException {
        // The socket claims a free port and closes on leaving the block, so nothing listens there
        // afterwards and requests fail to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("api.server", "http://127.0.0.1:" + free.getLocalPort());
        }
    }

    protected void serverUp() {
        System.setProperty("api.server", backend.url());
    }

    /**
     * Runs the main looper, where the app's HTTP callbacks arrive, and its frames until the
     * condition holds.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs posted callbacks such as HTTP results, while the real sleep gives
            // background network threads time. The 20 second deadline counts wall-clock time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String storedCid() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cid", Context.MODE_PRIVATE).getString("cid", "");
    }

    protected static void signIn(String uid) {
        // commit writes at once, so a screen started next reads the id.
        RuntimeEnvironment.getApplication().getSharedPreferences("cid", Context.MODE_PRIVATE).edit().putString("cid", uid).commit();
    }
}
