package app.range;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LongRangeTest {

    private static List<Long> values(LongRange range) {
        List<Long> values = new ArrayList<>();
        for (Long value : range) {
            values.add(value);
        }
        return values;
    }

    @Test
    public void rangesIterateContainCompareAndPrint() {
        LongRange range = new LongRange(3L, 6L);
        // Both bounds are inclusive.
        assertEquals(List.of(3L, 4L, 5L, 6L), values(range));
        // Iterating twice gives the same values, so the range is not used up by one pass.
        assertEquals(values(range), values(range));
        assertTrue(range.contains(6L));
        assertFalse(range.contains(7L));
        assertEquals("3..6", range.toString());
        assertEquals(new LongRange(3L, 6L), range);
        assertEquals(new LongRange(3L, 6L).hashCode(), range.hashCode());
        assertNotEquals(new LongRange(3L, 7L), range);

        // A start above the end makes an empty range.
        LongRange empty = new LongRange(1L, 0L);
        assertTrue(values(empty).isEmpty());
        assertFalse(empty.contains(1L));
        // All empty ranges are equal whatever their bounds, and all hash to -1.
        assertEquals(new LongRange(5L, 2L), empty);
        assertEquals(-1, empty.hashCode());
    }
}
