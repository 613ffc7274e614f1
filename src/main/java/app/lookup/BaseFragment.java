/*
 * Loads a fragment's view lazily. onViewCreated or setUserVisibleHint call load once their
 * conditions hold, and load stores the root, runs setupView and passes the root to an optional
 * callback. The loaded flag stops repeat loads until onDestroyView resets it, and a root tagged as
 * top is kept when the view or the fragment is recreated.
 */
package app.lookup;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mc.headphones.R;
import com.mc.headphones.ui.MainActivity;
import com.mc.headphones.ui.helper.ObjectCallback;

public abstract class BaseFragment extends Fragment {

    public View rootView;
    public ObjectCallback callback;
    public int loadMode = 0;
    public boolean loaded = false;
    public boolean viewCreated = false;
    public boolean userVisible = false;
    public boolean forceLoad = false;

    public void setCallback(ObjectCallback callback) {
        // Setting a callback makes the next onViewCreated load even when the fragment is not
        // visible.
        this.forceLoad = true;
        this.callback = callback;
    }

    public View setupView(View root) {
        return root;
    }

    public void load() {
        View root = getView();
        // With no view yet, loaded is reset so a later visibility change can try again.
        if (root == null) {
            loaded = false;
            return;
        }
        setRootView(root, false);
        setupView(root);
        if (callback != null) {
            callback.onValue(root);
        }
    }

    public void onVisibilityChanged(boolean visible) {
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView == null || !Boolean.TRUE.equals(rootView.getTag(R.id.rootView))) {
            rootView = null;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loaded = false;
        // Drop a root that is not tagged as top so the next view replaces it.
        if (rootView != null && !Boolean.TRUE.equals(rootView.getTag(R.id.rootView))) {
            rootView = null;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewCreated = true;
        // Any one of forceLoad, loadMode 1, an unloaded and user-visible fragment, or a
        // MainActivity host is enough to load now.
        if (forceLoad || loadMode == 1 || ((!loaded && userVisible) || (getActivity() instanceof MainActivity))) {
            loaded = true;
            load();
        }
    }

    public void setRootView(View root, boolean top) {
        if (top) {
            root.setTag(R.id.rootView, true);
        }
        // A non-top root only fills an empty slot and never replaces an existing one; a top root
        // always replaces it.
        if (top || rootView == null) {
            rootView = root;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void setUserVisibleHint(boolean visibility) {
        super.setUserVisibleHint(visibility);
        userVisible = visibility;
        // isVisible() also requires the fragment to be added and shown, so a hint that arrives
        // before the view exists does not load.
        if (!loaded && visibility && isVisible()) {
            loaded = true;
            load();
        }
        onVisibilityChanged(visibility);
    }

}
