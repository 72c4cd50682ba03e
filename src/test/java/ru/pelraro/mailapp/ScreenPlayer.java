/*
 * Runs the app's activities by hand with Robolectric controllers kept in a stack, top first, and
 * records a text transcript of each screen. launch resolves the launcher activity and starts it.
 * play runs one step, then settle follows any activity the app started or finished, and print
 * appends the visible view tree. launch must come first, since play and savePng use the top
 * activity. The wait step and waitFor advance both the looper clock and real time.
 */
package ru.pelraro.mailapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Plays start.sh's steps on the app under Robolectric: boots the manifest's launcher, follows the
 * activities it starts, and prints the visible screen after each step.
 */
public final class ScreenPlayer {
    /**
     * The head of the deque is the visible activity; push, peek and pop all work there.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Each printed screen begins with a == line naming its step. waitFor and the tests use this to
     * find the latest screen.
     */
    private final StringBuilder out = new StringBuilder();

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public String transcript() {
        return out.toString();
    }

    public void launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        // Only the first launcher match is used. The intent is pinned to that class so start can
        // load it by name.
        start(main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        print("start");
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            // Needs an explicit component. settle fills one in for implicit intents before calling
            // start.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The previous top is paused and stopped, as an activity covered by a new one would
            // be, before setup brings the new one up.
            if (!stack.isEmpty()) stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Settling after each start follows a splash that launches the next screen at once. start
        // and settle call each other recursively.
        settle();
    }

    /** Runs the main looper, then follows started and finished activities. */
    private void settle() {
        // At most 20 rounds. Each round either hands a started activity to start, pops one
        // finishing activity, or returns.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = null;
            // Started intents are looked for on each held activity from the top down, then on the
            // application, and the first one found is used.
            for (ActivityController<? extends Activity> c : stack) {
                next = shadowOf(c.get()).getNextStartedActivity();
                if (next != null) break;
            }
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null) {
                    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                    // An implicit intent that no activity handles is noted in the transcript, and
                    // continue moves to the next round.
                    if (info == null) { out.append("(no activity for ").append(next).append(")\n"); continue; }
                    next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
                // FLAG_ACTIVITY_CLEAR_TASK destroys every held activity before the new one starts,
                // so back cannot return to them.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
                }
                start(next);
                return;
            }
            // Ends when nothing was started and the top is not finishing. A finishing top is
            // destroyed, and the one below is restarted and resumed.
            if (stack.isEmpty() || !stack.peek().get().isFinishing()) return;
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) stack.peek().restart().resume();
        }
    }

    /** Lets the app run (10 s at most) until the last printed screen shows TEXT. */
    public void waitFor(String text) {
        // Up to 100 waits of 100 ms. A timeout does not fail here, so the caller's assertion
        // decides.
        for (int i = 0; i < 100 && !out.substring(out.lastIndexOf("== ")).contains(text); i++) play("wait 100");
    }

    public void play(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        // The first word is the verb and the rest, spaces included, its argument: "type login
        // someone" splits into type and "login someone".
        String[] p = line.split(" ", 2);
        String arg = p.length > 1 ? p[1] : "";
        Activity a = current();
        switch (p[0]) {
            case "tap": {
                // The activity window is searched first, and the latest showing dialog only when
                // nothing matched there.
                View hit = find(a.getWindow().getDecorView(), arg, true);
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (hit == null && dialog != null && dialog.isShowing()) hit = find(dialog.getWindow().getDecorView(), arg, true);
                click(hit, line);
                break;
            }
            case "tapid": click(a.getWindow().getDecorView().findViewById(id(arg)), line); break;
            case "type": {
                // The argument is a view id name followed by the text. With no text the field is
                // cleared.
                String[] q = arg.split(" ", 2);
                TextView field = a.getWindow().getDecorView().findViewById(id(q[0]));
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (field == null && dialog != null && dialog.isShowing()) field = dialog.findViewById(id(q[0]));
                if (field == null) throw new IllegalArgumentException("no view " + q[0]);
                field.setText(q.length > 1 ? q[1] : "");
                break;
            }
            case "back": a.onBackPressed(); break;
            case "menu": {
                Menu menu = shadowOf(a).getOptionsMenu();
                MenuItem hit = null;
                // Each menu title is compared with the argument, so a later item with the same
                // title wins.
                for (int i = 0; menu != null && i < menu.size(); i++) {
                    if (arg.contentEquals(String.valueOf(menu.getItem(i).getTitle()))) hit = menu.getItem(i);
                }
                if (hit == null) throw new IllegalArgumentException("no menu item " + arg);
                a.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, hit);
                break;
            }
            // The started intent is picked up by settle after the switch.
            case "open": a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg))); break;
            case "wait": // the main looper's clock and real time (for background work) both run on
                // Worked example: "wait 2000" runs 200 slices, each idling the looper for 10 ms
                // and sleeping 10 ms of real time.
                for (long t = 0; t < Long.parseLong(arg); t += 10) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
                }
                break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
        settle();
        print(line);
    }

    private int id(String name) {
        // Looks the id name up in the app's resource package first, then among the platform's
        // android ids. It gives 0 when neither has it.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.my.mail");
        return id != 0 ? id : RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android");
    }

    /**
     * Depth-first search for a shown view whose text or content description equals the text.
     * Children are tried last to first, so views drawn later, on top, win.
     */
    private static View find(View v, String text, boolean top) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(String.valueOf(((TextView) v).getText()))) return v;
        if (text.contentEquals(String.valueOf(v.getContentDescription()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View hit = find(g.getChildAt(i), text, false);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * Walks up to the nearest clickable ancestor, so tapping a label triggers the row or button
     * containing it. Without one, the matched view itself is clicked.
     */
    private static void click(View v, String step) {
        if (v == null) throw new IllegalArgumentException("nothing on screen for: " + step);
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        (target.isClickable() ? target : v).performClick();
    }

    /**
     * Appends a == header, the activity class, the added and visible fragments, the view tree and
     * any showing dialog.
     */
    public void print(String step) {
        Activity a = current();
        out.append("== ").append(step).append('\n');
        if (a == null) { out.append("(no activity)\n"); return; }
        out.append("activity: ").append(a.getClass().getName()).append('\n');
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) fragments(f, "  ");
        }
        dump(a.getWindow().getDecorView(), "  ");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            dump(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private void fragments(Fragment f, String indent) {
        // Fragments that are not added or are hidden are skipped, along with their children. Each
        // nested level is indented two more spaces.
        if (!f.isAdded() || f.isHidden()) return;
        out.append("fragment:").append(indent).append(f.getClass().getName()).append('\n');
        for (Fragment c : f.getChildFragmentManager().getFragments()) fragments(c, indent + "  ");
    }

    private void dump(View v, String indent) {
        if (!v.isShown()) return;
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        // Ids are printed by resource entry name, falling back to the number when no name
        // resolves.
        if (v.getId() != View.NO_ID) {
            try {
                s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                s.append(" #").append(v.getId());
            }
        }
        // A shown text view prints as, for example, TextView #mail_subject "Holiday photos". Tests
        // search for exactly that #id "text" part.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(" \"").append(((TextView) v).getText()).append('"');
        if (!v.isEnabled()) s.append(" [disabled]");
        if (v instanceof Checkable) s.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        out.append(s).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    public void savePng(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        // Both sides are at least 1, because createBitmap rejects a zero size, as for a view that
        // was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
