package com.netease.npsdk.sh.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.testing.TestEnv;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * What the player does on the way to and through the login-success steps: the game's init and
 * login, the phone + SMS code screens, the real-name form; views are found by resource name on
 * the topmost dialog of the screen on top, else on that screen.
 */
final class LoginSteps {
    static final String LOGIN = "GameManager.OnLogin: ";

    private LoginSteps() {
    }

    static View view(TestEnv env, String name) {
        Activity top = env.screens.top();
        int id = ResourceUtils.getResourceId(top, name);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            View v = d.isShowing() && d.getOwnerActivity() == top ? d.findViewById(id) : null;
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return top.findViewById(id);
    }

    static void type(TestEnv env, String name, String text) {
        ((TextView) view(env, name)).setText(text);
    }

    static void click(TestEnv env, String name) {
        view(env, name).performClick();
        env.settle(1500);
    }

    /** The game starts the SDK with its login listener and asks for login. */
    static void start(TestEnv env) {
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        NEUnityAdapter.setLoginListener(env.game, "GameManager", "OnLogin");
        env.settle(1500);
        NEUnityAdapter.login(env.game, "{}");
        env.settle(1500);
    }

    /** On the phone login screen: the number, "get code", the code the backend sent, "login". */
    static void smsLogin(TestEnv env, String phone) {
        type(env, "moble_number", phone);
        click(env, "next");
        List<String> sms = env.backend.outbox(phone);
        type(env, "ed_code", sms.get(sms.size() - 1).replaceAll("\\D", ""));
        click(env, "next");
    }

    /** The real-name form, then "agree" on its confirmation. */
    static void realName(TestEnv env, String name, String idCard) {
        type(env, "ed_real_name", name);
        type(env, "ed_real_number", idCard);
        click(env, "upload");
        click(env, "btn_agree");
    }

    /** The game opens the inner SDK's user centre; the player taps "account management". */
    static BoltrendJSAPI openAccountPage(TestEnv env) {
        NPSDKHelper.showUserCenter(env.game);
        env.settle(1500);
        GridView grid = (GridView) LoginSteps.view(env, "gridView");
        ListAdapter items = grid.getAdapter();
        String label = ResourceUtils.getString(env.game, "user_profile_account_mannger");
        for (int i = 0; i < items.getCount(); i++) {
            TextView item = items.getView(i, null, grid).findViewById(ResourceUtils.getResourceId(env.game, "btn"));
            if (label.contentEquals(item.getText())) {
                item.performClick();
            }
        }
        env.settle(1500);
        WebView page = (WebView) LoginSteps.view(env, "nusdk_webview");
        return (BoltrendJSAPI) shadowOf(page).getJavascriptInterface("BoltrendJSAPI");
    }

    /** The login results that reached the game, one a line. */
    static String logins(TestEnv env) {
        StringBuilder sb = new StringBuilder();
        for (String m : env.unityMessages()) {
            if (m.startsWith(LOGIN)) {
                sb.append(m.substring(LOGIN.length())).append('\n');
            }
        }
        return sb.toString();
    }
}
