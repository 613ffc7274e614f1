package app.topics;

import android.adservices.topics.TopicsManager;
import android.content.Context;

/**
 * Topics provider used for ad services extension version 4.
 */

public final class LegacyTopicsProvider extends BaseTopicsProvider {

    /**
     * Wraps the TopicsManager system service looked up from the context before the base class is
     * built.
     */
    public LegacyTopicsProvider(Context context) {
        super(topicsManager(context));
    }

    private static TopicsManager topicsManager(Context context) {
        d9.l_2.f(context, "context");
        Object systemService = context.getSystemService(TopicsManager.class);
        d9.l_2.e(systemService, "context.getSystemService…opicsManager::class.java)");
        return (TopicsManager) systemService;
    }
}
