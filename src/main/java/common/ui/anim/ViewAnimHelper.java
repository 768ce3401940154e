package common.ui.anim;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for a view: it shrinks while pressed and springs back when released. Clicks still reach the
 * view's own listener.
 */
public class ViewAnimHelper {
    private static final float PRESSED_SCALE = 0.9f;
    private static final long DURATION = 100;

    public static Builder with(View view) {
        return new Builder();
    }

    public static class Builder {
        public ViewAnimHelper build() {
            return new ViewAnimHelper();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void applyTo(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION).start();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
            }
            return false;
        });
    }
}
