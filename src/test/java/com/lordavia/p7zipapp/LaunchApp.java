/*
 * Creates two folders and a file under the emulated external storage, finds the launcher activity
 * from the package manager's launch intent and starts it. After the listing shows notes.txt, it
 * lays the window out at 480×800 pixels, prints every text and renders the window into a PNG.
 */
package com.lordavia.p7zipapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: the launcher activity named by the manifest, on a
 * default folder with a few entries. Prints the texts on screen and saves target/launcher.png.
 * Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        File home = Environment.getExternalStorageDirectory();
        new File(home, "Download").mkdirs();
        new File(home, "Music").mkdirs();
        new File(home, "notes.txt").createNewFile();

        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolved by class name from the launch intent's component, so the test follows whatever
        // activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        final View screen = activity.getWindow().getDecorView();
        // Blocks until the listing shows notes.txt, so the printout and image include the created
        // entries.
        Screens.waitFor(() -> Screens.texts(screen).contains("notes.txt"));

        // Exact measure specs give the window a fixed 480×800 size, matching the bitmap below.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        for (String text : Screens.texts(screen)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Written relative to the working directory, so target must exist there.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/launcher.png");
    }
}
