/*
 * Plain View whose real visibility combines two flags, one set by setVisibility and one by
 * setVisibilityMore, with GONE outranking INVISIBLE and INVISIBLE outranking VISIBLE. After either
 * setter passes the combined value on, the height becomes 0 when gone and otherwise initialHeight,
 * or WRAP_CONTENT while initialHeight is -1. getVisibility returns only the first flag.
 */
package com.mc.headphones.ui.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ViewMore extends View {

    int visibilityView = 0;
    int visibilityMore = 0;
    /**
     * -1 means no fixed height; any other value is restored as the height whenever the view is not
     * gone.
     */
    int initialHeight = -1;

    public ViewMore(Context context) {
        super(context);
    }

    public ViewMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewMore(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int calcVisibility() {
        if ((visibilityView == ViewMore.GONE) ||
                (visibilityMore == ViewMore.GONE)) {
            return ViewMore.GONE;
        } else if ((visibilityView == ViewMore.INVISIBLE) ||
                (visibilityMore == ViewMore.INVISIBLE)) {
            return ViewMore.INVISIBLE;
        } else {
            return ViewMore.VISIBLE;
        }
    }

    public void forceVisibility() {
        // Uses the platform's combined value and needs existing layout params, so the view must
        // already have a parent.
        int visibility = super.getVisibility();
        if (visibility == ViewMore.GONE) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = 0;
            setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (initialHeight == -1) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = initialHeight;
            }
            setLayoutParams(layoutParams);
        }
    }

    public int getInitialHeight() {
        return initialHeight;
    }

    @Override
    public int getVisibility() {
        return visibilityView;
    }

    public int getVisibilityMore() {
        return visibilityMore;
    }

    /**
     * Only stores the height; it takes effect on the next call to either visibility setter.
     */
    public void setInitialHeight(int initialHeight) {
        this.initialHeight = initialHeight;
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
