/*
 * Hint overlay built through Builder: the setters fill the fields, and build returns the instance.
 * show checks and records the show-once flag in the "tutorial" preferences, places the text, then
 * attaches itself full-size to the window's decor view. hide detaches it again.
 */
package tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Show-once hint overlay: a layer over the whole activity with a text placed below the target
 * view. A tutorial with a show-once id is shown the first time only; later show() calls for that
 * id do nothing.
 */
public class Tutorial extends FrameLayout {
    public static final String PREFS_NAME = "tutorial";

    public final Activity activity;
    public final TextView textView;
    public View target;
    public boolean dismissOnTouch = true;
    public String showOnceId;

    public Tutorial(Activity activity) {
        super(activity);
        this.activity = activity;
        textView = new TextView(activity);
        // Added here so the text's layout params are FrameLayout.LayoutParams, which the cast in
        // show depends on.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        if (showOnceId != null) {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs.getBoolean(showOnceId, false)) {
                return;
            }
            // The flag is written before the overlay is attached, so the hint counts as seen as
            // soon as show runs, even if it is hidden at once.
            prefs.edit().putBoolean(showOnceId, true).apply();
        }
        LayoutParams textParams = (LayoutParams) textView.getLayoutParams();
        textParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Without a target, the text stays at the top centre with whatever top margin it already
        // had.
        if (target != null) {
            int[] location = new int[2];
            target.getLocationInWindow(location);
            // Places the text's top at the target's bottom edge, in window coordinates, e.g. a
            // target at y 200 with height 48 gives a margin of 248. The target must already be
            // laid out, or its location and height read as 0.
            textParams.topMargin = location[1] + target.getHeight();
        }
        textView.setLayoutParams(textParams);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        ViewParent parent = getParent();
        // Does nothing when the overlay is not attached, so calling hide twice is harmless.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The overlay takes every touch while shown; with dismiss-on-touch a tap closes it.
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            // Reacting only to ACTION_UP closes the overlay after the whole tap, not on the first
            // finger down.
            hide();
        }
        return true;
    }

    public static class Builder {
        public final Tutorial tutorial;

        public Builder(Activity activity) {
            tutorial = new Tutorial(activity);
        }

        public Builder setTarget(View target) {
            tutorial.target = target;
            return this;
        }

        public Builder setContentText(String text) {
            tutorial.textView.setText(text);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            tutorial.dismissOnTouch = dismissOnTouch;
            return this;
        }

        /**
         * Dimmed background with light, padded text.
         */
        public Builder applyDefaultStyle() {
            // Black with alpha B3, about 70% opaque, so the screen stays faintly visible behind
            // the text.
            tutorial.setBackgroundColor(0xB3000000);
            tutorial.textView.setTextColor(Color.WHITE);
            tutorial.textView.setTextSize(18);
            // 16 dp converted to pixels, e.g. a density of 2.0 gives 32 px; the int cast truncates
            // any fraction.
            int padding = (int) (16 * tutorial.getResources().getDisplayMetrics().density);
            tutorial.textView.setPadding(padding, padding, padding, padding);
            return this;
        }

        public Builder setShowOnceId(String id) {
            tutorial.showOnceId = id;
            return this;
        }

        /**
         * Returns the same instance the Builder has held since its construction, so setters called
         * after build still change it.
         */
        public Tutorial build() {
            return tutorial;
        }
    }
}
