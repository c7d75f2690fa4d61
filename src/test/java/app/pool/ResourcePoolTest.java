package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ResourcePoolTest {

    private static final class TwoSlotPool extends ResourcePool {
        @Override
        protected PooledItem[] createItems() {
            // Two slots to start with; the third acquire doubles the array to four.
            return new PooledItem[2];
        }

        @Override
        protected PooledItem createItem() {
            return new PooledItem();
        }

        PooledItem take() {
            return acquire();
        }

        void giveBack(PooledItem item) {
            release(item);
        }
    }

    @Test
    public void acquiresRoundRobinGrowsWhenFullAndRestartsWhenAllReleased() {
        TwoSlotPool pool = new TwoSlotPool();
        PooledItem a = pool.take();
        PooledItem b = pool.take();
        PooledItem c = pool.take();
        assertNotSame(a, b);
        assertNotSame(b, c);
        assertEquals(4, pool.getItems().length);

        pool.giveBack(a);
        // Acquisition moves on from the last slot handed out, so the slot just freed is not reused
        // at once.
        PooledItem d = pool.take();
        assertNotSame(a, d);
        // The cursor wraps to the start and finds a free again.
        assertSame(a, pool.take());

        for (PooledItem item : new PooledItem[] {a, b, c, d}) {
            pool.giveBack(item);
        }
        // With every item released, acquisition starts again from the first slot.
        assertSame(a, pool.take());
        assertSame(b, pool.take());
    }
}
