/*
 * Robolectric test of the tracing outline helper's platform builders. A builder started from a URI
 * must return that URI from getRegistrationUri, and the one taking a params list and a URI must
 * return the same list from getSourceParams. Two other builders must build non-null objects, null
 * arguments must come back as null, and a String where another type is expected must throw
 * ClassCastException.
 */
package com.evvolia.sokoban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.net.Uri;

import androidx.tracing.Trace$$ExternalSyntheticApiModelOutline0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutlineTest {
    @Test
    public void traceOutlineGivesThePlatformBuildersAndCasts() {
        Uri uri = Uri.parse("https://example.com/a");
        assertNotNull(Trace$$ExternalSyntheticApiModelOutline0.m());
        assertNotNull(Trace$$ExternalSyntheticApiModelOutline0.m_3());
        assertEquals(uri, Trace$$ExternalSyntheticApiModelOutline0.m_4(uri).build().getRegistrationUri());
        // The two lists are built separately from the same URI, so they compare equal only if the
        // built params are equal by value.
        assertEquals(List.of(Trace$$ExternalSyntheticApiModelOutline0.m(uri).build()),
                Trace$$ExternalSyntheticApiModelOutline0.m(List.of(Trace$$ExternalSyntheticApiModelOutline0.m(uri).build()), uri)
                        .build().getSourceParams());
        assertNotNull(Trace$$ExternalSyntheticApiModelOutline0.m_9().build());
        assertNull(Trace$$ExternalSyntheticApiModelOutline0.m((Object) null));
        assertNull(Trace$$ExternalSyntheticApiModelOutline0.m_8(null));
        assertThrows(ClassCastException.class, () -> Trace$$ExternalSyntheticApiModelOutline0.m_7("topic"));
    }
}
