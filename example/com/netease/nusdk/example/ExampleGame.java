package com.netease.nusdk.example;

import android.app.Activity;

import com.netease.datatracking.network.Environment;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.base.NEUnityAdapter;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Backend;

/**
 * The example game: plays a Unity game's part under Robolectric. It creates the game's Activity,
 * sets UnityPlayer.currentActivity, starts the stand-in backend, points the SDK at it through the
 * SDK's own settings, and calls NEUnityAdapter the way a game's scripts do, in the order given on
 * the command line, letting the main looper run between calls. It prints what reaches the game
 * (UnitySendMessage) and which screen is showing.
 * <p>
 * Calls: init, create, login, logout, charge, pay, purchase, purchaseExtend, setRoleData,
 * setPayResultExtendListener, exit, music, version, start-less lifecycle (pause, resume, stop,
 * restart, destroy), the player leaving and coming back (background, foreground), and with an
 * argument: setData:key=value, getData:key, extend:apiKey, commonApi:api=json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleGame {
    static final String GAME_OBJECT = "GameManager";

    public static void main(String[] args) {
        System.setProperty("example.calls", String.join(" ", args));
        Result result = new JUnitCore().run(ExampleGame.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the stand-in backend and points the SDK at it through the SDK's own settings. */
    public static Backend startBackend() throws IOException {
        Backend backend = Backend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        NEConst.ORDER_URL = "http://api.gamesdk.example/fs/order";
        NEConst.STATS_URL = "http://stat.gamesdk.example/online/time/heartbeat";
        NEConst.CAIS_URL = "http://limit.gamesdk.example/GameStatus";
        Environment.getInstance().setServerEnv(Environment.ServerEnv.QA);
        return backend;
    }

    @Test
    public void play() throws Exception {
        Backend backend = startBackend();
        Screens screens = new Screens();
        Activity game = screens.top();
        NEUnityAdapter.setData(game, "setEnvironment", "QA");
        screens.settle(200);

        String calls = System.getProperty("example.calls", "").trim();
        for (String call : calls.isEmpty() ? new String[0] : calls.split("\\s+")) {
            System.out.println("> " + call);
            call(screens, call);
            screens.settle(Long.getLong("example.settle", 2500));
            System.out.println(screens.describe());
        }
        backend.stop();
    }

    static void call(Screens screens, String call) {
        Activity a = screens.top();
        int colon = call.indexOf(':');
        String name = colon < 0 ? call : call.substring(0, colon);
        String arg = colon < 0 ? "" : call.substring(colon + 1);
        int eq = arg.indexOf('=');
        String key = eq < 0 ? arg : arg.substring(0, eq);
        String value = eq < 0 ? "" : arg.substring(eq + 1);
        switch (name) {
            case "init":
                NEUnityAdapter.onCreate(a, GAME_OBJECT, "{}", "OnInit");
                NEUnityAdapter.setLoginListener(a, GAME_OBJECT, "OnLogin");
                break;
            case "create": NEUnityAdapter.onCreate(a); break;
            case "login": NEUnityAdapter.login(a, "{}"); break;
            case "logout": NEUnityAdapter.logout(a, "{}"); break;
            case "charge":
                NEUnityAdapter.charge(a, GAME_OBJECT, "60 元宝", 600, 1, "cp-info", "", "OnPay");
                break;
            case "pay":
                NEUnityAdapter.pay(a, GAME_OBJECT, 600, "60 元宝", 1, "cp-info", "", "OnPay");
                break;
            case "purchase":
                NEUnityAdapter.purchase(a, GAME_OBJECT, 600, "gold60", "CNY", "60 元宝", 1, "cp-info", "", "OnPay");
                break;
            case "purchaseExtend":
                NEUnityAdapter.purchaseExtend(a, GAME_OBJECT, 600, "gold60", "CNY", "60 元宝", 1, "cp-info", "",
                        "remain", "OnPay");
                break;
            case "setPayResultExtendListener": NEUnityAdapter.setPayResultExtendListener(a, "OnPayResult"); break;
            case "setRoleData": NEUnityAdapter.setRoleData(a, "1001", "勇者", "10", "1", "一区"); break;
            case "setData": NEUnityAdapter.setData(a, key, value); break;
            case "getData": System.out.println("  getData " + key + " = " + NEUnityAdapter.getData(a, key, "")); break;
            case "extend":
                NEUnityAdapter.extend(a, key, GAME_OBJECT,
                        "{\"callbackmap\":\"{\\\"callbackcount\\\":\\\"0\\\"}\",\"extendcallback\":\"OnExtend\"}");
                break;
            case "commonApi": NEUnityAdapter.callCommonApi(a, key, value.isEmpty() ? "{}" : value, GAME_OBJECT, "OnCommonApi"); break;
            case "music": System.out.println("  isMusicEnabled = " + NEUnityAdapter.isMusicEnabled(a)); break;
            case "version": System.out.println("  sdk version = " + NEUnityAdapter.getSdkVersion()); break;
            case "pause": NEUnityAdapter.onPause(a); break;
            case "resume": NEUnityAdapter.onResume(a); break;
            case "stop": NEUnityAdapter.onStop(a); break;
            case "restart": NEUnityAdapter.onRestart(a); break;
            case "destroy": NEUnityAdapter.onDestroy(a); break;
            case "background": screens.background(); break;
            case "foreground": screens.foreground(); break;
            case "exit": NEUnityAdapter.exit(a, GAME_OBJECT, "OnExit"); break;
            default: System.out.println("  unknown call: " + call);
        }
    }
}
