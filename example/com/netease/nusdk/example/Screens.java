package com.netease.nusdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The host's side of the run: lets time pass on the main looper, launches the Activities the SDK
 * starts and drives each Activity's lifecycle, answers the binding of the services the manifest
 * declares (as Android would), and tells which screens are showing with their visible texts. The
 * device has the overlay permission granted, as a player grants it in the settings.
 */
public class Screens {
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private CharSequence lastToast;
    /** Every started Activity is stopped, as after the Home key. */
    private boolean background;

    /** The game's Activity, created and resumed, as UnityPlayer.currentActivity. */
    public Screens() throws Exception {
        activities.add(Robolectric.buildActivity(GameActivity.class).setup());
        UnityPlayer.currentActivity = top();
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        for (ServiceInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
            Intent bind = new Intent(app, cls);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, cls),
                    Robolectric.buildService(cls, bind).create().get().onBind(bind));
        }
    }

    /** Runs the main looper for about ms milliseconds of real and looper time. */
    public void settle(long ms) {
        for (long t = 0; t < ms; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            launchStarted();
            closeFinished();
        }
    }

    /** A started Activity is created, started and resumed; the one under it pauses, then stops. */
    private void launchStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> cls =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> under = activities.get(activities.size() - 1);
                boolean running = !background;
                if (running) {
                    under.pause();
                }
                activities.add(Robolectric.buildActivity(cls, intent).setup());
                background = false;
                if (running) {
                    under.stop();
                }
            } catch (Exception | LinkageError e) {
                System.out.println("  (not launched: " + intent + ": " + e + ")");
            }
        }
    }

    /**
     * An Activity that finished pauses, the one under it restarts and resumes if it was on top,
     * then it stops and is destroyed.
     */
    private void closeFinished() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (!c.get().isFinishing() || c.get().isDestroyed()) {
                continue;
            }
            boolean running = !background && i == activities.size() - 1;
            if (running) {
                c.pause();
                if (i > 0) {
                    activities.get(i - 1).restart().resume();
                }
                c.stop();
            }
            c.destroy();
            if (i > 0) {
                activities.remove(i);
            }
        }
    }

    /** The Home key: the top Activity pauses and stops (the others are stopped already). */
    public void background() {
        if (!background) {
            background = true;
            activities.get(activities.size() - 1).pause().stop();
        }
    }

    /** Back to the game: the top Activity restarts and resumes. */
    public void foreground() {
        if (background) {
            background = false;
            activities.get(activities.size() - 1).restart().resume();
        }
    }

    /** The topmost Activity that is not finishing. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) {
                return activities.get(i).get();
            }
        }
        return activities.get(0).get();
    }

    /** One line per showing screen: Activity, its fragments, dialogs, and a new toast. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        sb.append("  screen: ").append(a.getClass().getSimpleName()).append(texts(a.getWindow().getDecorView()));
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f.isAdded() && f.getView() != null) {
                sb.append("\n  fragment: ").append(f.getClass().getSimpleName()).append(texts(f.getView()));
            }
        }
        for (Dialog d : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing()) {
                sb.append("\n  dialog: ").append(d.getClass().getSimpleName()).append(texts(d.getWindow().getDecorView()));
            }
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            sb.append("\n  toast: ").append(toast);
            lastToast = toast;
        }
        return sb.toString();
    }

    /** The visible texts under a view, as a short list. */
    public static String texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out.isEmpty() ? "" : " " + out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || !v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                String s = t.toString().replace('\n', ' ');
                out.add(s.length() > 40 ? s.substring(0, 40) + "..." : s);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
