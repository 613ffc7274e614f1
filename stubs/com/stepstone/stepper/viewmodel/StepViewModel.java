// Stand-in for com.stepstone.stepper.viewmodel.StepViewModel (Android Material Stepper library, not
// served here): the app sets nothing on it, so it holds nothing.
package com.stepstone.stepper.viewmodel;

import android.content.Context;

public class StepViewModel {
    private StepViewModel() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public StepViewModel create() {
            return new StepViewModel();
        }
    }
}
