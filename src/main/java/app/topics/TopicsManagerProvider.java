/*
 * Supplies BaseTopicsProvider with the platform TopicsManager and replaces the request conversion.
 * The platform request then carries both the SDK name and the observation flag. Construction fails
 * if the context is null or no TopicsManager service is returned.
 */
package app.topics;

import kotlin.jvm.internal.Intrinsics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.TopicsManager;
import android.content.Context;

/**
 * Topics provider used for ad services extension version 5 and later; also passes the observation flag.
 */

public final class TopicsManagerProvider extends BaseTopicsProvider {

    @Override
    public GetTopicsRequest toPlatformRequest(TopicsRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        // Copies both fields unchanged; for example, name "sdk" with false yields a platform
        // request that does not record an observation.
        GetTopicsRequest platformRequest = new GetTopicsRequest.Builder().setAdsSdkName(request.getAdsSdkName()).setShouldRecordObservation(request.getShouldRecordObservation()).build();
        Intrinsics.checkNotNullExpressionValue(platformRequest, "Builder()\n            .s…ion)\n            .build()");
        return platformRequest;
    }

    public TopicsManagerProvider(Context context) {
        super(topicsManager(context));
    }

    private static TopicsManager topicsManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Looked up by class, so the returned object is a TopicsManager or null, and null throws
        // on the next line.
        Object systemService = context.getSystemService(TopicsManager.class);
        Intrinsics.checkNotNullExpressionValue(systemService, "context.getSystemService…opicsManager::class.java)");
        return (TopicsManager) systemService;
    }
}
