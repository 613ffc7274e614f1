package com.mc.headphones;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/** The first text field in a view tree, such as the one in a dialog the tests fill in. */
public final class TestViews {

    private TestViews() {
    }

    public static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
