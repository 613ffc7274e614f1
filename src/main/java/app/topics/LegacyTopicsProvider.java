/*
 * Supplies BaseTopicsProvider with the platform TopicsManager taken from the given context.
 * Construction fails if the context is null or the service lookup returns null.
 */
package app.topics;

import kotlin.jvm.internal.Intrinsics;

import android.adservices.topics.TopicsManager;
import android.content.Context;

/**
 * Topics provider used for ad services extension version 4.
 */

public final class LegacyTopicsProvider extends BaseTopicsProvider {

    public LegacyTopicsProvider(Context context) {
        super(topicsManager(context));
    }

    private static TopicsManager topicsManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object systemService = context.getSystemService(TopicsManager.class);
        Intrinsics.checkNotNullExpressionValue(systemService, "context.getSystemService…opicsManager::class.java)");
        // The null check above makes this cast safe to hand to the base class without further
        // checks.
        return (TopicsManager) systemService;
    }
}
