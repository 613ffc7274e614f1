package app.topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.TopicsManager;
import android.os.OutcomeReceiver;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Topics provider over the platform TopicsManager: the request is turned into the platform one
 * (the SDK name only; subclasses may add more) and the platform answer resumes the continuation
 * of the suspending call.
 */
public class BaseTopicsProvider extends TopicsProvider {

    public final TopicsManager topicsManager;

    public BaseTopicsProvider(TopicsManager topicsManager) {
        this.topicsManager = topicsManager;
    }

    public GetTopicsRequest toPlatformRequest(TopicsRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        return new GetTopicsRequest.Builder().setAdsSdkName(request.getAdsSdkName()).build();
    }

    @Override
    public Object getTopics(TopicsRequest request, final Continuation continuation) {
        topicsManager.getTopics(toPlatformRequest(request), Runnable::run, new OutcomeReceiver<GetTopicsResponse, Exception>() {
            @Override
            public void onResult(GetTopicsResponse result) {
                continuation.resumeWith(result);
            }

            @Override
            public void onError(Exception error) {
                continuation.resumeWith(ResultKt.createFailure(error));
            }
        });
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
