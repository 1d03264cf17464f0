/*
 * Inflates every view binding class in crc.oneapp.databinding under Robolectric and checks that
 * each gives a root view, so a layout lacking a view its binding needs fails here. The classes are
 * found by listing the directory that holds ActivitySplashBinding.class. The fixed count catches a
 * binding that was added or dropped.
 */
package crc.oneapp.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import crc.oneapp.R;

/** Each binding class inflates its own layout, so its bind() finds every view it names. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme goes on before setup, because AppCompat views need an AppCompat theme when
        // they inflate.
        controller.get().setTheme(R.style.AppTheme);
        LayoutInflater inflater = controller.setup().get().getLayoutInflater();
        // Turns the resource URL into a file path, which works only while the classes sit in a
        // directory rather than a jar.
        File dir = new File(ActivitySplashBinding.class.getResource("ActivitySplashBinding.class").toURI()).getParentFile();
        int count = 0;
        for (String file : dir.list()) {
            if (!file.endsWith("Binding.class")) continue;
            // The file name without .class is the simple class name, e.g.
            // ActivitySplashBinding.class gives crc.oneapp.databinding.ActivitySplashBinding.
            Class<?> binding = Class.forName("crc.oneapp.databinding." + file.replace(".class", ""));
            // inflate throws "Missing required view with ID" when the layout lacks a view bind() looks up
            ViewBinding inflated = (ViewBinding) binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            assertNotNull(binding.getName(), inflated.getRoot());
            count++;
        }
        // Adding or removing a layout that has a binding changes this number.
        assertTrue("binding classes found: " + count, count == 54);
    }
}
