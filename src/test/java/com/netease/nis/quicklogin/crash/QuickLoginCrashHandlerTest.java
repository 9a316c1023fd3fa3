/*
 * Checks the quick login crash handler. A recording default handler is installed before
 * QuickLogin.getInstance, which must leave QuickLoginCrashHandler as the default. The library
 * itself throws a NullPointerException from getOperatorType(null), and a foreign exception gets a
 * one-frame stack in a game class. Both go to the handler; exactly one file appears under nCrash,
 * starting with the library's header and naming the NullPointerException, and the recording
 * handler receives both.
 */
package com.netease.nis.quicklogin.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nusdk.example.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The quick login library's crash handler keeps a file only for its own crashes and hands every crash on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class QuickLoginCrashHandlerTest {

    @Test
    public void onlyTheLibrarysOwnCrashIsWrittenAndEachIsHandedOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final List<Throwable> handedOn = new ArrayList<>();
        // Installed first so the library's handler has a previous handler to pass crashes to; the
        // list records what arrives.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        QuickLogin quickLogin = QuickLogin.getInstance(app, "bid-1");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(QuickLoginCrashHandler.getInstance(), handler);

        Throwable own = null;
        try {
            quickLogin.getOperatorType(null);
            fail();
        } catch (NullPointerException e) {
            own = e;
        }
        IllegalStateException foreign = new IllegalStateException("game");
        // A stack with no library frame, so nothing marks this crash as the library's own.
        foreign.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.example.Game", "tick", "Game.java", 1)});
        handler.uncaughtException(Thread.currentThread(), foreign);
        handler.uncaughtException(Thread.currentThread(), own);

        File[] files = app.getExternalFilesDir("nCrash").listFiles();
        assertEquals(1, files.length);
        String crash = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(crash, crash.startsWith("pid=quickpass_sdk_crash&version=1.5.3&bid=bid-1&"));
        assertTrue(crash, crash.contains("NullPointerException"));
        assertEquals(2, handedOn.size());
        // Second place confirms the order: the foreign crash was handed on first.
        assertSame(own, handedOn.get(1));
    }
}
