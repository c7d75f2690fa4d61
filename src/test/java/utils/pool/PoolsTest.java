package utils.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class PoolsTest {

    @Test
    public void poolsHandOutLastReleasedAndRefuseDuplicatesAndOverflow() {
        SimplePool pool = new SimplePool(2);
        Object a = new Object();
        Object b = new Object();
        // An empty pool hands out null.
        assertNull(pool.acquire());
        assertTrue(pool.release(a));
        // Releasing an object the pool already holds throws, while a full pool only answers false.
        assertThrows(IllegalStateException.class, () -> pool.release(a));
        assertTrue(pool.release(b));
        assertFalse(pool.release(new Object()));
        // Last released, first handed out: b before a.
        assertSame(b, pool.acquire());
        assertSame(a, pool.acquire());
        // A pool must hold at least one object.
        assertThrows(IllegalArgumentException.class, () -> new SimplePool(0));

        SynchronizedPool shared = new SynchronizedPool();
        // A SynchronizedPool built without a size holds 12 objects; the 13th is refused.
        for (int i = 0; i < 12; i++) {
            assertTrue(shared.release(new Object()));
        }
        assertFalse(shared.release(new Object()));
    }

    @Test
    public void pairsPreconditionsAndDurations() {
        assertEquals(new Pair("a", null), new Pair("a", null));
        // hashCode ignores order, but equality does not.
        assertEquals(new Pair("a", "b").hashCode(), new Pair("b", "a").hashCode());
        assertFalse(new Pair("a", "b").equals(new Pair("b", "a")));
        assertEquals("Pair{a null}", new Pair("a", null).toString());

        // 0 passes and is returned; -1 throws.
        assertEquals(0, Preconditions.checkPositive(0));
        assertThrows(IllegalArgumentException.class, () -> Preconditions.checkPositive(-1));
        assertEquals("missing", assertThrows(NullPointerException.class, () -> Preconditions.checkNotNull(null, "missing")).getMessage());

        // 3_723_004 ms is 1 h, 2 min, 3 s and 4 ms. Zero units after the first shown one are
        // printed ("2d0h0m1s0ms"), leading zero units are left out ("-1s500ms"), and 0 prints "0".
        assertEquals("+1h2m3s4ms", duration(3_723_004L));
        assertEquals("+2d0h0m1s0ms", duration(2L * 86_400_000L + 1000L));
        assertEquals("-1s500ms", duration(-1500L));
        assertEquals("0", duration(0L));
    }

    private static String duration(long millis) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        TimeUtils.printDuration(millis, writer);
        writer.flush();
        return out.toString();
    }
}
