package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

/**
 * Pairs one SavedStateOwner with a registry of its own. The controller must be attached while the
 * owner is still INITIALIZED.
 */
public final class SavedStateController {
    public final SavedStateRegistryOwner owner;
    public final SavedStateRegistry savedStateRegistry;
    public boolean restarted;
    public static final Factory FACTORY = (new Factory());

    public static final SavedStateController create(SavedStateRegistryOwner owner) {
        return FACTORY.create(owner);
    }

    public final SavedStateRegistry getSavedStateRegistry() {
        return this.savedStateRegistry;
    }

    /**
     * Attach the controller to the lifecycle of it's owner, needs to be called
     * during the owner's initialization stage.
     */
    public final void performAttach() {
        Lifecycle lifecycle = owner.getLifecycle();
        // Attaching after the owner has left INITIALIZED throws, so this has to run during the
        // owner's construction or setup.
        boolean condition = lifecycle.getCurrentState() == Lifecycle.State.INITIALIZED;
        if (!condition) {
            String message = "Restarter must be created only during owner's initialization stage";
            throw new IllegalStateException(message.toString());
        }
        // The Recreator observer is added to the lifecycle before the registry is given the same
        // lifecycle.
        lifecycle.addObserver(new Recreator(owner));
        savedStateRegistry.performAttach$savedstate_release(lifecycle);
        // Set only after the checks and registration succeed, so a failed attach leaves this false
        // and a later restore tries again.
        this.restarted = true;
    }

    /**
     * Restore the state that was previously saved in {@link #performSave(Bundle outBundle)}.
     *
     * @param savedState savedState bundle from {@link #performSave(Bundle outBundle)} or `null`
     */
    public final void performRestore(Bundle savedState) {
        // A restore without an earlier attach attaches here, so the INITIALIZED rule above still
        // applies.
        if (!this.restarted) {
            performAttach();
        }
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            String message = "performRestore cannot be called when owner is " + lifecycle.getCurrentState();
            throw new IllegalStateException(message.toString());
        }
        // A null bundle is passed to the registry as it is.
        savedStateRegistry.performRestore$savedstate_release(savedState);
    }

    /**
     * Save the state to a bundle.
     *
     * @param outBundle the resulting bundle
     */
    public final void performSave(Bundle outBundle) {
        savedStateRegistry.performSave(outBundle);
    }

    public SavedStateController(SavedStateRegistryOwner owner) {
        this.owner = owner;
        this.savedStateRegistry = new SavedStateRegistry();
    }

    public static final class Factory {
        public Factory() {
        }

        public final SavedStateController create(SavedStateRegistryOwner owner) {
            return new SavedStateController(owner);
        }

    }
}
