/*
 * Holds the fixed int key used for View tags.
 */
package app.savedstate;

public abstract class ViewTreeIds {
    public static final int view_tree_saved_state_registry_owner = 2131363470;
}
