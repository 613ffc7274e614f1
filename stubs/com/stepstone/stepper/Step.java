// Stand-in for com.stepstone.stepper.Step (Android Material Stepper library, not served here): a
// page of a StepperLayout.
package com.stepstone.stepper;

public interface Step {
    /** Returns null when the step may be left forward, otherwise why not. */
    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
