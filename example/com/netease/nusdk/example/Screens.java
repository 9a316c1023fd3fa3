package com.netease.nusdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's side of the run: lets time pass on the main looper, launches the Activities the SDK
 * starts (as Android would), and tells which screens are showing with their visible texts.
 */
public class Screens {
    private final List<Activity> activities = new ArrayList<>();
    private CharSequence lastToast;

    public Screens(Activity game) {
        activities.add(game);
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
        }
    }

    private void launchStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> cls =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(cls, intent).setup().get());
            } catch (Exception | LinkageError e) {
                System.out.println("  (not launched: " + intent + ": " + e + ")");
            }
        }
    }

    /** The topmost Activity that is not finishing. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return activities.get(0);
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
        for (Dialog d : ShadowDialog.getShownDialogs()) {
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
