// Stand-in for XToast (com.github.getActivity:XToast, JitPack only, not served here): a layout shown in its own window through WindowManager.
package com.hjq.xtoast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** Setters return {@code X} so chains keep working on raw and generic uses; id setters need setView first. */
@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> {
    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final FrameLayout decor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cancelTask = this::cancel;
    private View view;
    private int duration;
    private boolean showing;

    public XToast(Activity activity) {
        this(activity, activity.getWindowManager(), WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    @SuppressWarnings("deprecation")
    public XToast(Application application) {
        this(application, (WindowManager) application.getSystemService(Context.WINDOW_SERVICE),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE);
    }

    private XToast(Context context, WindowManager windowManager, int type) {
        this.context = context;
        this.windowManager = windowManager;
        this.decor = new FrameLayout(context);
        params.type = type;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public X setWidth(int width) {
        params.width = width;
        return update();
    }

    /** Inflates the layout into the window; its own width/height apply where the window's are unset. */
    public X setView(int layoutId) {
        decor.removeAllViews();
        view = LayoutInflater.from(context).inflate(layoutId, decor, false);
        decor.addView(view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (params.width == WindowManager.LayoutParams.WRAP_CONTENT) {
            params.width = lp.width;
        }
        if (params.height == WindowManager.LayoutParams.WRAP_CONTENT) {
            params.height = lp.height;
        }
        return update();
    }

    public X setYOffset(int y) {
        params.y = y;
        return update();
    }

    public X setGravity(int gravity) {
        params.gravity = gravity;
        return update();
    }

    public X setAnimStyle(int style) {
        params.windowAnimations = style;
        return update();
    }

    public X setBackgroundDimAmount(float amount) {
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = amount;
        return update();
    }

    /** true lets touches outside the window through to what lies below; false keeps them. */
    public X setOutsideTouchable(boolean touchable) {
        if (touchable) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        return update();
    }

    /** The window follows a finger dragged on it (outside its clickable children). */
    @SuppressLint("ClickableViewAccessibility")
    public X setDraggable() {
        float[] last = new float[2];
        decor.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                params.x += (int) (event.getRawX() - last[0]);
                params.y += (int) (event.getRawY() - last[1]);
                update();
            }
            last[0] = event.getRawX();
            last[1] = event.getRawY();
            return true;
        });
        return (X) this;
    }

    /** Cancels the window that many milliseconds after show(). */
    public X setDuration(int duration) {
        this.duration = duration;
        return (X) this;
    }

    public X setOnClickListener(int viewId, OnClickListener listener) {
        view.findViewById(viewId).setOnClickListener(v -> listener.onClick(this, v));
        return (X) this;
    }

    public X setImageDrawable(int viewId, int drawableId) {
        View target = view.findViewById(viewId);
        if (target instanceof ImageView) {
            ((ImageView) target).setImageDrawable(context.getDrawable(drawableId));
        } else {
            target.setBackground(context.getDrawable(drawableId));
        }
        return (X) this;
    }

    public X setText(int viewId, int stringId) {
        return setText(viewId, context.getString(stringId));
    }

    public X setText(int viewId, CharSequence text) {
        ((TextView) view.findViewById(viewId)).setText(text);
        return (X) this;
    }

    public X setVisibility(int viewId, int visibility) {
        view.findViewById(viewId).setVisibility(visibility);
        return (X) this;
    }

    public View getView() {
        return view;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            update();
        } else {
            try {
                windowManager.addView(decor, params);
                showing = true;
            } catch (WindowManager.BadTokenException e) {
                // The activity is gone, or an overlay is not permitted: nothing to show on.
                Log.w("XToast", "Cannot show the window", e);
                return;
            }
        }
        handler.removeCallbacks(cancelTask);
        if (duration > 0) {
            handler.postDelayed(cancelTask, duration);
        }
    }

    public void cancel() {
        handler.removeCallbacks(cancelTask);
        if (showing) {
            showing = false;
            windowManager.removeView(decor);
        }
    }

    private X update() {
        if (showing) {
            windowManager.updateViewLayout(decor, params);
        }
        return (X) this;
    }

    @SuppressWarnings("rawtypes")
    public interface OnClickListener {
        void onClick(XToast toast, View view);
    }
}
