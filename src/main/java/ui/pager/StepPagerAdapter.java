package ui.pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.b0_2;
import androidx.fragment.app.w_2;

import stepmodel.StepModel;
import steps.ChoiceItem;
import steps.ExtraEntry;
import viewpager.BasePagerAdapter;

/**
 * Pager adapter whose step fragments are found again by their tag in the fragment manager.
 */
abstract public class StepPagerAdapter extends b0_2 implements StepPager {
    public final w_2 fragmentManager;
    public final Context context;

    /**
     * The same manager is kept so findFragment can look up fragments that were already added.
     */
    public StepPagerAdapter(w_2 fm, Context context) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
    }

    @Override
    public final BasePagerAdapter getHost() {
        // The adapter serves as its own host.
        return this;
    }

    @Override
    public StepModel createModel(int position) {
        // Each call builds a new model with builder defaults, whatever the position.
        return new StepModel.Builder(context).build();
    }

    @Override
    public final Fragment v(int position) {
        // This cast succeeds only if createFragment returns a Fragment subclass.
        return (Fragment) createFragment(position);
    }

    @Override
    public ExtraEntry findFragment(int position) {
        // Tag under which the pager adapter adds its fragments
        String name = "android:switcher:" + ChoiceItem.ms_stepPager + ":" + w(position);
        // A null lookup is returned as null. Any other fragment under this tag must be an
        // ExtraEntry, or the cast throws.
        return (ExtraEntry) fragmentManager.j0(name);
    }
}
