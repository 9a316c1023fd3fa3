/*
 * Crashes a named thread and follows the report. The exception handler stores the crash in
 * ExceptionReporter's database, and nothing is pushed while the game stays in the foreground.
 * Sending the app to the background pushes the rows to /sdkError/push and empties the store.
 */
package com.netease.nusdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.report.ExceptionReporter;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class NEExceptionHandlerTest {
    @Test
    public void crashIsStoredThenUploadedWhenTheGameGoesToTheBackground() throws Exception {
        TestEnv env = TestEnv.start();
        // A second init, as from IApplication as well as the game, keeps the earlier handler next.
        NEExceptionHandler.getInstance().init(RuntimeEnvironment.getApplication());
        // The uncaught exception goes to the installed handler, and the thread name is what the
        // pushed row carries.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "game-logic");
        crash.start();
        crash.join();
        ExceptionReporter reporter = ExceptionReporter.getInstance();
        env.until(() -> reporter.dbHelper.countEvents(0) > 0);
        // The settle leaves time for a second stored event to appear; the count must stay at 1.
        env.settle(300);
        assertEquals(1, reporter.dbHelper.countEvents(0));
        assertTrue(env.backend.received("/sdkError/push").isEmpty());

        // The player leaves the game.
        env.screens.background();
        env.until(() -> reporter.dbHelper.countEvents(0) == 0);
        List<String> rows = env.backend.received("/sdkError/push");
        // Two rows go out, and the crash is the second one, with the thread name between bars and
        // the exception text.
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("|game-logic|") && rows.get(1).contains("IllegalStateException: boom"));
        assertEquals(0, reporter.dbHelper.countEvents(0));
    }
}
