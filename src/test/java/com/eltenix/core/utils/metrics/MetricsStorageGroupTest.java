package com.eltenix.core.utils.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.eltenix.core.logic.MetricsStorage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MetricsStorageGroupTest {

    @Test
    public void lastStorageIdsSpreadAndPeopleDataMergesIntoTheFirst() {
        MetricsStorage first = new MetricsStorage();
        first.addEvent("{\"code\":\"ce\"}");
        MetricsStorage peopleOnly = new MetricsStorage();
        peopleOnly.putPeopleValue("level", 3);
        MetricsStorage last = new MetricsStorage();
        last.addEvent("{\"code\":\"lu\"}");
        last.putPeopleValue("name", "x");
        last.setUserId("user-2");
        last.setPrevUserId("user-1");
        MetricsStorageGroup group = new MetricsStorageGroup();
        group.setStorages(new ArrayList<>(List.of(first, peopleOnly, last)));

        // The last storage's user IDs are copied to every earlier storage.
        group.propagateUserIds();
        assertEquals("user-2", first.getUserId());
        assertEquals("user-1", peopleOnly.getPrevUserId());

        // A storage holding only people data is merged into the first and removed from the group.
        group.mergeStorages();
        assertEquals(List.of(first, last), group.getStorages());
        // 3 = its own event plus the level and name people values; the last keeps only its event.
        assertEquals(3, first.size());
        assertEquals(1, last.size());

        assertSame(first, group.removeFirstStorage());
        assertSame(last, group.removeFirstStorage());
        // An empty group returns null rather than throwing.
        assertNull(group.removeFirstStorage());
    }
}
