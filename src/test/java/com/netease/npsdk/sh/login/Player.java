package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.netease.npsdk.sh.realname.NeRealNameAuthFragment;
import com.netease.npsdk.sh.realname.NeRealNameAuthSureFragment;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.testing.TestEnv;

import java.util.List;

/**
 * The player on the login screens: the game starts the SDK and asks for login as the example game
 * does, then the player finds views by resource name, types and clicks.
 */
final class Player {
    static final String LOGIN = "GameManager.OnLogin: ";

    final TestEnv env;

    Player(TestEnv env) {
        this.env = env;
    }

    /** NEUnityAdapter init with the game's login listener, as the example game's "init". */
    void init() {
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        NEUnityAdapter.setLoginListener(env.game, "GameManager", "OnLogin");
        env.settle(1500);
    }

    /** The example game's "login". */
    void login() {
        NEUnityAdapter.login(env.game, "{}");
        env.settle(1500);
    }

    /** The showing fragment of exactly this class in the activity on top, or null. */
    <T extends Fragment> T shown(Class<T> cls) {
        Activity a = env.screens.top();
        List<Fragment> fs = a.getFragmentManager().getFragments();
        for (int i = fs.size() - 1; i >= 0; i--) {
            Fragment f = fs.get(i);
            if (f.getClass() == cls && f.isAdded() && f.getView() != null) {
                return cls.cast(f);
            }
        }
        return null;
    }

    static View view(Fragment f, String name) {
        return f.getView().findViewById(ResourceUtils.getResourceId(f.getActivity(), name));
    }

    void type(Fragment f, String name, String text) {
        ((TextView) view(f, name)).setText(text);
    }

    void click(Fragment f, String name) {
        view(f, name).performClick();
        env.settle(1500);
    }

    /**
     * The real-name form the login-success chain shows a user without a real name (real-name and
     * anti-addiction on): an adult's name and id number, then agree.
     */
    void realName() {
        NeRealNameAuthFragment form = shown(NeRealNameAuthFragment.class);
        type(form, "ed_real_name", "张三");
        type(form, "ed_real_number", "110101199001011234");
        click(form, "upload");
        click(shown(NeRealNameAuthSureFragment.class), "btn_agree");
    }

    /** The login results that reached the game. */
    String logins() {
        StringBuilder sb = new StringBuilder();
        for (String m : env.unityMessages()) {
            if (m.startsWith(LOGIN)) {
                sb.append(m.substring(LOGIN.length())).append('\n');
            }
        }
        return sb.toString();
    }
}
