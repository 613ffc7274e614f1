/*
 * Backs a language spinner with an array of locale codes. The adapter keeps the raw codes as its
 * items, so getLanguageCode returns exactly what was passed in. getView and getDropDownView each
 * let the base class bind a row, then overwrite its text with getLanguageName, so only the
 * displayed label changes.
 */
package prefs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mc.headphones.R;

import java.util.Locale;

import app.licensing.HeadphonesUiUtils;

/**
 * Spinner adapter over language codes ("" = system language, "de", "pt-rBR", ...). Each row shows
 * the language's own name; getPosition(code) and getLanguageCode(position) map both ways.
 */
public class LanguageAdapter extends ArrayAdapter<String> {

    public LanguageAdapter(Context context, String[] languageCodes) {
        // The built-in simple_spinner_item layout is a single TextView, which the casts in getView
        // and getDropDownView rely on.
        super(context, android.R.layout.simple_spinner_item, languageCodes);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public String getLanguageCode(int position) {
        return getItem(position);
    }

    public String getLanguageName(int position) {
        String code = getItem(position);
        if (code == null || code.isEmpty()) {
            return getContext().getString(R.string.language_system_default);
        }
        Locale locale = HeadphonesUiUtils.parseLocale(code);
        // Passing the locale to getDisplayName names the language in itself, e.g. "de" gives
        // "Deutsch" rather than the device language's word.
        String name = locale.getDisplayName(locale);
        // An empty display name falls back to the raw code; otherwise the first character is
        // upper-cased by the locale's own rules, e.g. "français" becomes "Français".
        return name.isEmpty() ? code : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class first binds the item's toString, which is the code, so the name must be
        // set after this call.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getLanguageName(position));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Uses the drop-down layout set in the constructor, then replaces the code with the name
        // just as getView does.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getLanguageName(position));
        return view;
    }
}
