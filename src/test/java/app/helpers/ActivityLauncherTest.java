/*
 * Checks that ActivityLauncher hands each activity result to the callback given with the launch
 * that produced it. Robolectric's shadow reads back the started intent and feeds a result to it.
 */
package app.helpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {
    @Test
    public void resultGoesToTheCallbackGivenAtLaunch() {
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).create();
        // The launcher is made after create() and before start(), because AndroidX refuses result
        // registrations once an activity is STARTED.
        ActivityLauncher<Intent, ActivityResult> launcher = ActivityLauncher.create(controller.get());
        ComponentActivity activity = controller.start().resume().get();
        List<String> got = new ArrayList<>();
        Intent pick = new Intent("pick");
        for (String who : new String[]{"first", null}) {
            // RESULT_OK is -1, so the first pass records "first-1". The second pass launches with
            // no callback, and the expected list shows its result still reaching the "first"
            // callback.
            launcher.launch(pick, who == null ? null : r -> got.add(who + r.getResultCode()));
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals("pick", started.getAction());
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        }
        launcher.launch(pick, r -> got.add("second" + r.getResultCode()));
        // RESULT_CANCELED is 0, which gives "second0".
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("first-1", "first-1", "second0"), got);
    }
}
