/*
 * Drives BrowseFileAct's plain file browsing under Robolectric. The scratch tree is
 * root/a/b/c.txt, a 1536-byte file, plus an empty root/notes.txt. Tests cover the default start
 * folder and its breadcrumbs, moving by rows, the back row, crumbs, the back key and the primary
 * button, and restoring the scroll when going up. They also cover pull-to-refresh, the
 * no-permission toast, handing files to other apps, and the Info, Delete and Rename dialogs. The
 * list fills asynchronously, so each step waits on rows or toasts through the Screens helpers.
 */
package com.lordavia.p7zipapp.ui.fileexplorer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lordavia.p7zipapp.Screens;
import com.lordavia.p7zipapp.util.FormatUtils;
import com.lordavia.rarextractor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

import static com.lordavia.p7zipapp.Screens.menu;
import static com.lordavia.p7zipapp.Screens.row;
import static com.lordavia.p7zipapp.Screens.texts;
import static com.lordavia.p7zipapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {
    private File root;
    private BrowseFileAct activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "root");
        new File(root, "a/b").mkdirs();
        // 1536 bytes is 1536 / 1024 = 1.5 KB, the size Info must report for folder "a", which
        // holds only this file.
        try (FileOutputStream out = new FileOutputStream(new File(root, "a/b/c.txt"))) {
            out.write(new byte[1536]);
        }
        // Empty on purpose, so its Info line reads "Size: 0 B".
        new File(root, "notes.txt").createNewFile();
    }

    private void start(Intent intent) throws Exception {
        activity = Screens.start(BrowseFileAct.class, intent);
        screen = activity.getWindow().getDecorView();
    }

    private void startAtRoot() throws Exception {
        start(new Intent().putExtra("INTENT_EXTRA_KEY_FOLDER_PATH", root.getPath()));
    }

    private void open(final String name) throws Exception {
        row(screen, name).performClick();
        // Waits until the tapped row is gone, which means the new folder is listed. The name must
        // not also appear in the folder being opened, or the wait times out.
        waitFor(() -> row(screen, name) == null);
    }

    private void waitForRow(final String name) throws Exception {
        waitFor(() -> row(screen, name) != null);
    }

    private String[] crumbs() {
        // Crumb names alternate with ">" separator views, which are dropped here. Crumb k is
        // therefore child 2k of the container.
        return texts(screen.findViewById(R.id.breadcrumbs_container)).stream()
                .filter(t -> !t.equals(">")).toArray(String[]::new);
    }

    private AlertDialog dialog() {
        // Idling first lets a dialog shown by a posted action exist before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startShowsTheDefaultFolderWithItsBreadcrumbs() throws Exception {
        File home = Environment.getExternalStorageDirectory();
        new File(home, "Movies").mkdirs();
        // With no folder extra, the browser starts at external storage, and "/" is its first
        // crumb.
        start(new Intent());

        assertNotNull(row(screen, "Movies"));
        String[] crumbs = crumbs();
        assertEquals("/", crumbs[0]);
        assertEquals(home.getName(), crumbs[crumbs.length - 1]);
        // Crumb k is child 2k, so the last of n crumbs is child 2n-2; e.g. 3 crumbs puts it at
        // child 4.
        View last = ((ViewGroup) screen.findViewById(R.id.breadcrumbs_container))
                .getChildAt(2 * crumbs.length - 2);
        assertTrue(last.isSelected());

        // Given only a primary folder, the list starts there as the crumbs do.
        start(new Intent().putExtra("INTENT_EXTRA_KEY_PRIMARY_PATH", root.getPath()));
        assertNotNull(row(screen, "notes.txt"));
    }

    @Test
    public void browseWithRowsBackRowCrumbsBackKeyAndPrimaryButton() throws Exception {
        startAtRoot();
        // The root has no back row; folders come first.
        assertNull(row(screen, ".."));
        // Only the two names are kept, in list order, which shows the folder "a" is listed before
        // the file.
        assertEquals(Arrays.asList("a", "notes.txt"), Arrays.asList(texts(screen.findViewById(R.id.list_file)).stream()
                .filter(t -> t.equals("a") || t.equals("notes.txt")).toArray()));

        open("a");
        assertNotNull(row(screen, ".."));
        open("b");
        assertEquals(Arrays.asList("/", "a", "b"), Arrays.asList(crumbs()));

        // Back sends both key events, and it moves to the parent folder without finishing the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitForRow("b");
        assertEquals(Arrays.asList("/", "a"), Arrays.asList(crumbs()));
        assertFalse(activity.isFinishing());

        open("..");
        waitForRow("a");
        open("a");
        open("b");
        ((ViewGroup) screen.findViewById(R.id.breadcrumbs_container)).getChildAt(2).performClick();
        waitForRow("b");

        open("b");
        // With only a folder extra given, the primary button goes back to the root, and the root
        // shows as the single crumb "/".
        screen.findViewById(R.id.btn_primary_folder).performClick();
        waitForRow("notes.txt");
        assertEquals(Collections.singletonList("/"), Arrays.asList(crumbs()));
    }

    @Test
    public void goingUpScrollsBackToTheFolderYouCameFrom() throws Exception {
        // %02d gives names f00 to f39, which sort after "a", so f35 lies far down the list.
        for (int i = 0; i < 40; i++) {
            new File(root, String.format("f%02d", i)).mkdir();
        }
        startAtRoot();
        FileBrowserFragment fragment = (FileBrowserFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("FileBrowserFragment");
        fragment.navigateTo(new File(root, "f35"));
        waitFor(() -> row(screen, "f00") == null);
        // A single key-up is enough to go up a level.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitForRow("f35");
        // "a" heads the list, so its absence proves the list was scrolled down to f35 rather than
        // reset to the top.
        assertNull(row(screen, "a"));
    }

    @Test
    public void pullingDownRefreshesTheList() throws Exception {
        startAtRoot();
        new File(root, "new.txt").createNewFile();
        View refresh = screen.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A drag from y=50 to y=600 in 30-pixel steps, all with one timestamp, pulls the refresh
        // layout down.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 600; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // The refresh starts when the spinner's animation ends, which a drawn frame would tell it.
        ViewGroup refreshGroup = (ViewGroup) refresh;
        // onAnimationEnd is protected on View, so it is reached by reflection. The layout's last
        // child is the spinner it is called on.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(refreshGroup.getChildAt(refreshGroup.getChildCount() - 1));
        waitForRow("new.txt");
    }

    @Test
    public void anUnreadableFolderShowsTheNoPermissionToast() throws Exception {
        // The primary path names a folder that does not exist, so the primary button sends the
        // browser to a folder it cannot read.
        start(new Intent().putExtra("INTENT_EXTRA_KEY_FOLDER_PATH", root.getPath())
                .putExtra("INTENT_EXTRA_KEY_PRIMARY_PATH", new File(root, "gone").getPath()));
        screen.findViewById(R.id.btn_primary_folder).performClick();
        waitFor(() -> "No permission to read this folder".equals(ShadowToast.getTextOfLatestToast()));
        // The failed read also stops the refresh spinner.
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) screen.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void openOpenWithAndShareHandTheFileToOtherApps() throws Exception {
        startAtRoot();
        Uri uri = Uri.fromFile(new File(root, "notes.txt"));
        // Tapping a file starts ACTION_VIEW with its file URI, and the type comes from the
        // extension: .txt gives text/plain.
        row(screen, "notes.txt").performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
        assertEquals("text/plain", view.getType());

        menu(screen, "notes.txt", "Open");
        assertEquals(uri, shadowOf(activity).getNextStartedActivity().getData());

        // "Open with" wraps the view intent in a chooser, and "Share" wraps an ACTION_SEND
        // carrying the URI as EXTRA_STREAM.
        menu(screen, "notes.txt", "Open with");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        menu(screen, "notes.txt", "Share");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void infoShowsPathSizeDateAndAccessOfFilesAndFolders() throws Exception {
        startAtRoot();
        menu(screen, "a", "Info");
        File a = new File(root, "a");
        // A folder's size is the sum of everything in it.
        assertTrue(texts(dialog().getWindow().getDecorView()).containsAll(Arrays.asList(
                "Path: " + a.getAbsolutePath(), "Size: 1.5 KB",
                "Last modified: " + FormatUtils.formatTime(activity, a.lastModified() / 1000),
                "Readable: Yes", "Writable: Yes")));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        menu(screen, "notes.txt", "Info");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Size: 0 B"));
    }

    @Test
    public void deleteRemovesAFolderWithItsContentsOrTellsOfFailure() throws Exception {
        startAtRoot();
        menu(screen, "a", "Delete");
        // In this dialog the negative button confirms the delete, and the folder goes with
        // everything in it.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Delete a?"));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> row(screen, "a") == null);
        assertFalse(new File(root, "a").exists());

        menu(screen, "notes.txt", "Delete");
        // The file is removed behind the dialog's back, so the delete fails. The row stays because
        // the list is not reloaded.
        new File(root, "notes.txt").delete();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "Could not delete the file".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(row(screen, "notes.txt"));
    }

    @Test
    public void renameRefusesEmptyAndTakenNamesAndTellsOfFailure() throws Exception {
        startAtRoot();
        menu(screen, "notes.txt", "Rename");
        AlertDialog dialog = dialog();
        EditText name = (EditText) dialog.findViewById(R.id.edit_text);
        // The rename dialog starts with the current name.
        assertEquals("notes.txt", name.getText().toString());

        name.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("The name is empty", ShadowToast.getTextOfLatestToast());
        // "a" is taken by the folder, so a file cannot be renamed to it; the dialog stays open, as
        // the next check shows.
        name.setText("a");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("That name is taken", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("todo.txt");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRow("todo.txt");
        assertTrue(new File(root, "todo.txt").exists());
        assertFalse(dialog.isShowing());

        menu(screen, "todo.txt", "Rename");
        // Removing the file first makes the rename fail, which produces the failure toast.
        new File(root, "todo.txt").delete();
        ((EditText) dialog().findViewById(R.id.edit_text)).setText("later.txt");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Could not rename the file".equals(ShadowToast.getTextOfLatestToast()));

        // With no file given, the dialog starts without its rename button instead of failing.
        RenameFileDlg.show(activity.getSupportFragmentManager(), "", null);
        // Idling runs the pending fragment transaction, so the dialog is actually created, and the
        // test passes only if nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
