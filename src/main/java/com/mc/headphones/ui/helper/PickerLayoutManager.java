/*
 * Horizontal LinearLayoutManager that, after each horizontal scroll, scales every attached child
 * by its distance from the centre and can fade it too. The scale falls linearly from 1 at the
 * centre to 1 - shrinkFactor at shrinkRange times half the width, and stays there farther out.
 */
package com.mc.headphones.ui.helper;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {

    public float shrinkRange; // Part of half the width over which views shrink
    public float shrinkFactor; // Scale reduction at the end of the shrink range
    public boolean fadeEnabled; // Also apply the scale as alpha

    protected PickerLayoutManager() {
        super(null);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            float midpoint = getWidth() / 2.f;
            float d1 = shrinkRange * midpoint;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.f;
                // Example: width 1000, shrinkRange 0.5 and shrinkFactor 0.4 give d1 = 250; a child
                // centred at 600 has d = 100 and scale 0.84, and one at 800 is capped at d = 250
                // with scale 0.6.
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                float scale = shrinkFactor * -1.f * d / d1 + 1.f;
                child.setScaleX(scale);
                child.setScaleY(scale);
                if (fadeEnabled)
                    child.setAlpha(scale);
            }
            return scrolled;
        }
        return 0;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }
}
