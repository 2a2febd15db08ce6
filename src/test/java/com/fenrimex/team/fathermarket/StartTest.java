package com.fenrimex.team.fathermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenrimex.team.fathermarket.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts as the start command runs it: the launcher shows the home of the seeded store with its goods. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTheStoreHome() throws Exception {
        Activity activity = AppStart.launch();
        assertEquals(MainActivity.class, activity.getClass());
        List<String> texts = JobSupport.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("老爸超市西湖店"));
        assertTrue(texts.toString(), texts.contains("新鲜水果"));
        assertTrue(texts.toString(), texts.contains("智利车厘子"));
    }
}
