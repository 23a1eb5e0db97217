package cx.sexy.dancer.wallpaper;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Robolectric turns GLES20 natives into no-ops returning null/0: Rajawali's Capabilities then NPEs on
 * glGetString(GL_EXTENSIONS) and reads 0 texture units. Answer those two queries like a GLES 2.0 device.
 */
@Implements(GLES20.class)
public class ShadowGLES20Strings extends ShadowGLES20 {
    @Implementation
    protected static String glGetString(int name) {
        // Extensions answer an empty string rather than null; any other name gets a GLES 2.0
        // version string.
        return name == GLES20.GL_EXTENSIONS ? "" : "OpenGL ES 2.0";
    }

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        // Every integer query answers 16, not only the texture-unit one; params needs room at
        // offset.
        params[offset] = 16;
    }
}
