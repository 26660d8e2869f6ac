/*
 * Runs the app under Robolectric as a scripted device. step parses each command and hands it to a
 * local method or to DeviceKeyboard. settle then starts any activities the app asked for, tears
 * down finished ones and idles the main looper, and the text printed during the step is returned
 * and echoed. Activities live on a stack whose top is current. The top activity plus any showing
 * dialog form the roots searched for taps and drawn for screens. Spell checker sessions persist
 * per locale across steps, and their results arrive through a listener field.
 */
package com.renrevo.adyla_f_p;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.service.textservice.SpellCheckerService;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.textservice.SentenceSuggestionsInfo;
import android.widget.AdapterView;
import android.view.textservice.SpellCheckerInfo;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.textservice.ISpellCheckerService;
import com.android.internal.textservice.ISpellCheckerServiceCallback;
import com.android.internal.textservice.ISpellCheckerSession;
import com.android.internal.textservice.ISpellCheckerSessionListener;
import com.zennobex.keyboardview.keyboard.internal.KeyboardBackgroundLayout;
import com.zennobex.keyboardview.theme.external.ExternalTheme;
import com.zennobex.keyboardview.theme.external.ExternalThemeItem;
import com.zennobex.keyboardview.theme.external.ExternalThemeRegistry;

import device.keystore.AndroidKeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The device runner: does the device's part for the app (launch, tap, back, screens) and prints
 * what it sees. Run as {@code mvn -q test -Dtest=Device -Dsteps='launch;tap img_settings;screen a'}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    /**
     * Activity controllers in start order; the last is the current activity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Everything printed so far; step returns only what was appended since it began.
     */
    private final StringBuilder out = new StringBuilder();
    private final Map<String, ISpellCheckerSession> spellSessions = new HashMap<>();
    /**
     * One extra thread stands in for the binder thread that spell checker calls arrive on, keeping
     * them off the main looper.
     */
    private final ExecutorService binderThread = Executors.newSingleThreadExecutor();
    /**
     * Set by the session listener when a sentence check finishes; cleared before each check.
     */
    private SentenceSuggestionsInfo[] spellResults;
    private final DeviceKeyboard keyboard = new DeviceKeyboard(this);

    public Device() {
        AndroidKeyStore.install(); // the system's key store, there before the app runs
        DownloadDevice.watchBackground();
    }

    @Test
    public void run() {
        // Steps come from the steps property, split on semicolons and trimmed. Without it, the run
        // launches the app and takes a screen named start.
        for (String s : System.getProperty("steps", "launch;screen start").split(";")) {
            step(s.trim());
        }
    }

    /** Runs one command and returns what it printed. */
    public String step(String command) {
        int mark = out.length();
        // The command splits at the first space only, so the argument may contain spaces, as text
        // and spell need.
        String[] parts = command.split(" ", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "launch": launch(); break;
            case "tap": tap(arg); break;
            case "back": back(); break;
            case "text": text(arg); break;
            case "drag": drag(arg); break;
            case "spell": spell(arg); break;
            // The frame comes first so the theme background load starts and lands. The keyboard
            // then settles, and the app's screen is printed and saved before the keyboard's own
            // screen step.
            case "screen": frame(); keyboard.settle(); screen(arg); keyboard.screen(); break;
            case "ime": keyboard.ime(arg); break;
            case "key": keyboard.key(arg); break;
            case "longpress": keyboard.longpress(arg); break;
            case "slide": keyboard.slide(arg); break;
            case "type": keyboard.type(arg); break;
            case "swipe": keyboard.swipe(arg); break;
            case "field": keyboard.field(); break;
            case "a11y": keyboard.a11y(); break;
            case "a11y-click": keyboard.a11yClick(arg); break;
            case "emoji": keyboard.emoji(arg); break;
            case "page": keyboard.page(arg); break;
            case "dictserver": dictserver(); break;
            case "downloads": print("DOWNLOADED " + DownloadDevice.completeAll(RuntimeEnvironment.getApplication())); break;
            case "candidate": keyboard.candidate(Integer.parseInt(arg)); break;
            case "external": external(arg); break;
            case "broadcast": broadcast(arg.split(" ")); break;
            default: throw new IllegalArgumentException("unknown command " + command);
        }
        // Every command ends with settle, so the output it returns includes the activities it
        // started or finished and any queued main-thread work.
        settle();
        String printed = out.substring(mark);
        System.out.print(printed);
        return printed;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    void push(ActivityController<? extends Activity> activity) {
        stack.add(activity);
    }

    void print(String line) {
        out.append(line).append('\n');
    }

    private void launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is the first match for this package's launcher intent.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        start(main);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, post-create, resume and visible, so
            // it can be tapped at once.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "dictserver": the stand-in dictionary server, with the app's setting pointed at it (before "ime"). */
    private void dictserver() {
        try {
            DownloadDevice.startServer(RuntimeEnvironment.getApplication());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "broadcast ACTION [CLIENT]": a broadcast to the app as the system sends it, with the extra "client". */
    private void broadcast(String[] actionAndClient) {
        Intent intent = new Intent(actionAndClient[0]);
        if (actionAndClient.length > 1) intent.putExtra("client", actionAndClient[1]);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** Follows started activities and hands back from finished ones, as the system would. */
    void settle() {
        DownloadDevice.idleBackground();
        // A picker shown since the last settle is reported once, and the flag is reset.
        if (PickerShadow.shown) {
            PickerShadow.shown = false;
            print("PICKER");
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            // An implicit intent is resolved against the app's own package, with the package set
            // only for the lookup. An intent the app cannot handle is printed as INTENT with its
            // action and data instead of being started.
            if (next.getComponent() == null) {
                next.setPackage(pkg);
                ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                next.setPackage(null);
                if (ri == null) {
                    print("INTENT " + next.getAction() + " " + next.getDataString());
                    continue;
                }
                next.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
            start(next);
        }
        // Walks down from the top so removals don't shift the indexes still to visit. A finished
        // activity is paused, stopped and destroyed; if it was the top one, the activity below is
        // restarted and resumed. Example: with stack A, B and B finishing, B is removed, i 1
        // equals the new size 1, so A resumes.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).pause().stop().destroy();
                if (i > 0 && i == stack.size()) {
                    stack.get(i - 1).restart().resume();
                }
            }
        }
        // Main-thread work posted by the steps above runs before the step's output is read.
        ShadowLooper.idleMainLooper();
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts.
        return d != null && d.isShowing() ? d : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // The activity comes before the dialog, so searches from the end look at the dialog first.
        if (current() != null) roots.add(current().getWindow().getDecorView());
        if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
        return roots;
    }

    private void tap(String what) {
        Dialog d = dialog();
        // A visible alert dialog button whose text equals the argument is clicked before anything
        // else.
        if (d instanceof AlertDialog) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                TextView b = ((AlertDialog) d).getButton(which);
                if (b != null && b.getVisibility() == View.VISIBLE && what.contentEquals(b.getText())) {
                    b.performClick();
                    return;
                }
            }
        }
        List<View> roots = roots();
        // Roots are tried from the top, dialog first. In each root the argument is tried as an id
        // name, then as a list row's text, then as any visible text. A non-clickable match passes
        // the click up to its nearest clickable ancestor, or to the AdapterView that holds it.
        for (int r = roots.size() - 1; r >= 0; r--) {
            int id = roots.get(r).getResources().getIdentifier(what, "id", RuntimeEnvironment.getApplication().getPackageName());
            View v = id != 0 ? roots.get(r).findViewById(id) : null;
            if (v == null && tapListItem(roots.get(r), what)) return;
            if (v == null) v = findText(roots.get(r), what);
            while (v != null && !v.isClickable() && v.getParent() instanceof View) {
                if (v.getParent() instanceof AdapterView) { // a row of a list (a dialog's items): the list clicks it
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int at = list.getPositionForView(v);
                    list.performItemClick(v, at, list.getItemIdAtPosition(at));
                    return;
                }
                v = (View) v.getParent();
            }
            if (v != null) {
                v.performClick();
                return;
            }
        }
        // If no root has a match the step fails at once.
        throw new IllegalArgumentException("nothing to tap: " + what);
    }

    /** Clicks the row showing the text in a list (a preference, a dialog's entry), shown or scrolled off. */
    private static boolean tapListItem(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Rows are built from the adapter instead of read from the screen, so a row
                // scrolled out of view can still be clicked. The first row whose view contains the
                // text wins.
                View row = list.getAdapter().getView(i, null, (ViewGroup) list);
                if (findText(row, text) != null) {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapListItem(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static View findText(View v, String text) {
        // Searches depth-first in child order, skipping hidden views and their subtrees, and
        // returns the first match.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** "text ID WORDS": types WORDS into the field with id name ID. */
    private void text(String arg) {
        String[] parts = arg.split(" ", 2);
        View root = current().getWindow().getDecorView();
        TextView field = root.findViewById(root.getResources().getIdentifier(parts[0], "id", current().getPackageName()));
        // With no words after the id, the field is cleared.
        field.setText(parts.length > 1 ? parts[1] : "");
    }

    /** "drag TEXT N": presses and holds the list row showing TEXT, moves it N rows down (up if N < 0) and lets go. */
    private void drag(String arg) {
        int space = arg.lastIndexOf(' ');
        View root = current().getWindow().getDecorView();
        // After finding the text view, the code climbs to the RecyclerView's direct child, which
        // is the row that gets dragged.
        View row = findText(root, arg.substring(0, space));
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        float rows = Integer.parseInt(arg.substring(space + 1));
        // Example: N 2 becomes 2.05 rows, ending a twentieth of a row past two row heights. N 0
        // stays 0.
        rows += Math.signum(rows) / 20; // a row swaps once the dragged one has passed its far edge
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x, y);
        // Holding past the long-press timeout plus 50 ms starts the drag before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        // Ten even steps, with 20 ms between them, let the list follow the finger.
        for (int i = 1; i <= 10; i++) {
            touch(root, down, MotionEvent.ACTION_MOVE, x, y + rows * row.getHeight() * i / 10f);
            // Not after the last move: held past the list's edge, the row would scroll it frame after frame.
            if (i < 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(root, down, MotionEvent.ACTION_UP, x, y + rows * row.getHeight());
    }

    private static void touch(View root, long down, int action, float x, float y) {
        // Every event carries its gesture's down time, so the view sees one continuous gesture.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    private void back() {
        Dialog d = dialog();
        // An open dialog is cancelled instead of the activity getting the back press.
        if (d != null) d.cancel();
        else current().onBackPressed();
    }

    private void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Prints only visible text views with non-empty text, in depth-first order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) print("TEXT " + ((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
        }
    }

    /** A device's first frame: it starts the load of the keyboard's theme background, which lands before the shot. */
    private void frame() {
        for (View root : roots()) {
            // Each root is drawn into a throwaway bitmap at least 1 by 1 pixel, so a root not yet
            // laid out still works. The step then waits until no KeyboardBackgroundLayout in any
            // root has an unfinished task.
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        }
        DownloadDevice.idleUntil(() -> roots().stream().noneMatch(Device::loading));
    }

    private static boolean loading(View v) {
        // Any descendant that is still loading makes the whole subtree count as loading.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (loading(((ViewGroup) v).getChildAt(i))) return true;
        }
        try {
            // The private backgroundTask field is read by reflection. A null task, or one whose
            // status is FINISHED, is not loading.
            Field f = KeyboardBackgroundLayout.class.getDeclaredField("backgroundTask");
            f.setAccessible(true);
            return v instanceof KeyboardBackgroundLayout && f.get(v) != null
                    && ((AsyncTask<?, ?, ?>) f.get(v)).getStatus() != AsyncTask.Status.FINISHED;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void screen(String name) {
        print("SCREEN " + name + " " + current().getClass().getName());
        List<View> roots = roots();
        for (View root : roots) texts(root);
        // The first root, the activity's window, sets the canvas size. A dialog root is drawn
        // centred on it by shifting by half the size difference: a 1080 by 1920 base and a 900 by
        // 600 dialog give an offset of 90, 660.
        View base = roots.get(0);
        Bitmap b = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        for (View root : roots) {
            c.save();
            c.translate((base.getWidth() - root.getWidth()) / 2f, (base.getHeight() - root.getHeight()) / 2f);
            root.draw(c);
            c.restore();
        }
        // Saved as target/screens/NAME.png at quality 100, creating the folder when needed.
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "external ID NAME": registers an external theme (background, key backgrounds) as a theme pack
     * would, on a thread of its own (its ids are kept in a Room database, which refuses the main
     * thread), and prints its theme id.
     */
    private void external(String arg) {
        String[] parts = arg.split(" ", 2);
        // The key background has a pressed state and a default state, each a plain color.
        StateListDrawable key = new StateListDrawable();
        key.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xFF4DB6AC));
        key.addState(new int[0], new ColorDrawable(0xFFE0F2F1));
        ExternalTheme theme = new ExternalTheme.Builder(parts[0], parts[1])
                .setBackground(new ColorDrawable(0xFF00695C)).setHintBackground(key).build();
        Context app = RuntimeEnvironment.getApplication();
        Thread pack = new Thread(() -> ExternalThemeRegistry.getInstance().addThemes(app, theme));
        pack.start();
        try {
            // join makes the step wait for registration, so the items read below include the new
            // theme.
            pack.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        for (ExternalThemeItem item : ExternalThemeRegistry.getInstance().getItems(app)) {
            // Items are matched by identity with the built theme object, not by name.
            if (item.getTheme() == theme) print("THEME " + item.getName() + " " + item.getId());
        }
    }

    /**
     * spell LOCALE TEXT: binds the app's spell checker as the system does, opens a session for the
     * locale (kept for later spell steps, as a text field keeps its own), checks the text as a
     * sentence on a binder thread and prints each span: offset, length, text, attributes, suggestions.
     */
    private void spell(String arg) {
        String locale = arg.split(" ", 2)[0];
        // The text is everything after the first space and may contain spaces.
        String text = arg.substring(locale.length() + 1);
        try {
            ISpellCheckerSession session = spellSessions.get(locale);
            if (session == null) {
                session = openSpellSession(locale);
                spellSessions.put(locale, session);
            }
            ISpellCheckerSession s = session;
            // Cleared first so a result can only come from this check. The call runs on the binder
            // thread while the main looper idles until it is done, and get rethrows any failure
            // from it.
            spellResults = null;
            Future<?> call = binderThread.submit(() -> {
                // The whole text goes as one TextInfo with cookie 0 and sequence 1, asking for at
                // most 5 suggestions per word.
                s.onGetSentenceSuggestionsMultiple(new TextInfo[] {new TextInfo(text, 0, 1)}, 5);
                return null;
            });
            DownloadDevice.idleUntil(call::isDone);
            call.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Only the first sentence result is read, since one TextInfo was sent.
        SentenceSuggestionsInfo result = spellResults[0];
        for (int i = 0; i < result.getSuggestionsCount(); i++) {
            int at = result.getOffsetAt(i);
            SuggestionsInfo info = result.getSuggestionsInfoAt(i);
            int attrs = info.getSuggestionsAttributes();
            // In-the-dictionary wins over looks-like-typo, and a span with neither prints NONE.
            // Suggestions follow after a space, comma-separated, as in WORD 0 4 helo
            // LOOKS_LIKE_TYPO hello,help.
            StringBuilder line = new StringBuilder("WORD " + at + " " + result.getLengthAt(i) + " "
                    + text.substring(at, at + result.getLengthAt(i)) + " "
                    + ((attrs & SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY) != 0 ? "IN_THE_DICTIONARY"
                    : (attrs & SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO) != 0 ? "LOOKS_LIKE_TYPO" : "NONE"));
            for (int j = 0; j < info.getSuggestionsCount(); j++) {
                line.append(j == 0 ? " " : ",").append(info.getSuggestionAt(j));
            }
            print(line.toString());
        }
    }

    private ISpellCheckerSession openSpellSession(String locale) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(SpellCheckerService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // Uses the first service in the app's package that answers the spell checker action, with
        // the metadata SpellCheckerInfo reads.
        ResolveInfo found = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0);
        SpellCheckerInfo info = new SpellCheckerInfo(app, found);
        // A spell checker service not protected by BIND_TEXT_SERVICE is refused.
        if (!android.Manifest.permission.BIND_TEXT_SERVICE.equals(info.getServiceInfo().permission)) {
            throw new IllegalStateException("spell checker without BIND_TEXT_SERVICE");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.getServiceInfo().name);
        // Robolectric creates the service, and its binder is taken straight from onBind.
        IBinder binder = Robolectric.buildService(cls, bind).create().get().onBind(bind);
        ISpellCheckerSession[] created = new ISpellCheckerSession[1];
        // The session arrives through onSessionCreated and is read right after this call returns,
        // so the service must call back during the call.
        ISpellCheckerService.Stub.asInterface(binder).getISpellCheckerSession(locale,
                new ISpellCheckerSessionListener.Stub() {
                    // Results for single words are ignored; only sentence results are stored.
                    public void onGetSuggestions(SuggestionsInfo[] results) {
                    }

                    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
                        spellResults = results;
                    }
                }, new Bundle(), SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY | SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO,
                new ISpellCheckerServiceCallback.Stub() {
                    public void onSessionCreated(ISpellCheckerSession session) {
                        created[0] = session;
                    }
                });
        return created[0];
    }
}
