/*
 * List entry with a type, title and subtitle whose display text puts the subtitle on a second
 * line, smaller and in italics.
 */
package com.mc.headphones.ui.helper;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public class SubtitledItem implements ListItem {
    public int type;
    public String subtitle;
    public String title;

    public SubtitledItem(int type, String title, String subtitle) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public CharSequence getDisplayText() {
        SpannableString displayText = new SpannableString(title + "\n" + subtitle);
        // Both spans start just after the newline: for the title "Bass" (4 chars) they cover index
        // 5 to the end, so only the subtitle is styled.
        displayText.setSpan(new StyleSpan(Typeface.ITALIC), title.length() + 1, displayText.length(), 0);
        displayText.setSpan(new RelativeSizeSpan(0.65f), title.length() + 1, displayText.length(), 0);

        return displayText;
    }

    @Override
    public boolean hasSubtitle() {
        // Checked on its own; getDisplayText adds the newline and subtitle whether or not this is
        // true.
        return !TextUtils.isEmpty(subtitle);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return title;
    }
}
