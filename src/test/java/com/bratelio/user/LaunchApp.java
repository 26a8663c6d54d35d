package com.bratelio.user;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric and drives it from the command line (see {@link AppDriver} for
 * the steps and what is printed). Not part of the normal test run (surefire excludes it); run it on
 * demand:
 * <pre>
 *   mvn -B test -Dtest=LaunchApp [-Dactivity=com.bratelio.user.ui.activity.LoginActivity] \
 *       -Dsteps="wait:3000;click:tvLoginRegister;type:etMobile=13800000000"
 * </pre>
 * It starts the launcher activity (or {@code -Dactivity=}, a class name, or one starting with a dot
 * under the app's package), then carries out {@code -Dsteps=}. The data (Hawk, preferences,
 * calendar) lives for the run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() {
        AppDriver driver = new AppDriver(true);
        driver.start(driver.launcher(System.getProperty("activity", "")));
        driver.steps(System.getProperty("steps", ""));
    }
}
