package com.netease.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.npsdk.base.NPEnvironment;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.heartbeat.NeUserCaisLimitFragment;
import com.netease.npsdk.sh.login.BoltrendJSAPI;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NeLoginVisitorBindFragment;
import com.netease.npsdk.sh.login.NePhonePassWordFragment;
import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.ExampleGame;
import com.netease.nusdk.example.Screens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Backend;

/**
 * What every test starts from, as the example game does: the stand-in backend, the SDK's own
 * settings pointing at it, the game's Activity as UnityPlayer.currentActivity, and the lines the
 * game receives through UnitySendMessage. Then the game's and the player's part: the game's calls
 * through NEUnityAdapter, views found by resource name on the topmost screen, typing and tapping,
 * waiting for a condition (with a time limit), the phone + SMS code login and the real-name form.
 */
public final class TestEnv {
    /** The game object the game's calls name. */
    private static final String GAME = "GameManager";
    /** An adult's id number. */
    public static final String ADULT_ID = "110101199001011234";
    /** How long a wait lasts at most, in ms. */
    private static final long LIMIT = 10000;

    public final Backend backend;
    public final Activity game;
    public final Screens screens;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private long lastTap;
    private long lastLogin;
    private int loginsBefore;

    private TestEnv() throws Exception {
        backend = ExampleGame.startBackend();
        NPEnvironment.getInstance().setServerEnv(NPEnvironment.ServerEnv.QA);
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                console.write(b);
            }
        }, true));
        screens = new Screens();
        game = screens.top();
    }

    public static TestEnv start() throws Exception {
        return new TestEnv();
    }

    /** An id number of someone who is age years old today. */
    public static String idOfAge(int age) {
        return "110101" + LocalDate.now().minusYears(age).format(DateTimeFormatter.BASIC_ISO_DATE) + "0012";
    }

    /** Lets the main looper and the network run for about ms milliseconds. */
    public void settle(long ms) {
        screens.settle(ms);
    }

    /** Lets the looper and the network run until done holds, at most ms; whether it holds. */
    public boolean until(long ms, BooleanSupplier done) {
        for (long t = 0; !done.getAsBoolean(); t += 20) {
            if (t >= ms) {
                return false;
            }
            settle(20);
        }
        return true;
    }

    /** until(LIMIT, done). */
    public boolean until(BooleanSupplier done) {
        return until(LIMIT, done);
    }

    /** Moves the looper's clock (no real time) until ms have passed since the time since. */
    private void pace(long since, long ms) {
        long wait = since + ms - SystemClock.elapsedRealtime();
        if (wait > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
        }
    }

    // ---- what reached the game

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

    /** What the game object got through this method, in order (the message alone). */
    public List<String> messages(String method) {
        String prefix = GAME + "." + method + ": ";
        List<String> l = new ArrayList<>();
        for (String m : unityMessages()) {
            if (m.startsWith(prefix)) {
                l.add(m.substring(prefix.length()));
            }
        }
        return l;
    }

    /** The last message the game object got through this method, or "". */
    public String last(String method) {
        List<String> l = messages(method);
        return l.isEmpty() ? "" : l.get(l.size() - 1);
    }

    /** The last message the game received, or "". */
    public String lastMessage() {
        List<String> l = unityMessages();
        return l.isEmpty() ? "" : l.get(l.size() - 1);
    }

    /** The id of the last order the order server created, or "". */
    public String orderId() {
        String id = "";
        for (String r : backend.received("/fs/order")) {
            if (r.matches("order \\d+")) {
                id = r.substring("order ".length());
            }
        }
        return id;
    }

    /** The login results that reached the game, one a line. */
    public String logins() {
        StringBuilder sb = new StringBuilder();
        for (String m : messages("OnLogin")) {
            sb.append(m).append('\n');
        }
        return sb.toString();
    }

    // ---- the game's calls

    /** The game's init through NEUnityAdapter with its login listener, until its result or a dialog shows. */
    public void init() {
        NEUnityAdapter.onCreate(game, GAME, "{}", "OnInit");
        NEUnityAdapter.setLoginListener(game, GAME, "OnLogin");
        until(() -> !messages("OnInit").isEmpty() || dialogShows());
    }

    private boolean dialogShows() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getOwnerActivity() == screens.top()) {
                return true;
            }
        }
        return false;
    }

    /** The game's login call (the SDK drops logins closer than 1.2 s apart, so not sooner). */
    public void login() {
        pace(lastLogin, 1300);
        loginsBefore = messages("OnLogin").size();
        NEUnityAdapter.login(game, "{}");
        lastLogin = SystemClock.elapsedRealtime();
    }

    /** The login result the game got after the last login call, or "" if none came in time. */
    public String awaitLogin() {
        return until(() -> messages("OnLogin").size() > loginsBefore) ? last("OnLogin") : "";
    }

    /** The game opens the inner SDK's user centre. */
    public void openUserCentre() {
        final Activity before = screens.top();
        NPSDKHelper.showUserCenter(game);
        until(() -> screens.top() != before && screens.top() instanceof NeProfileActivity);
    }

    // ---- the player's part

    /**
     * The showing view of this resource name on the topmost screen: the newest showing dialog of
     * the top Activity, else that Activity; null if none.
     */
    public View view(String name) {
        Activity top = screens.top();
        int id = ResourceUtils.getResourceId(top, name);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            View v = d.isShowing() && d.getOwnerActivity() == top ? d.findViewById(id) : null;
            if (v != null && v.isShown()) {
                return v;
            }
        }
        View v = top.findViewById(id);
        return v != null && v.isShown() ? v : null;
    }

    /** view(name), waiting for it to show; fails if it does not. */
    public View await(String name) {
        final View[] v = new View[1];
        if (!until(() -> (v[0] = view(name)) != null)) {
            throw new AssertionError("no " + name + " showing:\n" + screens.describe() + "\n" + unityMessages());
        }
        return v[0];
    }

    /** The view of this resource name under root. */
    public static View view(View root, String name) {
        return root.findViewById(ResourceUtils.getResourceId(root.getContext(), name));
    }

    /** The view of this resource name on a fragment. */
    public static View view(Fragment f, String name) {
        return view(f.getView(), name);
    }

    /** The row (child) of a list whose texts contain label. */
    public static View row(View list, String label) {
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.texts(rows.getChildAt(i)).contains(label)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label + " in" + Screens.texts(list));
    }

    /** The top Activity once it is one of this class; fails if none comes. */
    public <T extends Activity> T awaitActivity(Class<T> cls) {
        if (!until(() -> cls.isInstance(screens.top()))) {
            throw new AssertionError("no " + cls.getSimpleName() + " on top:\n" + screens.describe());
        }
        return cls.cast(screens.top());
    }

    /** The showing fragment of exactly this class on the top screen (the newest), or null. */
    public <T extends Fragment> T shown(Class<T> cls) {
        List<Fragment> fs = screens.top().getFragmentManager().getFragments();
        for (int i = fs.size() - 1; i >= 0; i--) {
            Fragment f = fs.get(i);
            if (f.getClass() == cls && f.isAdded() && f.getView() != null) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The showing fragment of this tag on the top screen, or null. */
    public Fragment shown(String tag) {
        Fragment f = screens.top().getFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && f.getView() != null ? f : null;
    }

    /** shown(cls), waiting for it; fails if it does not show. */
    public <T extends Fragment> T await(Class<T> cls) {
        if (!until(() -> shown(cls) != null)) {
            throw new AssertionError("no " + cls.getSimpleName() + " showing:\n" + screens.describe());
        }
        return shown(cls);
    }

    /** shown(tag), waiting for it; fails if it does not show. */
    public Fragment awaitTag(String tag) {
        if (!until(() -> shown(tag) != null)) {
            throw new AssertionError("no " + tag + " showing:\n" + screens.describe());
        }
        return shown(tag);
    }

    public void type(String name, String text) {
        ((TextView) await(name)).setText(text);
    }

    public void type(Fragment f, String name, String text) {
        ((TextView) view(f, name)).setText(text);
    }

    public void click(String name) {
        tap(await(name));
    }

    public void click(Fragment f, String name) {
        tap(view(f, name));
    }

    /** Taps the showing TextView (button, grid cell) of the top Activity with this text. */
    public void clickText(String text) {
        View v = withText(screens.top().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no view with text " + text + " on\n" + screens.describe());
        }
        tap(v);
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

    /**
     * Taps a view as a player does: not sooner than 600 ms after the last tap (the screens drop
     * quicker ones), then lets the screen react (until the view goes, at most 300 ms).
     */
    public void tap(View v) {
        pace(lastTap, 600);
        v.performClick();
        lastTap = SystemClock.elapsedRealtime();
        until(300, () -> !v.isShown());
    }

    /** The text of the latest toast, or "". */
    public static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    /** The text of the showing TextView of this resource name (waiting for it to show). */
    public String text(String name) {
        return ((TextView) await(name)).getText().toString();
    }

    /** On the phone login screen: the number, "get code", the code the backend sent, "login". */
    public void smsLogin(String phone) {
        type("moble_number", phone);
        int sent = backend.outbox(phone).size();
        click("next");
        if (!until(() -> backend.outbox(phone).size() > sent)) {
            throw new AssertionError("no code sent to " + phone + ":\n" + screens.describe());
        }
        List<String> sms = backend.outbox(phone);
        type("ed_code", sms.get(sms.size() - 1).replaceAll("\\D", ""));
        click("next");
    }

    /** The pre-login config offers phone and guest login, in this order in the login row. */
    public void offerGuestLogin() throws JSONException {
        JSONArray types = new JSONArray();
        types.put(new JSONObject().put("type", 1).put("name", "phone"));
        types.put(new JSONObject().put("type", 5).put("name", "guest"));
        backend.config().preLogin.getJSONObject("login").put("types", types);
    }

    /** The game's login by the guest row, the real-name form, and "close" on the tip to bind the guest. */
    public void guestLogin() {
        login();
        tap(((ViewGroup) await("login_types")).getChildAt(1));
        realName("张三", ADULT_ID);
        click(await(NeLoginVisitorBindFragment.class), "close");
    }

    /** A pay listener that adds each result to the list: "success orderId" or "code msg". */
    public static NPPayListener payResults(final List<String> results) {
        return new NPPayListener() {
            @Override
            public void paySuccess(String orderId) {
                results.add("success " + orderId);
            }

            @Override
            public void payFail(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
    }

    /** On the phone login screen: the number, then "password login"; the password screen. */
    public NePhonePassWordFragment passwordScreen(String phone) {
        NeLoginFragment screen = await(NeLoginFragment.class);
        type(screen, "moble_number", phone);
        click(screen, "password_login");
        return await(NePhonePassWordFragment.class);
    }

    /** The real-name form: the name and id number, "upload", then "agree" on its confirmation. */
    public void realName(String name, String idCard) {
        type("ed_real_name", name);
        type("ed_real_number", idCard);
        click("upload");
        click("btn_agree");
    }

    /** The game's login with phone + SMS code, then the real-name form the login asks for. */
    public void phoneLogin(String phone, String idCard) {
        login();
        smsLogin(phone);
        realName("张三", idCard);
    }

    /** "agree" on the inner SDK's notice on minors' play. */
    public void agreeMinorNotice() {
        click(await(NeUserCaisLimitFragment.class), "btn_agree");
    }

    /**
     * phoneLogin, then "agree" on the minor's notice if one shows, up to the game's successful
     * login; fails if it does not come.
     */
    public void loggedIn(String phone, String idCard) {
        phoneLogin(phone, idCard);
        until(() -> messages("OnLogin").size() > loginsBefore || shown(NeUserCaisLimitFragment.class) != null);
        if (shown(NeUserCaisLimitFragment.class) != null) {
            agreeMinorNotice();
        }
        if (!awaitLogin().contains("\"result\":\"0\"")) {
            throw new AssertionError("not logged in: " + logins() + "\n" + screens.describe());
        }
    }

    /** The account page the user centre's "account management" opens, by its JS bridge. */
    public BoltrendJSAPI accountPage() {
        openUserCentre();
        clickText(ResourceUtils.getString(game, "user_profile_account_mannger"));
        return (BoltrendJSAPI) shadowOf((WebView) await("nusdk_webview")).getJavascriptInterface("BoltrendJSAPI");
    }
}
