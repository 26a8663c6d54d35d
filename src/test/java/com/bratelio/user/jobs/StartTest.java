package com.bratelio.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratelio.user.AppTest;
import com.bratelio.user.ui.activity.GuideActivity;
import com.bratelio.user.ui.activity.MainActivity;
import com.bratelio.user.ui.activity.SplashAdActivity;
import com.bratelio.user.utils.TasksUtils;

import org.junit.Test;

import java.util.Arrays;

/** J1: the first launch shows the guide; its start button remembers the version and opens the main screen. */
public class StartTest extends AppTest {

    @Test
    public void firstLaunchGoesThroughTheGuide() {
        assertTrue(driver.startLauncher() instanceof GuideActivity);
        assertEquals(Arrays.asList(SplashAdActivity.class.getName(), GuideActivity.class.getName()), driver.startedActivities());

        driver.steps("click:btStart");

        assertTrue(driver.top() instanceof MainActivity);
        assertEquals("1.0.0", TasksUtils.getDataFromSp("VerName"));
    }
}
