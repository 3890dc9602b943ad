/*
 * Wraps Android media constructors and a routing-listener cast in static calls, so callers get a
 * PerformancePoint, a PlaybackMetrics or TrackChangeEvent builder, or a listener through one
 * object; the two empty methods do nothing.
 */
package kotlin.io.path

import android.media.AudioRouting
import android.media.MediaCodecInfo
import android.media.metrics.PlaybackMetrics
import android.media.metrics.TrackChangeEvent

public /* synthetic */ object `DefaultCopyActionContext$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    public /* synthetic */ fun noOp() {
    }

    @JvmStatic
    public /* synthetic */ fun anotherNoOp() {
    }

    @JvmStatic
    public /* synthetic */ fun m(width: Int, height: Int, frameRate: Int): MediaCodecInfo.VideoCapabilities.PerformancePoint {
        return MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate)
    }

    @JvmStatic
    public /* synthetic */ fun m(): PlaybackMetrics.Builder {
        return PlaybackMetrics.Builder()
    }

    @JvmStatic
    public /* synthetic */ fun m(trackType: Int): TrackChangeEvent.Builder {
        return TrackChangeEvent.Builder(trackType)
    }

    @JvmStatic
    public /* synthetic */ fun m(obj: Any?): AudioRouting.OnRoutingChangedListener {
        // A non-null argument of another type throws ClassCastException, and null also throws
        // because the target type is non-nullable.
        return obj as AudioRouting.OnRoutingChangedListener
    }
}
