/*
 * Colours the widget for its custom theme through one shared instance. Each call reads the colour
 * from UserPreferences again, so a colour changed in Settings shows on the next call.
 */
package theme;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.mc.headphones.model.UserPreferences;

/**
 * The widget's custom theme (widget theme 3): the background and icon colours picked in Settings.
 */
public class AppEntry {
    private static final AppEntry INSTANCE = new AppEntry();

    public static AppEntry getInstance() {
        return INSTANCE;
    }

    public void applyBackground(Context context, GradientDrawable background) {
        background.setColor(UserPreferences.getInstance(context).getWidgetCustomBackgroundColor());
    }

    public void applyTint(Context context, ImageView imageView) {
        // setColorFilter with a colour int tints the image's opaque pixels with that colour.
        imageView.setColorFilter(UserPreferences.getInstance(context).getWidgetCustomTextColor());
    }
}
