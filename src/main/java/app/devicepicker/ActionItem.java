/*
 * A stepper VerificationError with a title that subclasses run through execute.
 */
package app.devicepicker;

import com.stepstone.stepper.VerificationError;

public abstract class ActionItem extends VerificationError {
    public ActionItem(String title) {
        super(title);
    }

    public abstract void execute();
}
