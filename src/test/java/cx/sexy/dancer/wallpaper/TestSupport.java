package cx.sexy.dancer.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.main.MainActivity2;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.hjq.xtoast.XToast;
import com.sun.net.httpserver.HttpServer;

import cx.sexy.dancer.wallpaper.activity.WallpaperActivity;

import org.rajawali3d.renderer.Renderer;
import org.rajawali3d.util.Capabilities;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plumbing the tests share: the app's static state reset between tests (Robolectric keeps classes
 * loaded), the main looper, a local HTTP server and the GL thread's part for Rajawali renderers.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Puts back the static state a previous test may have left in the app's classes. */
    public static void resetStatics() throws Exception {
        // Lists are replaced rather than cleared, so a list object an earlier test still holds is
        // left as it was.
        MyApplication.initialized = false;
        MyApplication.wallpaperPickerOpened = false;
        MyApplication.liveWallpaperActive = false;
        MyApplication.wallpaperEngine = null;
        MyApplication.callback = null;
        MyApplication.adsSeen = 0;
        MyApplication.adSlotOffset = 0;
        MyApplication.videoFiles = new ArrayList<>();
        MyApplication.videos = new ArrayList<>();
        MyApplication.pictures = new ArrayList<>();
        MainActivity2.interstitialAd = null;
        MainActivity2.rewardedAd = null;
        MainActivity2.appOpenAd = null;
        MainActivity2.nativeAd = null;
        MainActivity2.bannerAd = null;
        MainActivity2.toastMessage = null;
        MainActivity2.isResumed = false;
        WallpaperActivity.isStarted = false;
        // Capabilities caches its instance; clearing it makes the next renderer ask the GLES20
        // shadow again.
        ReflectionHelpers.setStaticField(Capabilities.class, "instance", null);
        // Rajawali asks EGL (no natives here) for the GLES version: answer like a GLES 2.0 device
        ReflectionHelpers.setStaticField(Capabilities.class, "sGLChecked", true);
        ReflectionHelpers.setStaticField(Capabilities.class, "mGLESMajorVersion", 2);
        // lifecycle keeps the first Application in a static factory: its view models would share that test's store
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);

    }


    public static void idle() {
        // Runs the main looper's tasks due now; delayed tasks wait until the clock advances (see
        // idleFor in download).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Serves each path's bytes on 127.0.0.1 at a free port; stop it with stop(0). */
    public static HttpServer serve(Map<String, byte[]> files) throws IOException {
        // Port 0 lets the system pick a free port; url() reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // Length -1 sends no body; a path not in files gets 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closing on both paths ends the exchange, 404 included.
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        // path is appended as given, so it must start with "/".
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A GL10 that answers glGetString like a GLES 2.0 driver; the other calls do nothing. */
    public static GL10 gl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);
    }

    /** Plays the GL thread: surface created (1080x1920), size known (initScene), then one frame. */
    public static void startGl(Renderer renderer) {
        GL10 gl = gl();
        // Order matters: surface created, then size known (initScene), then one frame.
        renderer.onRenderSurfaceCreated(null, gl, 1080, 1920);
        renderer.onRenderSurfaceSizeChanged(gl, 1080, 1920);
        renderer.onRenderFrame(gl);
    }

    /** Clicks (or long-presses) a view of the grid's row at pos, then lets the main looper run. */
    public static void click(RecyclerView grid, int pos, int viewId, boolean longPress) {
        // The row at pos must be laid out; otherwise there is no view holder and this throws.
        View v = grid.findViewHolderForAdapterPosition(pos).itemView.findViewById(viewId);
        if (longPress) v.performLongClick(); else v.performClick();
        idle();
    }

    /** The view of the XToast dialog a screen keeps in the named field. */
    public static View dialog(Object owner, String field) throws Exception {
        // getDeclaredField finds only fields declared in the owner's own class, not inherited
        // ones.
        Field d = owner.getClass().getDeclaredField(field);
        d.setAccessible(true);
        return ((XToast<?>) d.get(owner)).getView();
    }

    /** Picks a toolbar menu item, as the user does, and gives the list screen it opens. */
    public static Fragment open(FragmentActivity activity, int menuItemId) {
        // RoboMenuItem carries only the id, not an item of the toolbar's menu.
        activity.onOptionsItemSelected(new RoboMenuItem(menuItemId));
        idle();
        return shown(activity);
    }

    /** The list screen the navigation host shows. */


    public static Fragment shown(FragmentActivity activity) {
        // The nav host's primary navigation fragment is the current destination's fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }


    /** Makes the saved-lists store refuse writes to a table, as a full disk would, or take them again. */
    public static void refuseWrites(Context context, String table, boolean refuse) {
        // OPEN_READWRITE without CREATE: saved.db must already exist.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("saved.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE)) {
            // The trigger is always named full: refusing twice, or taking writes back with no
            // trigger, makes execSQL throw.
            db.execSQL(refuse ? "CREATE TRIGGER full BEFORE INSERT ON " + table
                    + " BEGIN SELECT RAISE(ABORT, 'disk full'); END" : "DROP TRIGGER full");
        }
    }

    /** Lets Robolectric's MediaPlayer accept a clip (uri or path) of that length, as a decoder would. */
    public static void clip(String uri, int ms) {
        // Media info is keyed by data source, so the same uri or path must later reach
        // MediaPlayer; 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(uri)),
                new ShadowMediaPlayer.MediaInfo(ms, 0));

    }

    /**
     * Plays the host for FileDownloader's in-process service: builds it from its recorded start (its launcher thread
     * asks for it a little later), and lets its threads and the main looper run until done holds (at most ~20 s).
     * Unbinds after, as its singleton outlives a test.
     */
    public static void download(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 20 ms real sleep plus 50 ms of looper time, about 20 s of
        // waiting.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                // Built only while not connected, so a recorded start is not created again once
                // the service is bound.
                if (!FileDownloader.getImpl().isServiceConnected() && intent.getComponent().getClassName()
                        .equals(FileDownloadService.SharedMainProcessService.class.getName())) {
                    Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, intent).create()
                            .startCommand(0, 1);
                }
            }
            // The real sleep lets the downloader's threads run; idleFor moves the looper clock 50
            // ms.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Unbinds even when done never held; the loop itself asserts nothing.
        FileDownloader.getImpl().unBindService();
    }
}
