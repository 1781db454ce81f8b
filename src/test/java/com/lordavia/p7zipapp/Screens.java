package com.lordavia.p7zipapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavia.rarextractor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: run the main looper, with its clock, until work from other threads has arrived, read the texts on
 * screen, and tap rows and popup menu items.
 */
public class Screens {
    /**
     * Polls the condition about every 10 ms and fails the test once 10 s of wall time have passed.
     * The sleep lets background threads run, and the idle runs what they posted to the main
     * looper.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            Thread.sleep(10);
            // Advances the main looper's clock as well as running its queue, so delayed posts come
            // due between polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Starts the activity, with storage permission, and waits for its file list's first rows. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_file);
        waitFor(() -> list.getChildCount() > 0);
        return activity;
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped, so blank labels never appear in the result.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The file list's row that shows the name (".." for the back row), or null. */
    public static View row(View screen, String name) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_file);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows laid out as children of the list are searched, so a row scrolled off
            // screen gives null.
            if (texts(row).contains(name)) {
                return row;
            }
        }
        return null;
    }

    /** Taps the row's "more" button and gives the popup menu's list. */
    public static ListView popup(View screen, String name) {
        // The row must be on screen; a null row here throws NullPointerException.
        row(screen, name).findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is the newest window, so the last root name is taken.
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        return find(WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]), ListView.class);
    }

    /** The titles of a popup menu's list. */
    public static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((MenuItem) list.getItemAtPosition(i)).getTitle().toString());
        }
        return titles;
    }

    /** Taps the item with the title in the row's popup menu. */
    public static void menu(View screen, String name, String title) {
        ListView list = popup(screen, name);
        // The title must be in the menu; the position is its index in the list.
        list.performItemClick(null, titles(list).indexOf(title), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first: the view itself if it is of the type, else the first match in child order, else
     * null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
