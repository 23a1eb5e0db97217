/*
 * Robolectric tests that launch MainActivity on seeded Firestore documents and check what start-up
 * leaves behind. They cover the analytics user id, screen metrics, the home destination and its
 * list fragment, the status and user copied into MyApplication and storage, and the
 * overlay-permission request. setUp clears the app's static state and writes a status document
 * before every test; a test that needs a user document writes it before building the activity.
 * After each launch or action the main looper is idled, so posted callbacks and fragment
 * transactions have run before the asserts. DesktopService starts right away when overlays are
 * allowed, otherwise only once the settings screen returns with them granted.
 */
package cx.sexy.dancer.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import app.video.list.PictureGridFragment;
import app.video.list.PicturesFragment;
import app.video.list.VideoListFragment;
import app.video.list.VideoListFragment2;
import app.video.list.VideoListFragment3;
import app.viewmodel.PictureViewModel;

import com.google.firebase.firestore.FirebaseFirestore;

import cx.sexy.dancer.wallpaper.activity.MainActivity;
import cx.sexy.dancer.wallpaper.desktop.DesktopService;
import cx.sexy.dancer.wallpaper.models.Pictures;
import cx.sexy.dancer.wallpaper.models.Status;
import cx.sexy.dancer.wallpaper.models.User;
import cx.sexy.dancer.wallpaper.models.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Shared by setUp and the tests so documents are written before the activity is built.
     */
    private FirebaseFirestore db;

    @Before
    public void setUp() throws Exception {
        // Without this, lists and flags set by the previous test's launch would still be in the
        // static fields this launch reads.
        TestSupport.resetStatics();
        // Overlays start out refused, so launch asks for the permission; tests that need it
        // granted flip this before launching or before the result comes back.
        ShadowSettings.setCanDrawOverlays(false);
        db = FirebaseFirestore.getInstance();
        Status status = new Status();
        status.cost_coins = 3;
        status.picHost = "http://127.0.0.1:1";
        // The status's picHost is read back in the first test to prove MyApplication.status was
        // loaded from this document.
        db.collection("status").document("sexyDancer").set(status);
    }

    private MainActivity launch() {
        // setup() drives the activity through create, start and resume; idling afterwards lets the
        // work start-up posted to the main looper finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }


    @Test
    public void launchSignsInLoadsUserAndStatusAndAsksForOverlay() {
        User user = new User();
        user.coins = 12;
        // Keyed by MyApplication.deviceId, the same id the analytics user id is expected to equal.
        db.collection("users").document(MyApplication.deviceId).set(user);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        MainActivity activity = controller.get();

        assertEquals(MyApplication.deviceId, MyApplication.analytics.getUserId());
        assertTrue(MyApplication.contentWidth > 0 && MyApplication.versionCode == 1);
        assertEquals(activity.getString(R.string.menu_home), activity.getSupportActionBar().getTitle().toString());
        assertEquals(R.id.nav_home, Navigation.findNavController(activity, R.id.nav_host_fragment_content_main)
                .getCurrentDestination().getId());
        assertTrue(TestSupport.shown(activity) instanceof VideoListFragment2);
        assertEquals("http://127.0.0.1:1", MyApplication.status.picHost);
        assertEquals(12, MyApplication.user.coins);
        // The loaded coins are also written to storage under "coins"; the missing-user test checks
        // that nothing is written there.
        assertEquals(12, MyApplication.storage.getInt("coins", 0));

        // Recreating runs start-up a second time; the view model taken from the rebuilt activity
        // must still write into MyApplication's static lists.
        controller.recreate();
        TestSupport.idle();
        activity = controller.get();
        PictureViewModel model = new ViewModelProvider(activity).get(PictureViewModel.class);
        Video video = new Video();
        video.id = "v1";
        video.videoUrl = "u";
        Pictures picture = new Pictures();
        picture.id = "p1";
        // The updates only run once subscribed; the idle that follows lets results posted to the
        // main thread land before the lists are read.
        model.updateVideo(video).subscribe();
        model.update(picture).subscribe();
        TestSupport.idle();
        assertEquals("v1", MyApplication.videos.get(0).id);
        assertEquals("p1", MyApplication.pictures.get(0).id);
        // The stored list is text holding the id in quotes, so the check looks for "v1" with its
        // quote marks.
        assertTrue(MyApplication.storage.getString("auto_change_list", "").contains("\"v1\""));

        // Start-up started the overlay settings screen for a result, aimed at this app's package.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), asked.intent.getDataString());
        // A cancelled result while overlays are still refused must start no service.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void missingUserKeepsEmptyUserAndGrantAfterSettingsStartsDesktopService() {
        MainActivity activity = launch();

        // With no user document the empty User stays: 0 coins, null id, and "coins" is never
        // written, so the default -1 comes back.
        assertEquals(0, MyApplication.user.coins);
        assertNull(MyApplication.user.id);
        assertEquals(-1, MyApplication.storage.getInt("coins", -1));

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Granting before the result arrives shows the activity rechecks the permission itself:
        // even RESULT_CANCELED then starts DesktopService.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DesktopService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void grantedOverlayStartsServiceAtOnceAndMenuReachesEveryListScreen() {
        // Granted before launch, nothing is asked for and the service is started at once.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = launch();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(DesktopService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The two arrays are parallel: selecting ids[i] must show an instance of screens[i]; for
        // example nav_saved_pictures opens PictureGridFragment.
        int[] ids = {R.id.nav_anime, R.id.nav_saved_videos, R.id.nav_saved_pictures, R.id.nav_home, R.id.action_wallpaper};
        Class<?>[] screens = {VideoListFragment.class, VideoListFragment3.class, PictureGridFragment.class,
                VideoListFragment2.class, PicturesFragment.class};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(activity.onOptionsItemSelected(menu.findItem(ids[i])));
            TestSupport.idle();
            // The message is the expected screen's simple name, so a failure says which menu item
            // went wrong.
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(TestSupport.shown(activity)));
        }
        Fragment pictures = TestSupport.shown(activity);
        // Picking the wallpaper item while its screen is already shown must keep the same fragment
        // instance and leave the menu_wallpaper title.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_wallpaper));
        TestSupport.idle();
        assertSame(pictures, TestSupport.shown(activity));
        assertEquals(activity.getString(R.string.menu_wallpaper), activity.getSupportActionBar().getTitle().toString());
    }
}
