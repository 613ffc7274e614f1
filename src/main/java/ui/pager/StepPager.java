package ui.pager;

import stepmodel.StepModel;
import steps.ExtraEntry;
import viewpager.BasePagerAdapter;

/**
 * Supplies the pages of a step pager.
 */
public interface StepPager {
    /**
     * The adapter that displays these pages.
     */
    public BasePagerAdapter getHost();

    /**
     * Create a model for the given position in the pager.
     */
    public StepModel createModel(int position);

    /**
     * Find the fragment already assigned to this position.
     */
    public ExtraEntry findFragment(int position);

    /**
     * Create a new fragment for the given position in the pager.
     */
    public ExtraEntry createFragment(int position);

    /**
     * The number of pages the pager shows.
     */
    public int getCount();
}
