/*
 * Checks the Kotlin outline helper against Android platform objects with plain JUnit. The
 * three-int overload must equal a PerformancePoint built from the same width, height and frame
 * rate, and the one-int overload's builder must build a non-null object. The Object overload must
 * throw ClassCastException for a String and NullPointerException for null.
 */
package com.evvolia.sokoban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.media.MediaCodecInfo;

import kotlin.io.path.DefaultCopyActionContext$$ExternalSyntheticApiModelOutline0;

import org.junit.Test;

/** Plain JUnit: Robolectric's sandbox leaves kotlin.* packages to the app class loader. */
public class KotlinOutlineTest {
    @Test
    public void kotlinOutlineGivesThePlatformObjectsAndCasts() {
        assertEquals(new MediaCodecInfo.VideoCapabilities.PerformancePoint(1920, 1080, 60),
                DefaultCopyActionContext$$ExternalSyntheticApiModelOutline0.m(1920, 1080, 60));
        assertNotNull(DefaultCopyActionContext$$ExternalSyntheticApiModelOutline0.m(1).build());
        // The (Object) casts make Java choose the Object overload for both the String and the null
        // argument.
        assertThrows(ClassCastException.class, () -> DefaultCopyActionContext$$ExternalSyntheticApiModelOutline0.m((Object) "x"));
        assertThrows(NullPointerException.class, () -> DefaultCopyActionContext$$ExternalSyntheticApiModelOutline0.m((Object) null));
    }
}
