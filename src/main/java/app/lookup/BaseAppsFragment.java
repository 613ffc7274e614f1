/*
 * Base for app-list fragments. It holds an optional add-app action and label, applies the app
 * locale when created, and hides tagged views under certain lookup results.
 */
package app.lookup;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.licensing.HeadphonesUiUtils;
import app.tables2.LicenseStrings;
import app.tables9.LookupTables;

import app.util.CommonUtils;

public abstract class BaseAppsFragment extends BaseFragment {

    public Runnable addAppAction = null;
    public String addAppLabel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            HeadphonesUiUtils.applyLocale(getContext());
        }
    }

    public void updateVisibility() {
        // Views are hidden only when resolveWithoutForce matches readBlock(0). They are found by
        // resource name and by a tag containing emptyViewTag, and also by a tag containing
        // emptyViewTagAlt.
        if (new LookupTables().resolveWithoutForce(getContext()) == LookupTables.readBlock(0)) {
            for (View v : CommonUtils.findViewsByResourceName(getContext(), (ViewGroup) rootView, LicenseStrings.emptyViewTag)){
                v.setVisibility(View.GONE);
            }
            for (View v : CommonUtils.findViewsByTagContaining((ViewGroup) rootView, LicenseStrings.emptyViewTag)) {
                v.setVisibility(View.GONE);
            }
            for (View v : CommonUtils.findViewsByTagContaining((ViewGroup) rootView, LicenseStrings.emptyViewTagAlt)) {
                v.setVisibility(View.GONE);
            }
            // The status-tagged views are hidden only when resolveStatus also matches
            // readBlock(78).
            if (new LookupTables().resolveStatus(getContext()) == LookupTables.readBlock(78)) {
                for (View v : CommonUtils.findViewsByTagContaining((ViewGroup) rootView, LicenseStrings.statusViewTag)) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }
}
