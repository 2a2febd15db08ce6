package com.fenrimex.team.fathermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.fenrimex.team.fathermarket.activity.MainActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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

    /** The user refuses the camera and location when the home asks: the home still loads, and the tab root asks once more only. */
    @Test
    public void refusedPermissionsStillShowTheStoreHome() throws Exception {
        JobSupport.freshApp();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer(main);
        JobSupport.settle(main.getWindow().getDecorView());
        assertTrue(JobSupport.texts(main.getWindow().getDecorView()).contains("老爸超市西湖店"));
        ShadowActivity.PermissionsRequest again = answer(main);
        assertSame(again, shadowOf(main).getLastRequestedPermission());
    }

    /** Answers the last permission request with what the app holds now. */
    private static ShadowActivity.PermissionsRequest answer(Activity main) {
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] answers = new int[asked.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) answers[i] = main.checkSelfPermission(asked.requestedPermissions[i]);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answers));
        return asked;
    }

    /** The user leaves the app while the home is still loading (a slow answer): the late answer is taken without a crash. */
    @Test
    public void leavingBeforeTheHomeAnswers() throws Exception {
        JobSupport.freshApp();
        synchronized (JobSupport.backend()) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        JobSupport.idleUntil(() -> "3".equals(MyApplication.Supplier_id));
    }
}
