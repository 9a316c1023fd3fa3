/*
 * Drives the SDK through TestEnv and reads the event table of netease_sh_dt_db directly. rows
 * renders the table as state and event name, and background sends the app to the background, waits
 * until the rows match, checks them and brings it back. The test expects init to store two events,
 * backgrounding to push them in one batch and empty the table, and, once the backend is stopped, a
 * later login event to stay with state 1.
 */
package com.netease.datatracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class DTSDKTest {
    /** The stored events as "state event". */
    private static String rows(TestEnv env) {
        List<String> l = new ArrayList<>();
        // Checked first so a missing file gives a distinct text that until keeps polling past,
        // instead of an open failing.
        if (!env.game.getDatabasePath("netease_sh_dt_db").exists()) {
            return "no database";
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(env.game.getDatabasePath("netease_sh_dt_db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Ordered by id so the rows come out in insertion order and the string can be compared
        // exactly.
        try (Cursor c = db.rawQuery("SELECT state, text FROM event ORDER BY id", null)) {
            while (c.moveToNext()) {
                l.add(c.getInt(0) + " " + new JSONObject(c.getString(1)).getString("event"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            db.close();
        }
        return l.toString();
    }

    /**
     * The player leaves the game until the upload round is over (the stored rows are what done
     * expects), then comes back.
     */
    private static void background(TestEnv env, String done) throws Exception {
        env.screens.background();
        // Polls for up to 5000 ms; the assert after it shows the actual rows if the wait ran out.
        env.until(5000, () -> rows(env).equals(done));
        assertEquals(done, rows(env));
        env.screens.foreground();
    }

    @Test
    public void sdkEventsAreStoredAndGoingToTheBackgroundUploadsAndDeletesThem() throws Exception {
        TestEnv env = TestEnv.start();
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        env.until(() -> rows(env).equals("[0 _np_initial, 0 _np_initial_true]"));
        assertEquals("[0 _np_initial, 0 _np_initial_true]", rows(env));
        // Nothing is pushed while the app stays in the foreground.
        assertTrue(env.backend.received("/events/push").isEmpty());

        background(env, "[]");
        List<String> pushed = env.backend.received("/events/push");
        assertEquals(1, pushed.size());
        JSONObject batch = new JSONObject(pushed.get(0));
        assertEquals("com.netease.nusdk", batch.getJSONObject("common").getString("pkg_name"));
        assertEquals(2, batch.getJSONArray("events").length());
        assertEquals(10001, batch.getJSONArray("events").getJSONObject(0).getJSONObject("biz").getInt("appid"));

        // Without an answer the rows stay, marked as sent, for the next round.
        env.login();
        env.until(() -> rows(env).contains("_np_login_first_true"));
        env.backend.stop();
        background(env, "[1 _np_login_first_true]");
    }
}
