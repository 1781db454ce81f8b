/*
 * Drives BrowseFileAct under Robolectric through the archive features. Tapping an archive extracts
 * it and opens a new browser on the result, and encrypted archives ask for a password. Failures
 * end in a toast, "Extract to" goes through ChooseFolderAct, tasks sent to the background end in
 * notifications, and "Compress to" writes an archive beside the folder. Every test works in a
 * scratch root folder and acts through the Screens helpers, which step the main looper until the
 * awaited result shows. Started activities are read back from the shadow activity instead of
 * running, and chooser results are handed back with receiveResult.
 */
package com.lordavia.p7zipapp.ui.fileexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.lordavia.p7zipapp.Archives;
import com.lordavia.p7zipapp.Screens;
import com.lordavia.p7zipapp.ui.TaskExecutors;
import com.lordavia.rarextractor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.lordavia.p7zipapp.Screens.menu;
import static com.lordavia.p7zipapp.Screens.row;
import static com.lordavia.p7zipapp.Screens.texts;
import static com.lordavia.p7zipapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall h1024dp screen lets more of the list be laid out, which matters because Screens.row
 * searches only the RecyclerView's current children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class ArchiveTest {
    private File root;
    private BrowseFileAct activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "root");
        // Screens.start waits for the list's first row, so the root must never be empty; folder
        // "a" guarantees a row and also serves as an extraction target and a compress source.
        new File(root, "a").mkdirs();
    }

    private void startAtRoot() throws Exception {
        activity = Screens.start(BrowseFileAct.class, new Intent().putExtra("INTENT_EXTRA_KEY_FOLDER_PATH", root.getPath()));
        screen = activity.getWindow().getDecorView();
    }

    /**
     * Extraction finishes asynchronously, so this polls. The one-element array lets the lambda
     * hand out the intent it took, because getNextStartedActivity removes it and a second call
     * would return the next one or null.
     */
    private Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private ShadowActivity.IntentForResult chooseFolderRequest() {
        // startActivityForResult records the intent in both of the shadow's queues. Taking it from
        // both keeps a later nextStarted from returning this chooser request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseFolderAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return request;
    }

    private AlertDialog waitForPasswordDialog() throws Exception {
        // Any AlertDialog satisfies this, so it also serves the chooser's new-folder dialog.
        // Requiring isShowing skips a dialog left over from an earlier step and already dismissed.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private boolean overlayShown() {
        // The overlay has no id that is checked here, so its presence is judged by its label among
        // the shown texts.
        return texts(screen).contains("Uncompressing…");
    }

    @Test
    public void tappingAnArchiveExtractsItAndBrowsesItsContents() throws Exception {
        // One archive of each readable type, each written so that it holds hello.txt with "hello".
        String[] names = {"hello.7z", "hello.zip", "hello.tar", "hello.txt.gz", "hello.rar"};
        for (String name : names) {
            Archives.write(new File(root, name));
        }
        startAtRoot();
        // Keeps the last browser intent, the one for hello.rar, so the end of the test can start
        // that browser.
        Intent browse = null;
        for (String name : names) {
            row(screen, name).performClick();
            browse = nextStarted();
            assertEquals(BrowseFileAct.class.getName(), browse.getComponent().getClassName());
            assertTrue(browse.getBooleanExtra("EXTRA_SHOW_EXTRACT_TO", false));
            assertEquals(new File(root, name).getAbsolutePath(), browse.getStringExtra("EXTRA_ZIP_SOURCE"));
            File folder = new File(browse.getStringExtra("INTENT_EXTRA_KEY_FOLDER_PATH"));
            assertEquals(name, "hello", Archives.read(new File(folder, "hello.txt")));
        }
        // "Open" in an archive's menu starts the same extraction as a tap and passes the same
        // source path.
        menu(screen, "hello.zip", "Open");
        assertEquals(new File(root, "hello.zip").getAbsolutePath(), nextStarted().getStringExtra("EXTRA_ZIP_SOURCE"));
        // The extracted folder is the root of the archive's browser.
        View contents = Screens.start(BrowseFileAct.class, browse).getWindow().getDecorView();
        // A missing back row means the browser treats the extracted folder as its root.
        assertTrue(row(contents, "hello.txt") != null && row(contents, "..") == null);
    }

    @Test
    public void anEncryptedArchiveAsksForItsPassword() throws Exception {
        Archives.copyLocked7z(new File(root, "locked.7z"));
        // The encrypted zip is made with the same password that the locked 7z fixture expects, so
        // one loop body can serve both.
        Archives.writeEncryptedZip(new File(root, "locked.zip"), "sesame");
        startAtRoot();
        for (String name : new String[]{"locked.7z", "locked.zip"}) {
            row(screen, name).performClick();
            AlertDialog dialog = waitForPasswordDialog();
            // The overlay stays up while the password is being asked for.
            assertTrue(overlayShown());
            ((EditText) dialog.findViewById(R.id.edit_text)).setText("sesame");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent browse = nextStarted();
            assertEquals("sesame", browse.getStringExtra("EXTRA_ZIP_PASSWORD"));
            assertEquals("hello", Archives.read(new File(browse.getStringExtra("INTENT_EXTRA_KEY_FOLDER_PATH"), "secret.txt")));
            // Once the browser intent is out, the overlay has been taken down.
            assertFalse(overlayShown());
        }
    }

    @Test
    public void aWrongPasswordACancelledPasswordAndABrokenArchiveEndTheTask() throws Exception {
        Archives.copyLocked7z(new File(root, "locked.7z"));
        // The bytes begin with the zip local-file signature "PK\3\4" and then stop, so the file
        // passes as a zip but cannot be extracted.
        java.nio.file.Files.write(new File(root, "broken.zip").toPath(), new byte[]{'P', 'K', 3, 4, 1, 2});
        startAtRoot();

        row(screen, "locked.7z").performClick();
        AlertDialog dialog = waitForPasswordDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong password ends in the failure toast and hides the overlay; it does not ask again.
        waitFor(() -> "Extracting failed".equals(ShadowToast.getTextOfLatestToast()) && !overlayShown());

        row(screen, "locked.7z").performClick();
        // Cancelling the password dialog ends the task quietly: the overlay goes and no browser is
        // started.
        waitForPasswordDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !overlayShown());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clears the toast from the wrong-password run, which would otherwise meet the next wait
        // at once.
        ShadowToast.reset();
        row(screen, "broken.zip").performClick();
        waitFor(() -> "Extracting failed".equals(ShadowToast.getTextOfLatestToast()) && !overlayShown());
    }

    @Test
    public void extractToAFolderChosenOrMadeInChooseFolderAct() throws Exception {
        Archives.write(new File(root, "hello.zip"));
        startAtRoot();
        menu(screen, "hello.zip", "Extract to");
        ShadowActivity.IntentForResult request = chooseFolderRequest();

        // The default folder's folders only, with no menus; "new folder" opens the new folder.
        File home = Environment.getExternalStorageDirectory();
        // The chooser opens at external storage, so these entries check that it lists folders
        // only: "a" shows and "b.txt" does not.
        new File(home, "a").mkdirs();
        new File(home, "b.txt").createNewFile();
        ChooseFolderAct chooser = Screens.start(ChooseFolderAct.class, request.intent);
        View chooserScreen = chooser.getWindow().getDecorView();
        assertNull(row(chooserScreen, "b.txt"));
        // Chooser rows hide their "more" button, which is what "no menus" means in practice.
        assertEquals(View.GONE, row(chooserScreen, "a").findViewById(R.id.btn_more).getVisibility());
        row(chooserScreen, "a").performClick();
        // Row "a" disappearing means the chooser has moved into home/a.
        waitFor(() -> row(chooserScreen, "a") == null);
        chooser.findViewById(R.id.btn_new_folder).performClick();
        AlertDialog dialog = waitForPasswordDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("out");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new folder's name in the breadcrumbs shows the chooser has opened it, so select
        // picks home/a/out.
        waitFor(() -> texts(chooserScreen.findViewById(R.id.breadcrumbs_container)).contains("out"));
        chooser.findViewById(R.id.btn_select).performClick();
        File out = new File(home, "a/out");
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(out.getAbsolutePath(), shadowOf(chooser).getResultIntent().getStringExtra("RESULT_SELECTED_FOLDER"));

        // Passing the chooser's result back is what starts extraction into the chosen folder.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        Intent browse = nextStarted();
        assertEquals(out.getAbsolutePath(), browse.getStringExtra("INTENT_EXTRA_KEY_FOLDER_PATH"));
        // The browser on a chosen folder is rooted at "/", unlike an archive's browser, which is
        // rooted at the extracted folder.
        assertEquals("/", browse.getStringExtra("INTENT_EXTRA_KEY_ROOT_PATH"));
        assertEquals("hello", Archives.read(new File(out, "hello.txt")));

        // Back in the chooser returns nothing, and nothing is extracted.
        menu(screen, "hello.zip", "Extract to");
        request = chooseFolderRequest();
        chooser = Screens.start(ChooseFolderAct.class, request.intent);
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
        // Passes on whatever Back left, a cancel code with no data. The sleep gives a wrongly
        // started task time to show before the check.
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Thread.sleep(200);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theArchiveBrowserExtractsToAFolderWithThePasswordItWasOpenedWith() throws Exception {
        File locked = Archives.copyLocked7z(new File(root, "locked.7z"));
        // Starts straight into an archive browser. The source, password and show-extract flag are
        // what a tap on locked.7z would have passed.
        activity = Screens.start(BrowseFileAct.class, new Intent()
                .putExtra("INTENT_EXTRA_KEY_FOLDER_PATH", root.getPath())
                .putExtra("EXTRA_ZIP_SOURCE", locked.getPath())
                .putExtra("EXTRA_ZIP_PASSWORD", "sesame")
                .putExtra("EXTRA_SHOW_EXTRACT_TO", true));
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The show-extract flag is what makes the toolbar's "Extract to" item visible.
        assertTrue(menu.findItem(R.id.opt_extract_to).isVisible());
        menu.performIdentifierAction(R.id.opt_extract_to, 0);
        ShadowActivity.IntentForResult request = chooseFolderRequest();

        File out = new File(root, "a");
        // The chooser is skipped: a made-up result names root/a directly.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_SELECTED_FOLDER", out.getPath()));
        Intent browse = nextStarted();
        // No password dialog appears; secret.txt still extracts because the password from the
        // intent is reused.
        assertEquals(out.getPath(), browse.getStringExtra("INTENT_EXTRA_KEY_PRIMARY_PATH"));
        assertEquals("hello", Archives.read(new File(out, "secret.txt")));
    }

    @Test
    public void aTaskSentToTheBackgroundEndsInANotification() throws Exception {
        Archives.write(new File(root, "hello.zip"));
        Archives.copyLocked7z(new File(root, "locked.7z"));
        startAtRoot();
        // Tasks wait here, so the overlay is tapped before they run.
        final List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are queued in this list instead of run, so each tap leaves exactly one task
        // and the overlay can be tapped first.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // A tap on the overlay's background; in the background a password request cancels.
        final List<Thread> threads = new ArrayList<>();
        for (String name : new String[]{"locked.7z", "hello.zip"}) {
            row(screen, name).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((View) screen.findViewById(R.id.progress).getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(overlayShown());
            // Tasks are taken in tap order, so thread 0 runs locked.7z and thread 1 runs
            // hello.zip, each on a real thread away from the main looper.
            threads.add(new Thread(tasks.remove(0)));
            threads.get(threads.size() - 1).start();
        }
        waitFor(() -> !threads.get(0).isAlive() && !threads.get(1).isAlive());
        // Only one notification appears: the locked archive's password request was cancelled in
        // the background, and only hello.zip's success was reported.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("hello.zip extracted", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // The fragment pausing while an archive is extracted to a folder, here while the password
        // is asked for.
        ShadowPausedAsyncTask.overrideExecutor(TaskExecutors.EXECUTOR);
        menu(screen, "locked.7z", "Extract to");
        shadowOf(activity).receiveResult(chooseFolderRequest().intent, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_SELECTED_FOLDER", new File(root, "a").getPath()));
        AlertDialog dialog = waitForPasswordDialog();
        // Pausing the fragment found by its tag also hides the overlay. The dialog stays usable,
        // so the task continues in the background.
        activity.getSupportFragmentManager().findFragmentByTag("FileBrowserFragment").onPause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlayShown());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(notifications).size() == 2);
        // The failure notification's id is the archive path's hashCode, so it can be looked up
        // directly.
        assertEquals("Extracting locked.7z failed", shadowOf(notifications).getNotification(
                new File(root, "locked.7z").getPath().hashCode()).extras.getString(Notification.EXTRA_TITLE));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void compressWritesTheFolderIntoAnArchiveBesideIt() throws Exception {
        java.nio.file.Files.write(new File(root, "a/note.txt").toPath(), "hello".getBytes());
        new File(root, "taken.7z").createNewFile();
        startAtRoot();
        // The compress dialog is prefilled with the folder's name plus ".7z", e.g. "a" becomes
        // "a.7z".
        menu(screen, "a", "Compress to");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) dialog.findViewById(R.id.edit_text);
        assertEquals("a.7z", name.getText().toString());

        name.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty name is refused with a toast, and the dialog stays open for the next try.
        assertEquals("The name is empty", ShadowToast.getTextOfLatestToast());
        name.setText("taken.7z");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // taken.7z already exists in the root, so that name is refused.
        assertEquals("That name is taken", ShadowToast.getTextOfLatestToast());

        name.setText("a.7z");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success toast and the closed dialog show that the archive was written.
        waitFor(() -> "a.7z written".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        File out = new File(root, "out");
        // The extracted path a/note.txt shows that the archive holds the folder itself, not just
        // its contents.
        new com.lordavia.p7zipapp.service.P7zipService().extract(new File(root, "a.7z"), out, null);
        assertEquals("hello", Archives.read(new File(out, "a/note.txt")));
    }
}
