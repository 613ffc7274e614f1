package uikit;

import app.licensing.ContactEntry;

/**
 * The settings screen's name for a pager page (app.licensing.ContactEntry).
 */
public class PageInfo extends ContactEntry {
    public PageInfo(String title, int viewId) {
        super(title, viewId);
    }
}
