package app.devicepicker;

import wizard.Step;

public abstract class ActionItem extends Step {
    public ActionItem(String title) {
        super(title);
    }

    /**
     * Subclasses perform the step's action, such as showing a dialog.
     */
    public abstract void execute();
}
