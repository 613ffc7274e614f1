/*
 * LinearLayout whose real visibility combines two independent flags: the normal one from
 * setVisibility and a second one from setVisibilityMore. Either setter stores its flag, passes the
 * combined value to the platform, then sets the height to 0 when gone or to WRAP_CONTENT
 * otherwise. getVisibility reports only the first flag, not the combined state.
 */
package com.mc.headphones.ui.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearLayoutMore extends LinearLayout {

    int visibilityView = 0;
    int visibilityMore = 0;

    public LinearLayoutMore(Context context) {
        super(context);
    }

    public LinearLayoutMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinearLayoutMore(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * GONE outranks INVISIBLE, which outranks VISIBLE: view VISIBLE with more INVISIBLE gives
     * INVISIBLE; view INVISIBLE with more GONE gives GONE.
     */
    public int calcVisibility() {
        if ((visibilityView == LinearLayoutMore.GONE) ||
                (visibilityMore == LinearLayoutMore.GONE)) {
            return LinearLayoutMore.GONE;
        } else if ((visibilityView == LinearLayoutMore.INVISIBLE) ||
                (visibilityMore == LinearLayoutMore.INVISIBLE)) {
            return LinearLayoutMore.INVISIBLE;
        } else {
            return LinearLayoutMore.VISIBLE;
        }
    }

    public void forceVisibility() {
        // Reads the platform's combined value, not the overridden getVisibility; it also needs
        // existing layout params, so the view must already belong to a parent.
        int visibility = super.getVisibility();
        if (visibility == LinearLayoutMore.GONE) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = 0;
            setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getVisibility() {
        return visibilityView;
    }

    public int getVisibilityMore() {
        return visibilityMore;
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibilityView = visibility;

        super.setVisibility(calcVisibility());

        forceVisibility();
    }

    public void setVisibilityMore(int visibility) {
        this.visibilityMore = visibility;

        super.setVisibility(calcVisibility());

        forceVisibility();
    }
}
