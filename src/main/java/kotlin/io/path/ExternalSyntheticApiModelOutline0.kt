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
    public /* synthetic */ fun m(i5: Int, i6: Int, i7: Int): MediaCodecInfo.VideoCapabilities.PerformancePoint {
        // Arguments are passed in order as width, height and frame rate.
        return MediaCodecInfo.VideoCapabilities.PerformancePoint(i5, i6, i7)
    }

    @JvmStatic
    public /* synthetic */ fun m(): PlaybackMetrics.Builder {
        return PlaybackMetrics.Builder()
    }

    @JvmStatic
    public /* synthetic */ fun m(i5: Int): TrackChangeEvent.Builder {
        return TrackChangeEvent.Builder(i5)
    }

    @JvmStatic
    public /* synthetic */ fun m(obj: Any?): AudioRouting.OnRoutingChangedListener {
        // Throws when obj is null or is not an OnRoutingChangedListener; nothing is converted.
        return obj as AudioRouting.OnRoutingChangedListener
    }
}
