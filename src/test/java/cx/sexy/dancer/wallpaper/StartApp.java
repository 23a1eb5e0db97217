/*
 * Seeds a status, a user with 12 coins and two dance videos, then launches MainActivity through
 * the real start-up. It prints the toolbar title, the destination's label and fragment class, the
 * list's item count and the user's coins. It then draws the whole window into a PNG. Native
 * graphics mode and the fixed 411x891 dp qualifier make that drawing real pixels at a phone's
 * size.
 */
package cx.sexy.dancer.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;

import cx.sexy.dancer.wallpaper.activity.MainActivity;
import cx.sexy.dancer.wallpaper.models.Status;
import cx.sexy.dancer.wallpaper.models.User;
import cx.sexy.dancer.wallpaper.models.Video;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (README): `mvn -q test -Dtest=StartApp`. Not in the default test run (the
 * name matches none of surefire's default includes). Launches MainActivity through MyApplication with
 * sample documents in the Firestore stand-in, prints what the screen shows, saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Status status = new Status();
        status.cost_coins = 3;
        status.version = 1;
        db.collection("status").document("sexyDancer").set(status);
        User user = new User();
        user.coins = 12;
        db.collection("users").document(MyApplication.deviceId).set(user);
        // Video i takes colors[i] and the id "dance" + (i + 1): dance1 gets #E91E63 and download
        // 10, dance2 gets #3F51B5 and download 9.
        String[] colors = {"#E91E63", "#3F51B5"};
        for (int i = 0; i < colors.length; i++) {
            Video video = new Video();
            video.id = "dance" + (i + 1);
            video.videoUrl = "http://127.0.0.1:1/" + video.id + ".mp4";
            video.avgColor = colors[i];
            video.download = 10 - i;
            video.hdVideo = 5;
            db.collection("danceVideos").document(video.id).set(video);
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the Firestore results posted to the main looper fill the list before it is
        // read.
        TestSupport.idle();

        Fragment shown = TestSupport.shown(activity);

        RecyclerView list = shown.requireView().findViewById(R.id.recyclerView);
        System.out.println("toolbar title: " + activity.getSupportActionBar().getTitle());
        System.out.println("destination:   " + Navigation.findNavController(activity, R.id.nav_host_fragment_content_main)
                .getCurrentDestination().getLabel() + " (" + shown.getClass().getSimpleName() + ")");
        // The count includes ad slots, so it can exceed the two seeded videos.
        System.out.println("list items:    " + list.getAdapter().getItemCount() + " (ad slots included)");
        System.out.println("coins:         " + MyApplication.user.coins);

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup() has already measured, and
        // draw renders the whole window, toolbar included.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the working directory; under Maven that is the
        // module, which puts the file in its target folder.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot:    " + png.getAbsolutePath());
    }
}
