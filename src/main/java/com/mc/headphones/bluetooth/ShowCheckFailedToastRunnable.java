/*
 * Shows a long toast with the pro-only text, reaching the service through the CheckLicenseRunnable
 * that posts this toast to the main thread.
 */
package com.mc.headphones.bluetooth;

import android.widget.Toast;

import app.tables2.LicenseStrings;

// === ShowCheckFailedToastRunnable ===
final class ShowCheckFailedToastRunnable implements Runnable {
  private final CheckLicenseRunnable outer;

  ShowCheckFailedToastRunnable(CheckLicenseRunnable outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    Toast.makeText(
            outer.outer.service.getApplicationContext(), LicenseStrings.proOnly, Toast.LENGTH_LONG)
        .show();
  }
}
