/*
 * Shows a long toast with the pro-only text, reaching the service through the
 * VerifyLicenseRunnable that posts this toast to the main thread after a failed check.
 */
package com.mc.headphones.bluetooth;

import android.widget.Toast;

import app.tables2.LicenseStrings;

// === ShowVerifyFailedToastRunnable ===
final class ShowVerifyFailedToastRunnable implements Runnable {
  private final VerifyLicenseRunnable outer;

  ShowVerifyFailedToastRunnable(VerifyLicenseRunnable outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    Toast.makeText(
            outer.outer.service.getApplicationContext(), LicenseStrings.proOnly, Toast.LENGTH_LONG)
        .show();
  }
}
