package prefs;

import android.content.Context;

import com.mc.headphones.R;
import com.mc.headphones.ui.helper.ListItem;
import com.mc.headphones.ui.helper.SimpleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices for UserPreferences' caller-name field: which field of a call notification holds
 * the caller's name. The item type is the stored value.
 */
public class CallerNameFields {
    public static final int FIELD_DEFAULT = 0;
    public static final int FIELD_TITLE = 1;
    public static final int FIELD_TEXT = 2;

    public static List<ListItem> getItems(Context context) {
        List<ListItem> items = new ArrayList<>();
        items.add(new SimpleItem(context.getString(R.string.caller_name_field_default), FIELD_DEFAULT));
        items.add(new SimpleItem(context.getString(R.string.caller_name_field_title), FIELD_TITLE));
        items.add(new SimpleItem(context.getString(R.string.caller_name_field_text), FIELD_TEXT));
        return items;
    }
}
