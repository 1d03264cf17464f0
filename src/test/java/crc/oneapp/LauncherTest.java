/*
 * A Robolectric test that starts the app as its launcher entry does: it checks the application
 * class, starts the launcher activity, follows the intent that activity fires to RootActivity, and
 * brings RootActivity up visible. It then draws the whole window into a bitmap and writes it to
 * target/first-screen.png. Native graphics mode and the fixed screen qualifier make the drawing
 * real pixels at a set size.
 */
package crc.oneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import crc.oneapp.ui.root.view.RootActivity;

/** Starts the app the way a device does: the manifest's launcher, through MyAppInstance. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class LauncherTest {

    @Test
    public void launcherOpensTheMapScreenAndDrawsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Confirms the application class is in use, so the startup code runs as it does on a
        // device.
        assertTrue(context instanceof MyAppInstance);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // The launcher activity must start RootActivity and finish itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The intent the launcher sent is passed on, so RootActivity receives the same extras.
        ActivityController<RootActivity> mapScreen = Robolectric.buildActivity(RootActivity.class, next).setup().visible();
        RootActivity root = mapScreen.get();
        assertNotNull(root.findViewById(R.id.appBarLayout));

        View screen = root.getWindow().getDecorView();
        // After visible() the decor view is laid out at the qualifier's size, so its width and
        // height are non-zero here.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // mkdirs is needed because FileOutputStream does not create parent directories.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Taking the activity through pause, stop and destroy releases it before the next test.
        mapScreen.pause().stop().destroy();
    }
}
