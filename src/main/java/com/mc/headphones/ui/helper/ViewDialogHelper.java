/*
 * Builds themed AlertDialogs and wires small view bindings for settings-style screens: number,
 * text and list-choice input, switches, visibility toggles and a one-way expand control. The bind*
 * methods fill a label from a getter and attach a click (or long-click) listener to a row. The
 * listener opens a dialog prefilled from the same getter, and on OK passes the parsed value to a
 * callback and rewrites the label. Overload chains forward to one Full or WithOptions method,
 * filling omitted options with null, false, 0 or "". Text and number dialogs share createTextInput
 * and wrapInPaddedLayout, and hide the soft keyboard from their OK and Cancel buttons. The helper
 * keeps no mutable state of its own; per-dialog data lives in the final values the anonymous
 * listeners capture.
 */
package com.mc.headphones.ui.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.util.CommonUtils;

import com.mc.headphones.R;

import java.util.List;

/**
 * Every method creates views or shows dialogs, so callers must be on the Android main thread and
 * pass a Context that can host a window, normally an Activity.
 */
public class ViewDialogHelper {

    /**
     * Shared instance returned by getInstance; the class has no other fields, so sharing it
     * carries no state between calls.
     */
    public static final ViewDialogHelper INSTANCE = new ViewDialogHelper();

    /**
     * Closes the soft keyboard tied to the window that holds input; a null view is a no-op.
     */
    public void hideKeyboard(Context context, View input) {
        if (input == null) {
            return;
        }

        try {
            // Any failure, such as a null service or a view with no window token, is swallowed so
            // a button handler never crashes here.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        } catch (Exception ignore) {
        }
    }

