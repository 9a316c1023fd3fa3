package com.netease.npsdk.sh;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.testing.TestEnv;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Plays the player's part on the npsdk screens: finds views by resource name or text on the
 * topmost dialog or Activity, types and taps, and logs in on the login screen with phone + SMS.
 */
public final class Player {
    private final TestEnv env;

    public Player(TestEnv env) {
        this.env = env;
    }

    /** The showing view of this resource name, newest dialog first, then the top Activity. */
    public View view(String name) {
        int id = ResourceUtils.getResourceId(env.game, name);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                View v = dialogs.get(i).getWindow().getDecorView().findViewById(id);
                if (v != null && v.isShown()) {
                    return v;
                }
            }
        }
        return top().getWindow().getDecorView().findViewById(id);
    }

    public Activity top() {
        return env.screens.top();
    }

    /** Lets time pass until the view of this name shows (at most 10 s); null if it does not. */
    public View await(String name) {
        for (int i = 0; i < 50; i++) {
            View v = view(name);
            if (v != null && v.isShown()) {
                return v;
            }
            env.settle(200);
        }
        System.out.println("(no " + name + " showing)\n" + env.screens.describe());
        return null;
    }

    public void type(String name, String text) {
        ((TextView) await(name)).setText(text);
    }

    public void click(String name) {
        await(name).performClick();
        env.settle(600);
    }

    /** Taps the showing TextView (button, grid cell) of the top Activity with this text. */
    public void clickText(String text) {
        View v = withText(top().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no view with text " + text + " on " + env.screens.describe());
        }
        v.performClick();
        env.settle(600);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of a showing TextView by resource name. */
    public String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /** The game's init through NEUnityAdapter, with its login listener. */
    public void init() {
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        NEUnityAdapter.setLoginListener(env.game, "GameManager", "OnLogin");
        env.settle(1500);
    }

    /**
     * The game's login through NEUnityAdapter, with phone + SMS code on the login screen, then the
     * real-name form the login asks for, filled with this id number and confirmed.
     */
    public void login(String phone, String idCard) {
        NEUnityAdapter.login(env.game, "{}");
        type("moble_number", phone);
        click("next");
        List<String> sms = env.backend.outbox(phone);
        type("ed_code", sms.get(sms.size() - 1).replaceAll("\\D", ""));
        click("next");
        type("ed_real_name", "张三");
        type("ed_real_number", idCard);
        click("upload");
        click("btn_agree");
    }

    /** Lets time pass until the game has its login result (at most 10 s); that message, or null. */
    public String awaitLogin() {
        for (int i = 0; i < 50; i++) {
            for (String m : env.unityMessages()) {
                if (m.startsWith("GameManager.OnLogin: ")) {
                    return m;
                }
            }
            env.settle(200);
        }
        return null;
    }
}
