package app.topics;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import android.os.Build;
import android.os.ext.SdkExtensions;

import android.content.Context;

public abstract class TopicsProvider {

    /**
     * Fetches topics for the request; the second argument is the continuation of the suspending call.
     */
    public abstract Object getTopics(TopicsRequest request, Continuation continuation);

    public static final class TopicsProviderFactory {
        public TopicsProviderFactory(DefaultConstructorMarker marker) {
            this();
        }

        public TopicsProviderFactory() {
        }

        /**
         * Picks the provider for the ad services extension version, or null when topics are unavailable.
         */
        public final TopicsProvider create(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            int version = Build.VERSION.SDK_INT >= 30 ? SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) : 0;
            // Version 5 or later gets the provider that forwards the observation flag. Exactly 4
            // gets the legacy provider. Any lower version returns null, so callers must handle a
            // null provider.
            if (version >= 5) {
                return new TopicsManagerProvider(context);
            } else {
                return version == 4 ? new LegacyTopicsProvider(context) : null;
            }
        }

    }

    /**
     * Shared factory instance used to pick a provider.
     */
    public static final TopicsProviderFactory factory = new TopicsProviderFactory(null);
}
