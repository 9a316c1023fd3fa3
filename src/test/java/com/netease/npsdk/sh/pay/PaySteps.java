package com.netease.npsdk.sh.pay;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.Screens;
import com.netease.testing.TestEnv;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The player's steps the pay tests share: init and log in on the login screen (phone and SMS
 * code from the backend's outbox, then the real-name form the post-login config asks for), and
 * finding, typing into and clicking views of a screen by tag and resource name.
 */
public final class PaySteps {
    public static final String ADULT_ID = "110101199001011234";

    private PaySteps() {
    }

    /** Lets the looper run until done holds, at most ms. */
    public static void until(TestEnv env, long ms, BooleanSupplier done) {
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
            env.settle(100);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("not reached; showing:\n" + env.screens.describe() + "\n" + env.unityMessages());
        }
    }

    public static Fragment screen(TestEnv env, String tag) {
        Fragment f = env.game.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && f.getView() != null ? f : null;
    }

    public static View view(TestEnv env, String tag, String name) {
        return screen(env, tag).getView().findViewById(ResourceUtils.getResourceId(env.game, name));
    }

    public static void type(TestEnv env, String tag, String name, String text) {
        ((TextView) view(env, tag, name)).setText(text);
    }

    public static void click(TestEnv env, String tag, String name) {
        view(env, tag, name).performClick();
        env.settle(200);
    }

    /** Clicks the pay screen's row of the pay type with this label. */
    public static void choose(TestEnv env, String label) {
        ViewGroup rows = (ViewGroup) view(env, "NePayFragment", "sdk_pay_button");
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.texts(rows.getChildAt(i)).contains(label)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no pay type " + label);
    }

    public static String string(TestEnv env, String name) {
        return ResourceUtils.getString(env.game, name);
    }

    /** The last message the game object got on method, or "". */
    public static String last(TestEnv env, String method) {
        String last = "";
        for (String m : env.unityMessages()) {
            if (m.startsWith("GameManager." + method + ": ")) {
                last = m.substring(method.length() + 14);
            }
        }
        return last;
    }

    /** The id of the last order the order server created. */
    public static String orderId(TestEnv env) {
        String id = "";
        for (String r : env.backend.received("/fs/order")) {
            if (r.matches("order \\d+")) {
                id = r.substring("order ".length());
            }
        }
        return id;
    }

    /** Init and login through NEUnityAdapter, the player logging in with phone and SMS code. */
    public static TestEnv login(String phone, String idCard) throws Exception {
        final TestEnv env = TestEnv.start();
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        NEUnityAdapter.setLoginListener(env.game, "GameManager", "OnLogin");
        env.settle(1500);
        NEUnityAdapter.login(env.game, "{}");
        until(env, 5000, () -> screen(env, "NeLoginFragment") != null);
        type(env, "NeLoginFragment", "moble_number", phone);
        click(env, "NeLoginFragment", "next");
        until(env, 5000, () -> screen(env, "VerifyCodeFragment") != null);
        List<String> sms = env.backend.outbox(phone);
        type(env, "VerifyCodeFragment", "ed_code", sms.get(sms.size() - 1).replaceAll("\\D", ""));
        click(env, "VerifyCodeFragment", "next");
        until(env, 5000, () -> screen(env, "NeRealNameAuthFragment") != null);
        type(env, "NeRealNameAuthFragment", "ed_real_name", "张三");
        type(env, "NeRealNameAuthFragment", "ed_real_number", idCard);
        click(env, "NeRealNameAuthFragment", "upload");
        until(env, 5000, () -> screen(env, "NeRealNameAuthSureFragment") != null);
        click(env, "NeRealNameAuthSureFragment", "btn_agree");
        final String minorNotice = "com.netease.npsdk.sh.heartbeat.NeUserCaisLimitFragment";
        until(env, 5000, () -> !last(env, "OnLogin").isEmpty() || screen(env, minorNotice) != null);
        if (screen(env, minorNotice) != null) {
            click(env, minorNotice, "btn_agree");
        }
        until(env, 5000, () -> last(env, "OnLogin").contains("\"result\":\"0\""));
        return env;
    }
}
