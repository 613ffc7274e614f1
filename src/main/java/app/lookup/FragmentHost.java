package app.lookup;

/**
 * Marker for activities that may host the app's list fragments; a fragment checks for it on
 * attach.
 */
public interface FragmentHost {
}
