// Stand-in for com.woxthebox.draglistview.DragItem (DragListView library, not served here): the
// floating copy of a row shown while the row is dragged.
package com.woxthebox.draglistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DragItem {
    private final View dragView;

    public DragItem(Context context, int layoutId) {
        dragView = View.inflate(context, layoutId, null);
    }

    /** Fills the floating view from the row being dragged. */
    public void onBindDragView(View clickedView, View dragView) {
    }

    void show(ViewGroup parent, View clickedView) {
        onBindDragView(clickedView, dragView);
        parent.addView(dragView, new FrameLayout.LayoutParams(clickedView.getWidth(), clickedView.getHeight()));
        clickedView.setAlpha(0f);
    }

    void moveTo(float x, float y) {
        dragView.setTranslationX(x);
        dragView.setTranslationY(y);
    }

    void hide(ViewGroup parent, View clickedView) {
        parent.removeView(dragView);
        clickedView.setAlpha(1f);
    }
}
