// Stand-in for com.stepstone.stepper.VerificationError (Android Material Stepper library, not served here).
package com.stepstone.stepper;

public class VerificationError {
    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
