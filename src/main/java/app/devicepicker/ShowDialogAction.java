/*
 * An ActionItem with an empty title whose execute shows the AlertDialog passed to its constructor.
 */
package app.devicepicker;

public class ShowDialogAction extends ActionItem {
    public final androidx.appcompat.app.AlertDialog dialog;

    public ShowDialogAction(androidx.appcompat.app.AlertDialog dialog) {
        super("");
        this.dialog = dialog;
    }

    @Override
    public void execute() {
        dialog.show();
    }
}
