/*
 * The application class used in tests: Robolectric calls its lifecycle hooks around each test, and
 * only afterTest acts, tearing Glide down so the next test starts with a new Glide instance. The
 * two empty hooks are there because the interface requires them.
 */
package crc.oneapp;

import com.bumptech.glide.Glide;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app as Robolectric runs it in tests (it takes "Test" + the manifest's application): after each
 * test, Glide finishes the icon downloads still under way, so that none reaches the next test.
 */
public class TestMyAppInstance extends MyAppInstance implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Clears the Glide singleton, so the next call to Glide.with builds a new one.
        Glide.tearDown();
    }
}
