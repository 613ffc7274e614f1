/*
 * Pages a fixed set of ContactEntry views that already exist inside the container. instantiateItem
 * looks up the existing view by its id instead of creating one, and destroyItem does nothing, so
 * the views stay in the layout. When hideDisabled is set, disabled pages are filtered out again on
 * every call, so the count, positions and titles all refer to the filtered array.
 */
package app.licensing;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagePagerAdapter extends PagerAdapter {
    public final ContactEntry[] pages;
    public final boolean hideDisabled;

    public PagePagerAdapter(ContactEntry[] pages, boolean hideDisabled) {
        this.pages = pages;
        this.hideDisabled = hideDisabled;
    }

    @Override
    public int getCount() {
        return getVisiblePages().length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return container.findViewById(getVisiblePages()[position].getViewId());
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getVisiblePages()[position].getTitle();
    }

    /**
     * Without hideDisabled this returns the pages array itself. With it, for pages [A, B
     * (disabled), C], position 1 resolves to C.
     */
    public final ContactEntry[] getVisiblePages() {
        if (!hideDisabled) {
            return pages;
        }
        List<ContactEntry> visiblePages = new ArrayList<>();
        for (ContactEntry page : pages) {
            if (!page.isDisabled()) {
                visiblePages.add(page);
            }
        }
        return visiblePages.toArray(new ContactEntry[0]);
    }
}
