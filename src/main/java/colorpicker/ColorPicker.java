/*
 * Builds colour dialogs entirely in code, with no layout files. pick() lays PALETTE out in rows of
 * four clickable swatches, and a click dismisses the dialog and reports at once. pickCustom()
 * stacks a preview strip over SeekBars that write into one shared channels array. That dialog
 * reports only on OK.
 */
package colorpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.R;

import app.util.CommonUtils;

/**
 * Colour choice dialogs: pick() offers a fixed palette, pickCustom() mixes a colour from
 * red/green/blue (and alpha) sliders. The chosen colour goes to the listener; cancel sends nothing.
 */
public class ColorPicker {

    public interface ColorListener {
        void onColor(int color);
    }

    /**
     * Sixteen opaque ARGB values, which pick() shows as four rows of four.
     */
    public static final int[] PALETTE = {
            Color.WHITE, Color.LTGRAY, Color.GRAY, Color.DKGRAY,
            Color.BLACK, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF009688,
            0xFF4CAF50, 0xFFCDDC39, 0xFFFFC107, 0xFFFF9800
    };

    public static void pick(Context context, int color, final ColorListener listener) {
        // Swatch size and margin are given in dp and turned into pixels for this screen.
        final int size = CommonUtils.dpToPx(context, 48.0F);
        final int margin = CommonUtils.dpToPx(context, 6.0F);

        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);

        // The dialog is created before the swatches so that each click listener can capture it and
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        LinearLayout row = null;
        for (int i = 0; i < PALETTE.length; i++) {
            // A new row starts at i = 0, 4, 8 and 12. Because i = 0 creates the first row, row is
            // never null when a swatch is added. A palette whose length is not a multiple of four
            // leaves a short last row.
            if (i % 4 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            // A fresh final per pass lets each listener report its own colour. The current colour
            // is dimmed only when it equals an entry exactly, alpha included, so a
            // half-transparent white marks no swatch.
            final int swatchColor = PALETTE[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(swatchColor);
            // the current colour is shown slightly transparent
            swatch.setAlpha(swatchColor == color ? 0.5f : 1.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, then the listener gets the colour.
                    dialog.dismiss();
                    listener.onColor(swatchColor);
                }
            });
            row.addView(swatch, params);
        }

        dialog.show();
    }

    public static void pickCustom(Context context, int color, final ColorListener listener, final boolean withAlpha) {
        final int margin = CommonUtils.dpToPx(context, 12.0F);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(margin * 2, margin, margin * 2, 0);

        final View preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(context, 48.0F)));

        // Channels are kept in Color.argb order: alpha, red, green, blue. Without alpha, alpha is
        // fixed at 255, so a colour 0x80112233 is shown and returned as 0xFF112233.
        final int[] channels = {withAlpha ? Color.alpha(color) : 255, Color.red(color), Color.green(color), Color.blue(color)};
        preview.setBackgroundColor(Color.argb(channels[0], channels[1], channels[2], channels[3]));

        // Starting at index 1 leaves out the alpha slider, giving three sliders instead of four.
        for (int i = withAlpha ? 0 : 1; i < channels.length; i++) {
            // The anonymous listener needs a final copy of the loop index.
            final int channel = i;
            SeekBar seekBar = new SeekBar(context);
            // The range 0 to 255 matches one colour channel, so progress can be stored as is.
            seekBar.setMax(255);
            seekBar.setProgress(channels[channel]);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The preview follows every move, but the listener hears nothing until OK.
                    channels[channel] = progress;
                    preview.setBackgroundColor(Color.argb(channels[0], channels[1], channels[2], channels[3]));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = margin;
            layout.addView(seekBar, params);
        }

        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the slider values as they stand at OK. Cancel has a null listener,
                        // so it only closes the dialog.
                        listener.onColor(Color.argb(channels[0], channels[1], channels[2], channels[3]));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
