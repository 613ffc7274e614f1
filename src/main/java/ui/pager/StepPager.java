package ui.pager;

import androidx.viewpager.widget.PagerAdapter;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.StepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Supplies the pages of a step pager.
 */
public interface StepPager extends StepAdapter {
    /**
     * The adapter that displays these pages.
     */
    public PagerAdapter getPagerAdapter();

    /**
     * Create a model for the given position in the pager.
     */
    public StepViewModel getViewModel(int position);

    /**
     * Find the fragment already assigned to this position.
     */
    public Step findStep(int position);

    /**
     * Create a new fragment for the given position in the pager.
     */
    public Step createStep(int position);

    /**
     * The number of pages the pager shows.
     */
    public int getCount();
}
