package com.mc.headphones.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mc.headphones.ApplicationMC;

import androidx.viewpager.widget.ViewPager;

/**
 * Custom pager, tha allows to disable paging
 */
public class CustomViewPager extends ViewPager {

    public boolean pagingEnabled = true; // true is default behavior
    public boolean recalcHeight = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // Exceptions from the base class are logged and not passed on.
        try {
            super.setCurrentItem(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        try {
            super.setCurrentItem(item, smoothScroll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Touches are ignored while paging is off or within 5000 ms of
            // ApplicationMC.pagingLockTime. Example: a lock set at time t blocks swipes until t +
            // 5000 ms.
            if (pagingEnabled && System.currentTimeMillis() - ApplicationMC.pagingLockTime > 5000) {
                return super.onTouchEvent(event);
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception here just drops the event.
            return false; // ignore this event
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        try {
            // Same rule as onTouchEvent, so child views keep the gesture while paging is locked.
            if (pagingEnabled && System.currentTimeMillis() - ApplicationMC.pagingLockTime > 5000) {
                return super.onInterceptTouchEvent(e);
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false; // ignore this event
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Measure the current page with unbounded height and fix the pager to that height.
            // Falls back to the first child when the current one is missing; heights of 40 px or
            // less keep the given spec.
            if (this.recalcHeight) {
                View view = getChildAt(getCurrentItem());

                if (view == null)
                    view = getChildAt(0);

                if (view != null) {
                    view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int height = view.getMeasuredHeight();

                    if (height > 40) {
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    }
                }
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
        }
    }

    /**
     * Set to true if you need to recalculate height of View pager.
     * By default the flag is false.
     *
     * @param mode true to fit the height to the current page
     */
    public void setRecalcHeightMode(boolean mode) {
        this.recalcHeight = mode;

        // The page listener asks for a new layout, so onMeasure re-fits the height to the page
        // just shown.
        if (this.recalcHeight) {
            // need to recalculate height after page is changed
            addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }

                @Override
                public void onPageSelected(int position) {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Set to true if you need ot enable paging
     * The default state is true (paging enabled)
     *
     * @param enabled true to allow paging
     */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
