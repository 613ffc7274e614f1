/*
 * Custom view that draws a filled, anti-aliased circle whose diameter is the view's height,
 * centred horizontally, in a color from the view's first styled attribute or from the setters. The
 * Paint is dropped on detach and rebuilt in onDraw from circleColor, so circleColor is the value a
 * new Paint takes.
 */
package com.mc.headphones.ui.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mc.headphones.R;

public class CircleView extends View {

    public int circleColor;
    public Paint paint;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads the first attribute of the CircleView styleable; without attrs or without that
            // attribute the color stays 0, which is fully transparent.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleView, 0, 0);
            try {
                circleColor = a.getInteger(0, 0);
            } finally {
                a.recycle();
            }
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(circleColor);
    }

    public int getCircleColor() {
        return circleColor;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        paint = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();
        // The radius is half the height: for a 100x40 view r = 20 and the centre is (50, 20).
        float r = h / 2;

        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(circleColor);
        }

        canvas.drawCircle(w / 2, r, r, paint);
    }

    /**
     * Overridden so the call recolors the circle instead of the view's background.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.circleColor = color;
        if (paint != null) {
            paint.setColor(color);
        }
        invalidate();
        requestLayout();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        if (paint != null) {
            paint.setColor(circleColor);
        }
        invalidate();
        requestLayout();
    }
}
