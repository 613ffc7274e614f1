/*
 * Callback that receives the position of a selected item.
 */
package app.licensing;

public interface ItemSelectListener {

    void onItemSelected(int position);

}
