// Stand-in for com.google.ads.consent.ConsentForm (Google consent SDK, not served here): a plain
// dialog offering the options the builder enabled; the choice is stored in ConsentInformation.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener != null ? builder.listener : new ConsentFormListener() {
        };
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (privacyUrl == null) {
                    listener.onConsentFormError("No privacy policy URL.");
                    return;
                }
                loaded = true;
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        // The SDK shows its consent form as a web page in a dialog and load() fetches that page;
        // this stub builds a plain AlertDialog from the enabled options instead, and load()
        // fetches nothing.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Ads consent")
                .setMessage("Privacy policy: " + privacyUrl)
                .setCancelable(false);
        if (personalizedOption) {
            dialog.setPositiveButton("Personalized ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    close(ConsentStatus.PERSONALIZED);
                }
            });
        }
        if (nonPersonalizedOption) {
            dialog.setNegativeButton("Non-personalized ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    close(ConsentStatus.NON_PERSONALIZED);
                }
            });
        }
        dialog.show();
        listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        // Always false here, because this stub's Builder has no ad-free option, unlike the SDK's
        // Builder.
        listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
