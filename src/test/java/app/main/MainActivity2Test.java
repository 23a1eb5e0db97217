/*
 * Drives MainActivity through Robolectric and checks the behaviour it reaches through
 * MainActivity2's statics: the update prompt, saving changed coins to the user's Firestore
 * document on stop, unlock pricing, and which ads load, show and pay out. Each test starts from
 * setUp's reset statics and a status with version 1 and cost 3. launch() writes that status to the
 * status document before building the activity. TestSupport.idle() follows each step whose effects
 * arrive later.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.TestSupport;
import cx.sexy.dancer.wallpaper.activity.MainActivity;
import cx.sexy.dancer.wallpaper.models.Status;
import cx.sexy.dancer.wallpaper.models.User;
import cx.sexy.dancer.wallpaper.models.Video;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    private FirebaseFirestore db;
    private final Status status = new Status();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        ShadowSettings.setCanDrawOverlays(true);
        db = FirebaseFirestore.getInstance();
        // The first test shows that version 1 brings no update prompt. cost_coins 3 is the base
        // unlock price.
        status.version = 1;
        status.cost_coins = 3;
    }

    private ActivityController<MainActivity> launch() {
        // Written before setup() so the activity reads it on its first start. Tests that change
        // status later rewrite this same document and idle.
        db.collection("status").document("sexyDancer").set(status);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        return controller;
    }

    private DocumentReference user() {
        return db.collection("users").document(MyApplication.deviceId);
    }

    /** The shown window holding a view with this id, or null. */
    private static View window(int id) {
        // Dialogs sit in windows of their own, so every root view that WindowManagerGlobal tracks
        // is searched, not only the activity's.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.findViewById(id) != null) return v;
        }
        return null;
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void updatePromptYesOpensMarketNoClosesAndNoneWhenVersionNotAbove() {
        status.version = 5;
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // Version 5 is due for an update, yet nothing shows right after setup. The prompt only
        // appears on the resume that follows a pause.
        assertNull(window(R.id.ld_top_title));
        controller.pause().resume();
        View dialog = window(R.id.ld_top_title);
        assertEquals(activity.getString(R.string.update), text(dialog, R.id.ld_top_title));
        assertEquals(activity.getString(R.string.update_ver), text(dialog, R.id.ld_message));
        assertNotNull(((ImageView) dialog.findViewById(R.id.ld_icon)).getDrawable());
        dialog.findViewById(R.id.ld_btn_yes).performClick();
        TestSupport.idle();
        assertNull(window(R.id.ld_top_title));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Yes dismisses the dialog and opens the store page for this package with a VIEW intent.
        assertEquals("market://details?id=cx.sexy.dancer.wallpaper", market.getDataString());

        // The prompt comes back on the next resume, so answering yes does not silence it. No then
        // closes it without starting anything.
        controller.pause().resume();
        window(R.id.ld_top_title).findViewById(R.id.ld_btn_no).performClick();
        TestSupport.idle();
        assertNull(window(R.id.ld_top_title));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After the stored version drops back and the activity resumes, no prompt shows, so the
        // check follows the status as updated in the store.
        status.version = 1;
        db.collection("status").document("sexyDancer").set(status);
        TestSupport.idle();
        controller.pause().resume();
        assertNull(window(R.id.ld_top_title));
    }

    @Test
    public void changedCoinsAreMergedIntoUserDocumentOnStopUnchangedWriteNothing() {
        // Only updatedAt is seeded. The assertions below expect createdAt to come out equal to
        // this date and updatedAt to move past it.
        Date created = new Date(1_000_000_000L);
        Map<String, Object> doc = new HashMap<>();
        doc.put("coins", 12);
        doc.put("updatedAt", created);
        // This field surviving the stop shows that the save merges into the document instead of
        // replacing it.
        doc.put("nickname", "kept");
        user().set(doc);
        ActivityController<MainActivity> controller = launch();
        // Launch copies the remote balance of 12 into local storage.
        assertEquals(12, MyApplication.storage.getInt("coins", 0));

        // Moving the balance from 12 to 8 is what makes the next stop write. The saved document
        // also carries version 1, the device id and the signed-in uid, and storage mirrors the 8.
        MyApplication.user.coins = 8;
        controller.pause().stop();
        TestSupport.idle();
        User saved = user().get().getResult().toObject(User.class);
        assertEquals(8, saved.coins);
        assertEquals(created, saved.createdAt);
        assertTrue(saved.updatedAt.after(created));
        assertEquals(1, saved.version);
        assertEquals(MyApplication.deviceId, saved.id);
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), saved.uid);
        assertEquals("kept", user().get().getResult().get("nickname"));
        assertEquals(8, MyApplication.storage.getInt("coins", 0));

        // A snapshot listener fires once straight away with the current document. A count of one
        // after another restart and stop therefore means that stop, with coins unchanged, wrote
        // nothing.
        int[] events = {0};
        user().addSnapshotListener((value, e) -> events[0]++);
        controller.restart().stop();
        TestSupport.idle();
        assertEquals(1, events[0]);
    }

    @Test
    public void unlockCostRisesWithDownloadsByLevelAndStopsAt50() {
        // The base price is 3. At 10 downloads both levels cost the base; at 35 level 0 has risen
        // to 5 while level 1 is still 3; at 1000 both are capped at 50.
        MyApplication.status.cost_coins = 3;
        MyApplication.user.download = 10;
        assertEquals(3, MainActivity2.getUnlockCost(0));
        assertEquals(3, MainActivity2.getUnlockCost(1));
        MyApplication.user.download = 35;
        assertEquals(5, MainActivity2.getUnlockCost(0));
        assertEquals(3, MainActivity2.getUnlockCost(1));
        MyApplication.user.download = 1000;
        assertEquals(50, MainActivity2.getUnlockCost(0));
        assertEquals(50, MainActivity2.getUnlockCost(1));
    }

    @Test
    public void noFillLeavesEveryAdNullAndWatchingShowsNothing() {
        // No ad type is filled here, so every slot stays null. A watch request then leaves coins
        // plus watch count at zero.
        MainActivity activity = launch().get();
        assertTrue(MainActivity2.bannerAd == null && MainActivity2.nativeAd == null && MainActivity2.rewardedAd == null
                && MainActivity2.interstitialAd == null && MainActivity2.appOpenAd == null);
        activity.onWatchAdRequested();
        TestSupport.idle();
        assertEquals(0, MyApplication.user.coins + MyApplication.user.watchAd);
        // android.R.id.message is the text view of a toast, so no window holding it means no toast
        // was shown.
        assertNull(window(android.R.id.message));
    }

    @Test
    public void rewardedAdGrantsTwoToSevenCoinsAndShowsToast() {
        RewardedAd.fillNextLoad();
        MainActivity activity = launch().get();
        activity.onWatchAdRequested();
        TestSupport.idle();
        int coins = MyApplication.user.coins;
        // A rewarded ad grants 2 to 7 coins and counts one watch. Its toast reads the coins label,
        // " +", and the amount, and the shown ad is cleared from its slot.
        assertTrue(coins >= 2 && coins <= 7);
        assertEquals(1, MyApplication.user.watchAd);
        assertEquals(activity.getString(R.string.coins) + " +" + coins, text(window(android.R.id.message), android.R.id.message));
        assertNull(MainActivity2.rewardedAd);
    }

    @Test
    public void rewardedInterstitialIsPreferredAndGrantsThreeToSeven() {
        RewardedAd.fillNextLoad();
        RewardedInterstitialAd.fillNextLoad();
        MainActivity activity = launch().get();
        // With both filled, the rewarded interstitial is the one shown: the grant is 3 to 7,
        // interstitialAd ends null, and the rewarded ad captured here stays in its slot.
        RewardedAd rewarded = MainActivity2.rewardedAd;
        activity.onWatchAdRequested();
        TestSupport.idle();
        assertTrue(MyApplication.user.coins >= 3 && MyApplication.user.coins <= 7);
        assertSame(rewarded, MainActivity2.rewardedAd);
        assertNull(MainActivity2.interstitialAd);
    }

    @Test
    public void loadedBannerGoesIntoPurchaseDialogOnlyWhenShowAd() {
        AdView.fillNextLoad();
        Video video = new Video();
        video.id = "d1";
        video.videoUrl = "http://127.0.0.1:1/d1.mp4";
        db.collection("danceVideos").document("d1").set(video);
        MainActivity activity = launch().get();
        RecyclerView list = TestSupport.shown(activity).requireView().findViewById(R.id.recyclerView);

        // The first video tile; each click opens the purchase dialog that holds adContent.
        View tile = list.findViewById(R.id.imageView);

        tile.performClick();
        TestSupport.idle();
        assertNotNull(window(R.id.adContent));
        // While showAd is false, the loaded banner is not attached to the dialog.
        assertNull(MainActivity2.bannerAd.getParent());

        // Once showAd is on in the stored status and the main looper has idled, the next dialog
        // adopts the banner as a visible child of adContent.
        status.showAd = true;
        db.collection("status").document("sexyDancer").set(status);
        TestSupport.idle();
        tile.performClick();
        TestSupport.idle();
        // window() returns the dialog's root, so the container itself is looked up inside it.
        View adContent = window(R.id.adContent).findViewById(R.id.adContent);
        assertSame(adContent, MainActivity2.bannerAd.getParent());
        assertEquals(View.VISIBLE, adContent.getVisibility());
    }

    @Test
    public void appOpenAdShowsOnStartOnlyWhileCacheLimitUnderThree() {
        AppOpenAd.fillNextLoad();
        // With adsSeen at 3, thirty stop/restart cycles leave the same ad object in its slot. At
        // 0, some start clears the slot, and the loop is capped at 200 cycles to stay finite.
        MyApplication.adsSeen = 3;
        ActivityController<MainActivity> controller = launch();
        AppOpenAd ad = MainActivity2.appOpenAd;
        controller.pause();
        for (int i = 0; i < 30; i++) controller.stop().restart();
        assertSame(ad, MainActivity2.appOpenAd);

        MyApplication.adsSeen = 0;
        for (int i = 0; i < 200 && MainActivity2.appOpenAd != null; i++) controller.stop().restart();
        assertNull(MainActivity2.appOpenAd);
    }
}
