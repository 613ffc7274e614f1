package ui.pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.mc.headphones.R;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Pager adapter whose step fragments are found again by their tag in the fragment manager.
 */
abstract public class StepPagerAdapter extends FragmentPagerAdapter implements StepPager {
    public final FragmentManager fragmentManager;
    public final Context context;

    /**
     * The same manager is kept so findStep can look up fragments that were already added.
     */
    public StepPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
    }

    @Override
    public final PagerAdapter getPagerAdapter() {
        // The adapter serves as its own host.
        return this;
    }

    @Override
    public StepViewModel getViewModel(int position) {
        // Each call builds a new model with builder defaults, whatever the position.
        return new StepViewModel.Builder(context).create();
    }

    @Override
    public final Fragment getItem(int position) {
        // This cast succeeds only if createStep returns a Fragment subclass.
        return (Fragment) createStep(position);
    }

    @Override
    public Step findStep(int position) {
        // Tag under which the pager adapter adds its fragments
        String name = "android:switcher:" + R.id.ms_stepPager + ":" + getItemId(position);
        // A null lookup is returned as null. Any other fragment under this tag must be a
        // Step, or the cast throws.
        return (Step) fragmentManager.findFragmentByTag(name);
    }
}