    /**
     * Puts the tips drawable at the start of the button, scaled to 30% of its intrinsic size; e.g.
     * a 100x80 image gets bounds 30x24.
     */
    public void decorateWithTipIcon(Context context, Button button) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.button_tips);
        // setCompoundDrawables draws with these explicit bounds, so the bounds must be set before
        // the call or the icon would not appear at the intended size.
        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.3), (int) (drawable.getIntrinsicHeight() * 0.3));
        button.setCompoundDrawables(drawable, null, null, null);
        // setCompoundDrawablePadding takes raw pixels, so this gap is 20 px at every screen
        // density.
        button.setCompoundDrawablePadding(20);
    }

    /**
     * Asks for a whole number and reports it through callback only on OK; Cancel just closes the
     * keyboard and nothing is reported.
     */
    public void showNumberInputDialog(Context context, String title, String message, int defaultValue, IntCallback callback) {
        // A default of 0 leaves the field empty, so the hint-free box does not start with a
        // literal "0".
        EditText editText = createTextInput(context, defaultValue == 0 ? "" : Integer.toString(defaultValue));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).create();
        alertDialog.setTitle(title);

        if (!TextUtils.isEmpty(message)) {
            alertDialog.setMessage(message);
        }

        alertDialog.setView(wrapInPaddedLayout(context, editText));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(context, editText);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Anything that fails parseInt falls back to defaultValue, e.g. an empty field,
                // "abc", or "99999999999", which overflows int.
                int value = defaultValue;
                try {
                    value = Integer.parseInt(editText.getText().toString().trim());
                } catch (Exception ignore) {
                }

                callback.onIntValue(value);
                hideKeyboard(context, editText);
            }
        });
        alertDialog.show();
    }

    /**
     * Plain list picker whose callback receives the chosen row position, counted from 0 in the
     * order of items.
     */
    public void showSingleChoiceDialog(Context context, String title, CharSequence[] items, IntCallback callback) {
        // Row 0 starts checked, so a row is already selected when OK is pressed; Cancel has an
        // empty handler and reports nothing.
        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).setTitle(title).setSingleChoiceItems(items, 0, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the checked row from the dialog's ListView at the moment OK is pressed,
                // rather than tracking taps.
                callback.onIntValue(((AlertDialog) dialog).getListView().getCheckedItemPosition());
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Does nothing for a null context or an empty list; items itself must not be null.
     */
    public void showChoiceDialog(Context context, SafeIntGetter current, String title, List<ListItem> items, ItemCallback callback) {
        if (context == null || items.size() == 0) {
            return;
        }

        int defaultIndex = 0;

        ListItem firstItem = items.get(0);

        try {
            // Both lookups return the first item whose getType() equals the current value, or 0
            // with no match; e.g. types [3,5,9] and current 5 give 1, current 7 gives 0.
            int index = indexOfType(items, current.getIntOrZero());

            defaultIndex = index == -1 ? indexOfTypeOrZero(items, current.getIntOrZero()) : index;
        } catch (Exception ignore) {
        }

        // getItemLabels keeps list order, so the checked row position can be mapped straight back
        // with items.get.
        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).setTitle(title).setSingleChoiceItems(getItemLabels(items), defaultIndex, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Converts the checked row back to its ListItem; the callback receives the item
                // itself, not its position or type.
                ListItem selected = items.get(((AlertDialog) dialog).getListView().getCheckedItemPosition());

                if (selected != null) {
                    callback.onItemSelected(selected);
                }
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Basic text prompt with no value label and no neutral button.
     */
    public AlertDialog showTextInputDialog(Context context, String title, SafeStringGetter current, StringCallback callback) {
        return showTextInputDialogFull(context, title, current, callback, null, null, null, null);
    }

    /**
     * Returns the shown dialog so the caller can dismiss it later, or null when the Activity is
     * finishing or destroyed, in which case nothing is shown.
     */
    public AlertDialog showTextInputDialogFull(final Context context, String title, SafeStringGetter current, final StringCallback callback, final View valueView, final String valueText, String neutralBtnText, final Runnable neutralBtnAction) {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return null;
            }
        }

        final EditText editText = createTextInput(context, "");

        // The field is prefilled from current only when isAvailable() returns false; otherwise it
        // starts empty.
        if (!current.isAvailable()) {
            editText.setText(current.getOrEmpty());
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).create();
        alertDialog.setTitle(title);
        alertDialog.setView(wrapInPaddedLayout(context, editText));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(context, editText);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leading and trailing whitespace is removed before the value reaches the callback
                // and the label.
                String value = editText.getText().toString().trim();

                callback.onStringValue(value);

                // The label is rewritten only when both valueView and valueText are given, as
                // "value unit"; e.g. "42" and "Hz" give "42 Hz". valueView must be a TextView.
                if (valueView != null && valueText != null) {
                    ((TextView) valueView).setText(value + " " + valueText);
                }

                hideKeyboard(context, editText);
            }
        });

        // The neutral button appears only with a label; a null action makes it simply close the
        // dialog.
        if (neutralBtnText != null) {
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralBtnText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (neutralBtnAction != null) {
                        neutralBtnAction.run();
                    }
                }
            });
        }
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Same flow as showTextInputDialogFull but takes the starting text and an optional message
     * directly, and returns nothing.
     */
    public void showTextInputWithDefault(Context context, String title, String message, String currentValue, StringCallback callback) {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return;
            }
        }

        EditText editText = createTextInput(context, "");

        // Null or empty currentValue leaves the field blank.
        if (!TextUtils.isEmpty(currentValue)) {
            editText.setText(currentValue);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);

        if (!TextUtils.isEmpty(message)) {
            alertDialog.setMessage(message);
        }

        alertDialog.setView(wrapInPaddedLayout(context, editText));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(context, editText);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onStringValue(editText.getText().toString().trim());
                hideKeyboard(context, editText);
            }
        });
        // A failure while showing, for example a window that is already gone, is printed and
        // swallowed instead of thrown to the caller.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * value must not be null because isEmpty() is called on it; pass "" for a blank field.
     */
    public static EditText createTextInput(Context context, String value) {
        EditText editText = new EditText(new ContextThemeWrapper(context, R.style.MyAlertDialogEditTextStyle), (AttributeSet) null, R.style.MyAlertDialogEditTextStyle);
        // Starts as a single-line text field; number and multi-line callers replace this input
        // type afterwards.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        if (!value.isEmpty()) {
            editText.setText(value);
        }
        return editText;
    }

    /**
     * Centres the field in a vertical LinearLayout with 12 dp, converted by CommonUtils.dpToPx, as
     * padding on all four sides.
     */
    public static View wrapInPaddedLayout(Context context, View editText) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = CommonUtils.dpToPx(context, 12.0F);
        linearLayout.setPadding(padding, padding, padding, padding);
        linearLayout.addView(editText);
        return linearLayout;
    }

    /**
     * Null views are ignored; action is not checked and must be non-null by the time the view is
     * clicked.
     */
    public void setOnClickRunnable(View view, Runnable action) {
        if (view == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                action.run();
            }
        });
    }

    public void setCheckedState(View view, boolean checked) {
        setCheckedStateWithListener(view, checked, null);
    }

    /**
     * setChecked runs before a new listener is attached, so the new listener does not see this
     * change. A null listener keeps any listener already set; non-CompoundButton views are
     * ignored.
     */
    public void setCheckedStateWithListener(View view, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            button.setChecked(checked);

            if (listener != null) {
                button.setOnCheckedChangeListener(listener);
            }
        }
    }

    /**
     * Number binding with no hint text and no negative numbers.
     */
    public void bindNumberInput(View root, Context context, String dialogTitle, SafeIntGetter getter, IntCallback callback, View textView, String unit) {
        bindNumberInputWithHint(root, context, dialogTitle, getter, callback, textView, unit, null);
    }

    public void bindNumberInputWithHint(View root, Context context, String dialogTitle, SafeIntGetter getter, IntCallback callback, View textView, String unit, String hint) {
        bindNumberInputFull(root, context, dialogTitle, getter, callback, textView, unit, hint, false);
    }

    /**
     * Shows the value in textView, then makes root open a number dialog on every click. The dialog
     * is rebuilt each time, so it starts from the getter's current value. Nothing happens when
     * root is null.
     */
    public void bindNumberInputFull(View root, final Context context, final String dialogTitle, final SafeIntGetter getter, final IntCallback callback, final View textView, final String unit, final String hint, final boolean allowNegative) {
        if (root == null) {
            return;
        }

        if (textView != null) {
            int value = getter.getIntOrZero();

            // Label rule: value 0 with a hint shows the hint; otherwise a unit shows "value unit",
            // e.g. 5 and "ms" give "5 ms". With neither, the label is left as is.
            if (value == 0 && hint != null) {
                ((TextView) textView).setText(hint);
            } else if (unit != null) {
                ((TextView) textView).setText(String.valueOf(value) + " " + unit);
            }
        }

        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike showNumberInputDialog, a current value of 0 is prefilled as "0".
                final EditText editText = createTextInput(context, Integer.toString(getter.getIntOrZero()));

                // TYPE_NUMBER_FLAG_SIGNED lets the keyboard type a minus sign; without it only
                // digits are offered.
                if (allowNegative) {
					editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
				} else {
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				}

                final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).create();
                alertDialog.setTitle(dialogTitle);
                alertDialog.setView(wrapInPaddedLayout(context, editText));
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyboard(context, editText);
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If parsing fails, the callback gets the getter's value as it is now, so
                        // an empty or invalid entry reports the unchanged setting.
                        int value = getter.getIntOrZero();

                        try {
                            value = Integer.parseInt(editText.getText().toString().trim());
                        } catch (Exception ignore) {
                        }

                        callback.onIntValue(value);

                        // Applies the same label rule as at bind time, so hint and unit stay
                        // consistent after an edit.
                        if (textView != null) {
                            if (value == 0 && hint != null) {
                                ((TextView) textView).setText(hint);
                            } else if (unit != null) {
                                ((TextView) textView).setText(String.valueOf(value) + " " + unit);
                            }
                        }

                        hideKeyboard(context, editText);
                    }
                });
                alertDialog.show();
            }
        });
    }

    public void setClickListenerIfPresent(View root, View.OnClickListener listener) {
        if (root != null) {
            root.setOnClickListener(listener);
        }
    }

    /**
     * Uses an empty suffix, so labels read "value " with a trailing space.
     */
    public void bindTextInput(View root, Context context, String dialogTitle, SafeStringGetter stringGetter, StringCallback stringCallback, View textView) {
        bindTextInputWithHint(root, context, dialogTitle, stringGetter, stringCallback, textView, "");
    }

    public void bindTextInputWithHint(View root, final Context context, final String dialogTitle, final SafeStringGetter getter, final StringCallback callback, final View textView, final String suffix) {
        bindTextInputFull(root, context, dialogTitle, getter, callback, textView, suffix, null, null, false, 0);
    }

    /**
     * Shows getter text plus suffix in textView and makes root open a text dialog on every click.
     * The options choose a multi-line field, a maximum length and an optional neutral button.
     */
    public void bindTextInputFull(View root, final Context context, final String dialogTitle, final SafeStringGetter getter, final StringCallback callback, final View textView, final String suffix, final String neutralBtnText, final Runnable neutralBtnAction, final boolean multipleRows, final int length) {
        if (root == null) {
            return;
        }

        // E.g. "Room" and suffix "A" give "Room A". getOrEmpty is used so a missing value shows as
        // an empty string.
        if (textView != null) {
            ((TextView) textView).setText(getter.getOrEmpty() + " " + suffix);
        }

        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final EditText editText = createTextInput(context, "");

                // Five visible lines with a scrollbar. IME_FLAG_NO_ENTER_ACTION makes Enter insert
                // a newline instead of acting as a Done button.
                if (multipleRows) {
                    editText.setSingleLine(false);
                    editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    editText.setLines(5);
                    editText.setVerticalScrollBarEnabled(true);
                    editText.setMovementMethod(ScrollingMovementMethod.getInstance());
                    editText.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                }

                // setFilters replaces any existing filters. They are set before the prefill, so
                // prefilled text longer than length is cut to length characters.
                if (length > 0) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                }

                // As in showTextInputDialogFull, prefill happens only when isAvailable() returns
                // false.
                if (!getter.isAvailable()) {
                    editText.setText(getter.getOrEmpty());
                }

                AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).create();
                alertDialog.setTitle(dialogTitle);
                alertDialog.setView(wrapInPaddedLayout(context, editText));
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyboard(context, editText);
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed text goes to the callback, then to the label with the suffix.
                        String value = editText.getText().toString().trim();

                        callback.onStringValue(value);

                        if (textView != null) {
                            ((TextView) textView).setText(value + " " + suffix);
                        }

                        hideKeyboard(context, editText);
                    }
                });

                // Same neutral-button rule as in showTextInputDialogFull: label required, null
                // action only closes the dialog.
                if (neutralBtnText != null) {
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralBtnText, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (neutralBtnAction != null) {
                                neutralBtnAction.run();
                            }
                        }
                    });
                }
                alertDialog.show();
            }
        });
    }

    /**
     * Array picker with a plain click, no neutral button, and the given offset between stored
     * values and array positions.
     */
    public void bindArrayChoice(Context context, View typeView, SafeIntGetter current, String[] items, int defaultIndex, View textView, IntCallback callback) {
        bindArrayChoiceWithOptions(context, typeView, current, items, defaultIndex, textView, callback, false, null, null);
    }

    /**
     * Stored values are array positions plus defaultIndex. It returns early if root or textView is
     * missing, textView is not a TextView, or items is empty.
     */
    public void bindArrayChoiceWithOptions(final Context context, View root, SafeIntGetter getter, final String[] items, final int defaultIndex, final View textView, IntCallback callback, boolean useLongClick, String neutralBtnText, final Runnable neutralBtnAction) {
        if (root == null || textView == null || !(textView instanceof TextView) || items.length == 0) {
            return;
        }

        // Initial label is items[stored - defaultIndex], e.g. stored 3 with defaultIndex 1 shows
        // items[2]. A stored value outside the array leaves the label unchanged.
        try {
            ((TextView) textView).setText(items[getter.getIntOrZero() - defaultIndex]);
        } catch (Exception ignore) {
        }

        final ObjectCallback selector;
        // Shared by the OK button and by any code that reads root's tag, so a selection from
        // either place updates the callback and the label the same way.
        selector = new ObjectCallback() {

            @Override
            public void onValue(Object value) {
                // The value must be an Integer position inside items; it goes to the callback
                // with the defaultIndex offset added.
                applySelection((Integer) value);
            }

            public void applySelection(Integer index) {
                callback.onIntValue(index + defaultIndex);
                ((TextView) textView).setText(items[index]);
            }
        };
        final View.OnClickListener clickAction = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A stored value past the end of the array opens the dialog with row 0 -
                // defaultIndex checked; with defaultIndex 0 and 5 items, stored 7 checks row 0.
                int currentIndex = getter.getIntOrZero();

                if (currentIndex - defaultIndex >= items.length) {
                    currentIndex = 0;
                }

                // The dialog is rebuilt on each click from the getter, so it reflects changes made
                // after binding.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).setTitle(R.string.choose).setSingleChoiceItems(items, currentIndex - defaultIndex, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selector.onValue(((AlertDialog) dialog).getListView().getCheckedItemPosition());
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                if (neutralBtnText != null) {
                    builder.setNeutralButton(neutralBtnText, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            neutralBtnAction.run();
                        }
                    });
                }
                builder.show();
            }
        };
        // root's tag holds the selector, so holders of the view can apply a selection by passing
        // an Integer position to onValue.
        root.setTag(selector);

        // Returning true marks the long press as handled, so no click is delivered after it.
        if (useLongClick) {
            root.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    clickAction.onClick(view);
                    return true;
                }
            });
        } else {
            root.setOnClickListener(clickAction);
        }
    }

    public void bindArrayChoiceSimple(Context context, View typeView, SafeIntGetter current, String[] items, View valueView, IntCallback callback) {
        bindArrayChoice(context, typeView, current, items, 0, valueView, callback);
    }

    /**
     * Choice binding with no footer view in the dialog list.
     */
    public void bindChoiceDialog(Context context, View root, SafeIntGetter current, String title, List<ListItem> items, View textView, ItemCallback callback) {
        bindChoiceDialogWithFooter(context, root, current, title, items, textView, callback, null);
    }

    /**
     * Shows the matching item's text in textView and makes root open a single-choice dialog. OK
     * passes the picked ListItem to callback and refreshes the label. Nothing happens for a null
     * root or an empty list.
     */
    public void bindChoiceDialogWithFooter(final Context context, View root, final SafeIntGetter current, final String title, final List<ListItem> items, View textView, final ItemCallback callback, final View footerView) {
        if (root == null || items.size() == 0) {
            return;
        }

        ListItem firstItem = items.get(0);
        final TextView summary;
        // Any non-TextView textView, including null, turns off label updates but keeps the dialog
        // working.
        summary = textView instanceof TextView ? (TextView) textView : null;

        if (summary != null) {
            try {
                // Same type lookup as in showChoiceDialog; a failure leaves the label as it was.
                int index = indexOfType(items, current.getIntOrZero());

                if (index == -1) {
                    index = indexOfTypeOrZero(items, current.getIntOrZero());
                }
                // The label always uses toString(), while dialog rows may use getDisplayText() for
                // items with a subtitle.
                summary.setText(items.get(index).toString());
            } catch (Exception ignore) {
            }
        }

        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recomputed on every click so the checked row follows the current value, not the
                // value at bind time.
                int defaultIndex = 0;

                try {
                    defaultIndex = indexOfType(items, current.getIntOrZero());

                    if (defaultIndex == -1) {
                        defaultIndex = indexOfTypeOrZero(items, current.getIntOrZero());
                    }
                } catch (Exception ignore) {
                    defaultIndex = 0;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).setTitle(title).setSingleChoiceItems(getItemLabels(items), defaultIndex, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row position indexes items directly because getItemLabels preserves
                        // order.
                        int index = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        ListItem selected = items.get(index);

                        if (selected != null) {
                            callback.onItemSelected(selected);

                            if (summary != null) {
                                summary.setText(selected.toString());
                            }
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // The footer is added to the dialog's ListView after show(), since that list is
                // only read here from the shown dialog.
                AlertDialog alertDialog = builder.show();

                if (footerView != null && alertDialog.getListView() != null) {
                    alertDialog.getListView().addFooterView(footerView);
                }
            }
        });
    }

    /**
     * Uses the choose string resource as the title; a null context is ignored before any resource
     * lookup.
     */
    public void bindDefaultChoice(Context context, View root, SafeIntGetter current, List<ListItem> items, View textView, ItemCallback callback) {
        if (context == null) {
            return;
        }

        bindChoiceDialog(context, root, current, context.getString(R.string.choose), items, textView, callback);
    }

    public void bindSwitch(View root, View switchView, Boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        bindSwitchFull(root, switchView, checked, listener, null);
    }

    /**
     * Sets the initial state quietly, then wires listener and changeListener for later changes,
     * and lets a separate root row flip the switch. It ignores a missing or non-CompoundButton
     * switchView.
     */
    public void bindSwitchFull(View root, final View switchView, Boolean checked, final CompoundButton.OnCheckedChangeListener listener, final Runnable changeListener) {
        if (switchView == null) {
            return;
        }

        final CompoundButton toggle = switchView instanceof CompoundButton ? (CompoundButton) switchView : null;
        if (toggle == null) {
            return;
        }

        // Clearing the old listener first keeps the setChecked below from reaching any previously
        // bound listener.
        toggle.setOnCheckedChangeListener(null);

        // A null checked keeps whatever state the view already has.
        if (checked != null) {
            toggle.setChecked(checked);
        }
        // The listener is attached on a later pass, after the initial state has been applied
        toggle.post(new Runnable() {

            @Override
            public void run() {
                // Once attached, every later change, from a tap, a root click or setChecked
                // elsewhere, calls listener first and then changeListener.
                toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (listener != null) {
                            listener.onCheckedChanged(buttonView, isChecked);
                        }

                        if (changeListener != null) {
                            changeListener.run();
                        }
                    }
                });
            }
        });

        // Runs once right away so UI that depends on the switch matches its initial state without
        // waiting for a change.
        if (changeListener != null) {
            changeListener.run();
        }

        // When root is the switch itself, no extra click handler is added, because the switch
        // already toggles on its own click.
        if (root != null && root != switchView) {
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggle.setChecked(!toggle.isChecked());
                }
            });
        }
    }

    public void bindSwitchState(View root, View switchView, boolean checked) {
        bindSwitch(root, switchView, Boolean.valueOf(checked), null);
    }

    /**
     * Makes root flip a Switch or SwitchCompat; any other view type, including other compound
     * buttons, is ignored.
     */
    public void bindToggleOnClick(View root, View switchView) {
        if (root == null || switchView == null) {
            return;
        }

        final CompoundButton toggle = switchView instanceof SwitchCompat ? (SwitchCompat) switchView : switchView instanceof Switch ? (Switch) switchView : null;
        if (toggle == null) {
            return;
        }

        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggle.setChecked(!toggle.isChecked());
            }
        });
    }

    public void applyVisibility(View textView, int visibility) {
        if (textView != null) {
            textView.setVisibility(visibility);
        }
    }

    /**
     * Sets visibility on the view and on a divider placed right after it, if there is one.
     */
    public void setVisibilityWithDivider(View textView, int visibility) {
        if (textView == null) {
            return;
        }
        textView.setVisibility(visibility);

        ViewParent parent = textView.getParent();

        // A following sibling tagged "line" is a divider that shares the visibility
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(textView);
            // getChildAt returns null past the end, so a view that is the last child just has no
            // divider; e.g. a view at index 2 checks child 3.
            View line = group.getChildAt(index + 1);

            if (line != null && "line".equals(line.getTag())) {
                line.setVisibility(visibility);
            }
        }
    }

    /**
     * Looks the child up below textView; a null parent or an absent id does nothing.
     */
    public void setViewVisibilityById(View textView, int subID, int visibility) {
        if (textView == null || textView.findViewById(subID) == null) {
            return;
        }
        textView.findViewById(subID).setVisibility(visibility);
    }

    /**
     * false uses GONE, so the view also gives up its layout space instead of leaving a blank gap.
     */
    public void setVisible(View textView, boolean visible) {
        if (textView == null) {
            return;
        }
        textView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shortest alert: notice title, message and a single OK button that runs nothing.
     */
    public void showNotice(Context context, String message) {
        showAlertWithTitle(context, context.getString(R.string.notice_alert_title), message);
    }

    public void showAlertWithTitle(Context context, String title, String message) {
        showAlert(context, title, message, null);
    }

    public void showAlert(Context context, String title, String message, Runnable run) {
        showAlertFull(context, title, message, run, false, null, null);
    }

    public void showAlertWithCancel(Context context, String title, String message, Runnable run, boolean cancelable) {
        showAlertFull(context, title, message, run, cancelable, null, null);
    }

    /**
     * Every alert overload ends here. It shows nothing for a null context or a finishing or
     * destroyed Activity. OK runs the optional run.
     */
    public void showAlertFull(Context context, String title, String message, final Runnable run, boolean cancelable, String neutralBtnText, final Runnable neutralBtnAction) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).setTitle(title).setMessage(message).setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (run != null) {
                    run.run();
                }
            }
        });

        // The flag only adds a Cancel button that does nothing; setCancelable is not called, so
        // back and outside taps behave as the dialog's defaults.
        if (cancelable) {
            builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        // The neutral button is added only when both its label and its action are given.
        if (neutralBtnText != null && neutralBtnAction != null) {
            builder.setNeutralButton(neutralBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    neutralBtnAction.run();
                }
            });
        }
        builder.show();
    }

    /**
     * Asks the are_you_sure question with Yes and Cancel; only Yes runs returnTask.
     */
    public void showConfirmDialog(final Context context, String title, final Runnable returnTask) {
        if (context == null) {
            return;
        }

        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).setTitle(title).setMessage(context.getString(R.string.are_you_sure)).setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // returnTask is run without a null check, so it must be non-null.
                returnTask.run();
            }
        }).setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Same confirmation with a caller-given message instead of the default question.
     */
    public void showConfirmDialog(Context context, String title, String message, Runnable returnTask) {
        // Routes through showAlertFull with a Cancel button; here a null returnTask is allowed
        // because showAlertFull checks it.
        showAlertWithCancel(context, title, message, returnTask, true);
    }

    /**
     * Shows and returns a horizontal progress dialog; the caller must keep the reference and
     * dismiss it.
     */
    public ProgressDialog showProgress(Context context, String title, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Indeterminate mode shows a moving bar, so the max of 100 and progress of 0 do not show
        // as a fill.
        progressDialog.setIndeterminate(true);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
        return progressDialog;
    }

    public void bindExpandToggle(Context context, View line, View view) {
        bindExpandToggleWithCallback(context, line, view, null);
    }

    /**
     * Collapses the optional parts of viewContainer at bind time, and a click on line reveals them
     * and runs runOnExpand. It does nothing unless both views exist and viewContainer is a
     * ViewGroup.
     */
    public void bindExpandToggleWithCallback(final Context context, final View line, View viewContainer, final Runnable runOnExpand) {
        if (line == null || viewContainer == null || !(viewContainer instanceof ViewGroup)) {
            return;
        }

        final ViewGroup group = (ViewGroup) viewContainer;

        // Each LinearLayoutMore found under group is hidden, and a ViewMore placed right after one
        // is given a 1 dp starting height and hidden as well.
        for (LinearLayoutMore v : CommonUtils.findLinearLayoutMores(group)) {
            v.setVisibilityMore(View.GONE);
            ViewMore more = findViewMore(v);

            if (more != null) {
                more.setInitialHeight(CommonUtils.dpToPx(context, 1.0F));
                more.setVisibilityMore(View.GONE);
            }
        }
        line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search is repeated on click, so layouts added after binding are expanded
                // too.
                for (LinearLayoutMore l : CommonUtils.findLinearLayoutMores(group)) {
                    l.setVisibilityMore(View.VISIBLE);
                    ViewMore more = findViewMore(l);

                    if (more != null) {
                        more.setVisibilityMore(View.VISIBLE);
                    }
                }

                if (runOnExpand != null) {
                    runOnExpand.run();
                }
                // Hiding line makes expansion one-way; nothing in this class collapses the
                // sections again.
                line.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns one label per item in list order, using getDisplayText() when the item has a
     * subtitle and toString() otherwise.
     */
    public final CharSequence[] getItemLabels(List<ListItem> items) {
        CharSequence[] labels = new CharSequence[items.size()];

        int index = 0;

        for (ListItem item : items) {
            if (item.hasSubtitle()) {
                labels[index++] = item.getDisplayText();
            } else {
                labels[index++] = item.toString();
            }
        }
        return labels;
    }

    // Returns 0 when no item has the given type
    public final int indexOfType(List<ListItem> items, int type) {
        int i = 0;

        // Scans in list order, so with duplicate types the first match wins; e.g. types [2,4,4]
        // and type 4 give 1.
        for (ListItem item : items) {
            if (item.getType() == type) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * Same result as indexOfType, but static and by index access: first matching position, or 0.
     */
    public static int indexOfTypeOrZero(List<ListItem> items, int type) {
        int i = 0;

        for (int j = 0; j < items.size(); j++) {
            if (type == items.get(j).getType()) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * Returns the sibling directly after v when it is a ViewMore, else null; a view without a
     * ViewGroup parent also gives null.
     */
    public final ViewMore findViewMore(View v) {
        if (v == null) {
            return null;
        }

        ViewParent parent = v.getParent();

        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(v);
            View layout = group.getChildAt(index + 1);

            if (layout instanceof ViewMore) {
                return (ViewMore) layout;
            }
        }
        return null;
    }

    /**
     * Gives the shared INSTANCE; the constructor is still public, so separate instances can also
     * be created.
     */
    public static ViewDialogHelper getInstance() {
        return INSTANCE;
    }
}
