/*
 * Makes SpannableStringBuilder appends chain as this subclass, and can span freshly appended text
 * using one shared flag value.
 */
package app.text;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

@SuppressWarnings({"unused"})
public class StyledStringBuilder extends SpannableStringBuilder {

    // By default, text inserted at either edge of a span stays outside it. Changing this value
    // affects later attachSpan calls.
    public int spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    public StyledStringBuilder(CharSequence source) {
        super(source);
    }

    @Override
    public StyledStringBuilder append(CharSequence source) {
        super.append(source);
        return this;
    }



    // The span covers only the text just appended. Example: at length 5, appending "abc" spans 5
    // to 8.
    public StyledStringBuilder appendSpan(CharSequence source, Object span) {
        append(source);
        attachSpan(span, this.length() - source.length(), this.length());
        return this;
    }

    public final void attachSpan(Object span, int start, int end) {
        setSpan(span, start, end, spanFlags);
    }

}
