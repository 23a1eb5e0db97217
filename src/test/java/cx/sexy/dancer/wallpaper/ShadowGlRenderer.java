package cx.sexy.dancer.wallpaper;

import org.rajawali3d.renderer.Renderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * EGL has no natives under Robolectric (javax.microedition's EGLContext cannot even load). Answer
 * Rajawali's only EGL query like a device's main thread: no current GL context, so GL work is queued.
 */
@Implements(value = Renderer.class, isInAndroidSdk = false)
public class ShadowGlRenderer {
    @Implementation
    protected static boolean hasGLContext() {
        // Always false, so Rajawali queues GL work; TestSupport.startGl later plays the GL thread.
        return false;
    }
}
