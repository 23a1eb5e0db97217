package gestures;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Classifies a touch when its fingers lift. One-finger swipes are 11 (left), 12 (right), 13 (down)
 * and 14 (up); two-finger swipes are 21 (right), 22 (left), 23 (down) and 24 (up), taken along the
 * dominant axis; 107 is a one-finger tap without movement. A touch is classified once, at its
 * first up: the ups that follow it before the next ACTION_DOWN give type 0.
 */
public class GestureTracker {

    /**
     * A classified touch; type 0 is none of the above.
     */
    public static class Gesture {
        private final int type;

        Gesture(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Below this movement (in dp) a touch is a tap, from it on a swipe.
     */
    private static final float SWIPE_DP = 24f;

    /**
     * In pixels, fixed when the tracker is built: at density 2.75 a touch moving less than 66 px
     * is a tap.
     */
    private final float threshold = SWIPE_DP * Resources.getSystem().getDisplayMetrics().density;
    /**
     * Start position of each finger of the current touch, by pointer id.
     */
    private final SparseArray<float[]> starts = new SparseArray<>();
    private boolean tracking;
    private int maxPointers;
    /**
     * Event time of the last single tap's up, or -1 when the next tap cannot complete a double tap.
     */
    private long lastTapTime = -1;
    private int state;

    /**
     * Records where a finger went down (ACTION_DOWN starts a new touch, ACTION_POINTER_DOWN adds a
     * finger to it).
     */
    public void onDown(MotionEvent event) {
        // A pointer down with no tracked touch (none started, or already classified) is ignored
        // until the next ACTION_DOWN.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            reset();
            tracking = true;
        } else if (!tracking) {
            return;
        }
        int index = event.getActionIndex();
        starts.put(event.getPointerId(index), new float[]{event.getX(index), event.getY(index)});
        // The peak finger count picks one- or two-finger handling, even if fewer fingers remain at
        // the up.
        maxPointers = Math.max(maxPointers, event.getPointerCount());
    }

    /**
     * Classifies the touch from the mean movement of its fingers still in the event.
     */
    public Gesture onUp(MotionEvent event) {
        // Cleared on every up so getState reports only the latest one.
        state = 0;
        if (!tracking) {
            return new Gesture(0);
        }
        tracking = false;
        float dx = 0;
        float dy = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            float[] start = starts.get(event.getPointerId(i));
            if (start != null) {
                dx += event.getX(i) - start[0];
                dy += event.getY(i) - start[1];
                count++;
            }
        }
        // With no known finger, dx and dy stay 0, which counts as no movement.
        if (count > 0) {
            dx /= count;
            dy /= count;
        }
        boolean moved = Math.hypot(dx, dy) >= threshold;
        // Equal movement on both axes counts as horizontal.
        boolean horizontal = Math.abs(dx) >= Math.abs(dy);
        if (maxPointers > 1) {
            // A multi-finger touch breaks any pending double tap.
            lastTapTime = -1;
            if (!moved) {
                return new Gesture(0);
            }
            return new Gesture(horizontal ? (dx > 0 ? 21 : 22) : (dy > 0 ? 23 : 24));
        }
        if (moved) {
            lastTapTime = -1;
            // Screen y grows downward, so a positive dy is a swipe down.
            return new Gesture(horizontal ? (dx < 0 ? 11 : 12) : (dy > 0 ? 13 : 14));
        }
        // The second tap must go down within the double-tap timeout after the first one's up.
        if (lastTapTime >= 0 && event.getDownTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
            // Cleared so a third tap starts a new pair instead of chaining onto this one.
            state = 1;
            lastTapTime = -1;
        } else {
            // Example: an up at 1000 ms and the next tap going down at 1200 ms make a double tap
            // when the timeout is at least 200 ms.
            lastTapTime = event.getEventTime();
        }
        return new Gesture(107);
    }

    /**
     * 1 when the last up completed a double tap, else 0.
     */
    public int getState() {
        return state;
    }

    /**
     * Forgets the current touch; the time of the last tap is kept for double taps.
     */
    public void reset() {
        // lastTapTime is left alone, so a tap after reset can still complete a double tap.
        starts.clear();
        tracking = false;
        maxPointers = 0;
        state = 0;
    }
}
