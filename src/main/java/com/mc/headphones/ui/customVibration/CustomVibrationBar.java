/*
 * Draws a vibration pattern as a horizontal strip of coloured segments, each as wide as its share
 * of the total duration, with blue for even entries (vibrations) and orange for odd entries
 * (pauses). Either setter stores the pattern and requests a redraw. onSizeChanged records the view
 * size that onDraw scales against. A null or empty pattern paints the whole strip in the disabled
 * colour.
 */
package com.mc.headphones.ui.customVibration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mc.headphones.R;

import java.util.List;

import app.util.CommonUtils;

public class CustomVibrationBar extends View {

    public int width;
    public int height;

    public final int blueColor = Color.parseColor("#0088ff");
    public final int orangeColor = Color.parseColor("#ff5900");
    public int[] vibratePattern = new int[]{};
    public Paint paint = new Paint();
    public final int disabledColor;

    public CustomVibrationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        disabledColor = ContextCompat.getColor(context, R.color.disabled);
    }

    @Override
    public void onDraw(Canvas canvas) {

        paint.setStrokeWidth(0);

        if (vibratePattern != null && vibratePattern.length > 0) {

            int totalTime = 0;
            for (int i : vibratePattern)
                totalTime += i;
            // Dividing by total+1 avoids division by zero for an all-zero pattern and keeps the
            // last edge inside the width; e.g. width 300 and pattern 100,200 give scale ≈0.997, so
            // the segments span 0–99 and 99–299.
            float scale = (width * 1.0f) / (totalTime + 1);

            int pos = 0;
            int i = 0;
            for (int value : vibratePattern) {

                int from = pos;
                int to = pos + value;

                // Even entries are vibrations, odd entries are pauses
                if (i % 2 == 0) {
                    paint.setColor(blueColor);
                } else {
                    paint.setColor(orangeColor);
                }
                // Each segment starts where the previous one ended, so the running pos keeps them
                // contiguous.
                canvas.drawRect((int) (from * scale), 0, (int) (to * scale), height, paint);
                pos = to;
                i++;
            }

        } else {
            paint.setColor(disabledColor);
            canvas.drawRect(0, 0, width, height, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
    }

    public void setVibratePattern(int[] pattern) {
        vibratePattern = pattern;
        invalidate();
    }

    public void setVibratePattern(List<Integer> pattern) {
        setVibratePattern(CommonUtils.toIntArray(pattern));
    }
}
