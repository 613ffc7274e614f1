/*
 * Callbacks for a change to one item at a position and for a full refresh.
 */
package app.lookup;

public interface AppsListener {
    void onItemChanged(String itemName, int position);

    void onRefresh();
}
