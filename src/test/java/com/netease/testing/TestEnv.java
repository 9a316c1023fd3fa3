package com.netease.testing;

import android.app.Activity;

import com.netease.datatracking.network.Environment;
import com.netease.npsdk.base.NPEnvironment;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.example.GameActivity;
import com.netease.nusdk.example.Screens;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import standin.Backend;

/**
 * What every test starts from, as the example game does: the stand-in backend, the SDK's own
 * settings pointing at it, the game's Activity as UnityPlayer.currentActivity, and the lines the
 * game receives through UnitySendMessage.
 */
public final class TestEnv {
    public final Backend backend;
    public final Activity game;
    public final Screens screens;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private TestEnv() throws Exception {
        backend = Backend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        NEConst.ORDER_URL = "http://api.gamesdk.example/fs/order";
        NEConst.STATS_URL = "http://stat.gamesdk.example/online/time/heartbeat";
        NEConst.CAIS_URL = "http://limit.gamesdk.example/GameStatus";
        Environment.getInstance().setServerEnv(Environment.ServerEnv.QA);
        NPEnvironment.getInstance().setServerEnv(NPEnvironment.ServerEnv.QA);
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                console.write(b);
            }
        }, true));
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        UnityPlayer.currentActivity = game;
        screens = new Screens(game);
    }

    public static TestEnv start() throws Exception {
        return new TestEnv();
    }

    /** Lets the main looper and the network run for about ms milliseconds. */
    public void settle(long ms) {
        screens.settle(ms);
    }

    /** The messages the game received, "gameObject.method: message", in order. */
    public List<String> unityMessages() {
        List<String> l = new ArrayList<>();
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage ")) {
                l.add(line.substring("UnitySendMessage ".length()).trim());
            }
        }
        return l;
    }
}
