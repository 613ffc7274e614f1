package app.topics;

import android.content.Context;

public abstract class TopicsProvider {

    /**
     * Fetches topics for the request; the second argument is the continuation of the suspending call.
     */
    public abstract Object getTopics(TopicsRequest request, t8.d_2 continuation);

    public static final class TopicsProviderFactory {
        public TopicsProviderFactory(d9.g_2 marker) {
            this();
        }

        public TopicsProviderFactory() {
        }

        /**
         * Picks the provider for the ad services extension version, or null when topics are unavailable.
         */
        public final TopicsProvider create(Context context) {
            d9.l_2.f(context, "context");
            a2.b_2 version = a2.b_2.a;
            // Version 5 or later gets the provider that forwards the observation flag. Exactly 4
            // gets the legacy provider. Any lower version returns null, so callers must handle a
            // null provider.
            if (version.a() >= 5) {
                return new TopicsManagerProvider(context);
            } else {
                return version.a() == 4 ? new LegacyTopicsProvider(context) : null;
            }
        }

    }

    /**
     * Shared factory instance used to pick a provider.
     */
    public static final TopicsProviderFactory factory = new TopicsProviderFactory(null);
}
