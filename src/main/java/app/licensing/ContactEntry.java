package app.licensing;

/**
 * One page of a PagePagerAdapter: its tab title and the id of the view already in the container.
 */
public class ContactEntry {
    public final String title;
    public final int viewId;
    public boolean disabled;

    public ContactEntry(String title, int viewId) {
        this.title = title;
        this.viewId = viewId;
    }

    public String getTitle() {
        return title;
    }

    public int getViewId() {
        return viewId;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
