/*
 * Stores a saved-state registry owner on a View as a tag, under the ViewTreeIds key.
 */
package app.savedstate;

import android.view.View;

import androidx.savedstate.SavedStateRegistryOwner;

public abstract class ViewTreeSavedStateUtil {
    public static final void set(View view, SavedStateRegistryOwner owner) {
        view.setTag(ViewTreeIds.view_tree_saved_state_registry_owner, owner);
    }
}
