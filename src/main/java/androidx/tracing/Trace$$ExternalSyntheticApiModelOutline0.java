/*
 * Static helpers for Android ad services and webkit tracing types, each a single expression:
 * builder methods return a new Builder on every call, and cast methods narrow an Object to a
 * topics type. The class keeps no state, so its methods can be called in any order.
 */
package androidx.tracing;

import android.adservices.customaudience.CustomAudience;
import android.adservices.customaudience.LeaveCustomAudienceRequest;
import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.Topic;
import android.adservices.topics.TopicsManager;
import android.net.Uri;
import android.webkit.TracingConfig;

import java.util.List;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static CustomAudience.Builder m() {
        return new CustomAudience.Builder();
    }

    public static LeaveCustomAudienceRequest.Builder m_2() {
        return new LeaveCustomAudienceRequest.Builder();
    }

    public static DeletionRequest.Builder m_3() {
        return new DeletionRequest.Builder();
    }

    public static WebSourceParams.Builder m(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    /**
     * The list is handed to the Builder unchanged; its element types are not checked here.
     */
    public static WebSourceRegistrationRequest.Builder m(List list, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static WebTriggerParams.Builder m_4(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    public static WebTriggerRegistrationRequest.Builder m_5(List list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static GetTopicsRequest.Builder m_6() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * A null argument returns null, and any other object that is not a GetTopicsResponse throws
     * ClassCastException. A call with a Uri argument resolves to m(Uri) instead, because that
     * overload is the more specific match.
     */
    public static GetTopicsResponse m(Object obj) {
        return (GetTopicsResponse) obj;
    }

    public static Topic m_7(Object obj) {
        return (Topic) obj;
    }

    public static TopicsManager m_8(Object obj) {
        return (TopicsManager) obj;
    }

    public static TracingConfig.Builder m_9() {
        return new TracingConfig.Builder();
    }

    /**
     * The body is empty, so a call has no effect and returns nothing.
     */
    public static void m_10() {}

    /**
     * Returns the TopicsManager class object itself, not an instance, so no cast or allocation
     * takes place.
     */
    public static Class m$1() {
        return TopicsManager.class;
    }

    public static void m$1_2() {}

    public static void m$2() {}

    public static void m$3() {}
}
