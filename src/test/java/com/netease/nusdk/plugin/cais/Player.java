package com.netease.nusdk.plugin.cais;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.testing.TestEnv;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * A player of a given age: the game inits and asks for login through NEUnityAdapter, the player
 * logs in with phone + SMS code and gives an id number of that age on the real-name form.
 */
public final class Player {
    private final TestEnv env;
    public final String phone;

    public Player(TestEnv env, String phone) {
        this.env = env;
        this.phone = phone;
    }

    /** Up to npsdk's notice on minors' play, whose "agree" goes on to the game's login. */
    public void login(int age) {
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        NEUnityAdapter.setLoginListener(env.game, "GameManager", "OnLogin");
        env.settle(1500);
        NEUnityAdapter.login(env.game, "{}");
        env.settle(1500);
        type("moble_number", phone);
        click("next");
        List<String> sms = env.backend.outbox(phone);
        type("ed_code", sms.get(sms.size() - 1).replaceAll("\\D", ""));
        click("next");
        type("ed_real_name", "张小明");
        type("ed_real_number", "110101" + LocalDate.now().minusYears(age).format(DateTimeFormatter.BASIC_ISO_DATE) + "0012");
        click("upload");
        click("btn_agree");
    }

    /** The view of this resource name on the newest showing fragment (dialog) of this class. */
    public View view(Class<? extends Fragment> cls, String name) {
        List<Fragment> fs = env.game.getFragmentManager().getFragments();
        for (int i = fs.size() - 1; i >= 0; i--) {
            if (fs.get(i).getClass() == cls && fs.get(i).getView() != null) {
                return fs.get(i).getView().findViewById(ResourceUtils.getResourceId(env.game, name));
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on\n" + env.screens.describe());
    }

    /** The showing view of this resource name on the newest dialog. */
    public View view(String name) {
        int id = ResourceUtils.getResourceId(env.game, name);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no " + name + " on\n" + env.screens.describe());
    }

    public void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    public void click(String name) {
        view(name).performClick();
        env.settle(1500);
    }

    /** The last message the game received. */
    public String lastMessage() {
        List<String> l = env.unityMessages();
        return l.isEmpty() ? "" : l.get(l.size() - 1);
    }
}
