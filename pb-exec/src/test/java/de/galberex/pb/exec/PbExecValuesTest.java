/*
 * Exercises the exec value classes without reading the system, using fixed objects built once.
 * USAGE, the pools and FOOTPRINT go through store and restore, builder copies, empty and malformed
 * stores, and text. The constants build on each other: OLD differs from EDEN only in name, and
 * FOOTPRINT reuses USAGE and EDEN's peak usage. That reuse lets the text assertions build their
 * expected strings from the parts' own texts.
 */
package de.galberex.pb.exec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.galberex.pb.PbRestorationException;
import de.galberex.pb.PbRestoreOptions;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreAddress;
import de.galberex.pb.PbStoreOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class PbExecValuesTest {

    /**
     * A store with no entries at all, used to check what each restore falls back to.
     */
    private static final PbStore EMPTY = PbStore.Builder.newInstance().build();

    private static final PbExecMemoryUsage USAGE =
        PbExecMemoryUsage.Builder.newInstance().setInit(1).setUsed(2).setCommitted(3).setMax(-1).build();

    /**
     * The peak usage copies USAGE with used raised from 2 to 3, so the two usages differ in one
     * field only.
     */
    private static final PbExecMemoryPool EDEN = PbExecMemoryPool.Builder.newInstance()
        .setName("Eden").setUsage(USAGE).setPeakUsage(USAGE.newBuilder().setUsed(3).build()).build();

    private static final PbExecMemoryPool OLD = EDEN.newBuilder().setName("Old").build();

    private static final PbExecTotalMemoryFootprint FOOTPRINT = PbExecTotalMemoryFootprint.Builder.newInstance()
        .setProcessMemoryUsage(4096).setHeapMemoryUsage(USAGE).setNonHeapMemoryUsage(EDEN.getPeakUsage())
        .setMemoryPools(PbExecMemoryPoolList.of(EDEN, OLD)).setObjectPendingFinalizationCount(7).build();

    /**
     * setValue(String, Object) stores the value's text, so store("1.5") puts the string "1.5" at
     * "processMemoryUsage".
     */
    private static PbStore store(final Object value) {
        return PbStore.Builder.newInstance().setValue("processMemoryUsage", value).build();
    }

    @Test
    void storeAndRestoreGiveEqualObjects() throws Exception {
        final PbRestoreOptions options = PbRestoreOptions.DEFAULT_INSTANCE;
        // Each level is round-tripped on its own before the footprint that nests them all, so a
        // failure points at the smallest class that breaks.
        final PbExecMemoryUsage usage = PbExecMemoryUsage.restore(USAGE.store(PbStoreOptions.DEFAULT_INSTANCE), options);
        assertEquals(USAGE, usage);
        assertEquals(USAGE.hashCode(), usage.hashCode());
        final PbExecMemoryPool pool = PbExecMemoryPool.restore(EDEN.store(PbStoreOptions.DEFAULT_INSTANCE), options);
        assertEquals(EDEN, pool);
        assertEquals(EDEN.hashCode(), pool.hashCode());
        final PbExecMemoryPoolList pools = FOOTPRINT.getMemoryPools();
        final PbExecMemoryPoolList restoredPools =
            PbExecMemoryPoolList.restore(pools.store(PbStoreOptions.DEFAULT_INSTANCE), options);
        assertEquals(pools, restoredPools);
        assertEquals(pools.hashCode(), restoredPools.hashCode());
        final PbExecTotalMemoryFootprint footprint =
            PbExecTotalMemoryFootprint.restore(FOOTPRINT.store(PbStoreOptions.DEFAULT_INSTANCE), options);
        assertEquals(FOOTPRINT, footprint);
        assertEquals(FOOTPRINT.hashCode(), footprint.hashCode());
        // Changing only the finalization count from 7 to 8 must break equality, so equals has to
        // cover that field.
        assertNotEquals(FOOTPRINT, footprint.newBuilder().setObjectPendingFinalizationCount(8).build());
    }

    @Test
    void buildersChangeACopy() {
        // The builder works on a copy: USAGE keeps used 2 while the built object has 20.
        final PbExecMemoryUsage.Builder usage = USAGE.newBuilder().setUsed(20);
        assertEquals(2, USAGE.getUsed());
        assertEquals(20, usage.build().getUsed());
        assertEquals("Eden", EDEN.getName());
        assertEquals("Old", OLD.getName());
        final PbExecTotalMemoryFootprint changed = FOOTPRINT.newBuilder().setProcessMemoryUsage(1).build();
        assertEquals(4096, FOOTPRINT.getProcessMemoryUsage());
        assertEquals(1, changed.getProcessMemoryUsage());
        assertNotEquals(FOOTPRINT, changed);
        // Adding to a list builder gives 3 entries, while the list it came from keeps its 2.
        final PbExecMemoryPoolList.Builder pools = FOOTPRINT.getMemoryPools().newBuilder().add(EDEN);
        assertEquals(3, pools.size());
        assertEquals(2, FOOTPRINT.getMemoryPools().size());
    }

    @Test
    void emptyStoresRestoreTheDefaults() throws Exception {
        final PbRestoreOptions options = PbRestoreOptions.DEFAULT_INSTANCE;
        assertEquals(PbExecMemoryUsage.getDefaultInstance(), PbExecMemoryUsage.restore(EMPTY, options));
        assertEquals(PbExecMemoryPool.getDefaultInstance(), PbExecMemoryPool.restore(EMPTY, options));
        // assertSame, not assertEquals: an empty store must give back the shared empty list
        // itself.
        assertSame(PbExecMemoryPoolList.getEmptyInstance(), PbExecMemoryPoolList.restore(EMPTY, options));
        assertEquals(PbExecTotalMemoryFootprint.getDefaultInstance(), PbExecTotalMemoryFootprint.restore(EMPTY, options));
    }

    @Test
    void aLongThatIsNoNumberIsRefused() {
        final PbRestoreOptions options = PbRestoreOptions.DEFAULT_INSTANCE;
        // "many" is no decimal long; PbStore.getValueLong refuses such text with the same
        // exception type.
        final PbStore badUsage = PbStore.Builder.newInstance().setValue("used", "many").build();
        assertThrows(PbRestorationException.class, () -> PbExecMemoryUsage.restore(badUsage, options));
        // The bad usage is nested ever deeper: as a pool's peakUsage, as that pool in a list, and
        // as that list in a footprint. The failure must reach the caller from each level.
        final PbStore badPool = PbStore.Builder.newInstance().setStore("peakUsage", badUsage).build();
        assertThrows(PbRestorationException.class, () -> PbExecMemoryPool.restore(badPool, options));
        // An array builder appends badPool at address "0".
        final PbStore badList = PbStore.Builder.newArrayInstance().appendStore(badPool).build();
        assertThrows(PbRestorationException.class, () -> PbExecMemoryPoolList.restore(badList, options));
        // "1.5" fails as well, since a long accepts no fraction.
        assertThrows(PbRestorationException.class, () -> PbExecTotalMemoryFootprint.restore(store("1.5"), options));
        assertThrows(PbRestorationException.class,
            () -> PbExecTotalMemoryFootprint.restore(PbStore.Builder.newInstance().setStore("memoryPools", badList).build(), options));
    }

    @Test
    void textShowsEachField() {
        // Text is braces around name=value pairs in field order, joined by ", "; nested values
        // show their own text.
        assertEquals("{init=1, used=2, committed=3, max=-1}", USAGE.toString());
        assertEquals("{name=Eden, usage={init=1, used=2, committed=3, max=-1}, peakUsage={init=1, used=3, committed=3, max=-1}}",
            EDEN.toString());
        // A pool list prints as brackets around its pools' texts.
        assertEquals("[" + EDEN + ", " + OLD + "]", FOOTPRINT.getMemoryPools().toString());
        assertEquals("{processMemoryUsage=4096, heapMemoryUsage=" + USAGE + ", nonHeapMemoryUsage=" + EDEN.getPeakUsage()
            + ", memoryPools=[" + EDEN + ", " + OLD + "], objectPendingFinalizationCount=7}", FOOTPRINT.toString());
    }

    @Test
    void poolList() {
        // Both of() with no arguments and copyOf of an empty list return the one shared empty
        // instance.
        assertSame(PbExecMemoryPoolList.getEmptyInstance(), PbExecMemoryPoolList.of());
        assertSame(PbExecMemoryPoolList.getEmptyInstance(), PbExecMemoryPoolList.copyOf(Collections.<PbExecMemoryPool>emptyList()));
        final PbExecMemoryPoolList list = PbExecMemoryPoolList.Builder.newInstance().add(EDEN).add(OLD).build();
        assertEquals(2, list.size());
        // get hands back the very object that was added, not a copy.
        assertSame(OLD, list.get(1));
        final List<PbExecMemoryPool> iterated = new ArrayList<>();
        for (final PbExecMemoryPool pool : list) {
            iterated.add(pool);
        }
        assertEquals(List.of(EDEN, OLD), iterated);
        assertArrayEquals(new PbExecMemoryPool[] {EDEN, OLD}, list.toArray());
        assertEquals(list, PbExecMemoryPoolList.copyOf(iterated));
        // The builder's array holds the extra EDEN, yet the next line shows the list still has 2
        // entries.
        assertArrayEquals(new PbExecMemoryPool[] {EDEN, OLD, EDEN}, list.newBuilder().add(EDEN).toArray());
        assertEquals(2, list.size());
    }
}
