/*
 * Checks the live figures PbExecSystem reports against what the platform itself gives. The process
 * figure is compared with the resident size in /proc/self/status, a file Linux provides. The heap
 * maximum and each pool's name and maximum are compared with the JVM management beans. The bundled
 * footprint is checked only for plausible signs and counts. Startup runs once before any test,
 * because every test calls into PbExecSystem.
 */
package de.galberex.pb.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.pb.jna.PbJnaLibrary;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PbExecSystemTest {

    @BeforeAll
    static void startup() {
        PbJnaLibrary._startup();
    }

    @Test
    void processMemoryUsageIsTheResidentMemory() throws Exception {
        final long usage = PbExecSystem.getProcessMemoryUsage();
        // If no VmRSS line is found this stays 0, and the check below then fails, since no
        // absolute difference is below 0.
        long vmRss = 0;
        for (final String line : Files.readAllLines(Paths.get("/proc/self/status"))) {
            if (line.startsWith("VmRSS:")) {
                // A line such as "VmRSS:    12345 kB" keeps only its digits, 12345, and times 1024
                // becomes bytes, 12641280.
                vmRss = Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
            }
        }
        assertTrue(usage > 0);
        // Resident memory moves between the two reads, so the figures only need to agree within a
        // tenth of VmRSS; for 100 MB resident the gap must stay under 10 MB.
        assertTrue(Math.abs(usage - vmRss) < vmRss / 10, usage + " vs VmRSS " + vmRss);
    }

    @Test
    void jvmFigures() {
        final PbExecMemoryUsage heap = PbExecSystem.getHeapMemoryUsage();
        // Only the maximum is compared exactly; used and committed can change between the two
        // calls.
        assertEquals(ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax(), heap.getMax());
        assertTrue(heap.getUsed() > 0 && heap.getCommitted() >= heap.getUsed());
        assertTrue(PbExecSystem.getNonHeapMemoryUsage().getUsed() > 0);
        // Zero is allowed, as no object may be pending at the moment of the call.
        assertTrue(PbExecSystem.getObjectPendingFinalizationCount() >= 0);

        final List<MemoryPoolMXBean> beans = ManagementFactory.getMemoryPoolMXBeans();
        final PbExecMemoryPoolList pools = PbExecSystem.getMemoryPools();
        assertEquals(beans.size(), pools.size());
        final Set<String> names = new HashSet<>();
        for (final PbExecMemoryPool pool : pools) {
            names.add(pool.getName());
        }
        // Pools are compared by index, so the list must keep the order of the management beans.
        for (int i = 0; i < beans.size(); i++) {
            assertEquals(beans.get(i).getName(), pools.get(i).getName());
            assertEquals(beans.get(i).getUsage().getMax(), pools.get(i).getUsage().getMax());
        }
        // As many distinct names as beans means no pool name repeats in the list.
        assertEquals(beans.size(), names.size());
    }

    @Test
    void totalMemoryFootprint() {
        final PbExecTotalMemoryFootprint footprint = PbExecSystem.getTotalMemoryFootprint();
        assertTrue(footprint.getProcessMemoryUsage() > 0);
        assertTrue(footprint.getHeapMemoryUsage().getUsed() > 0);
        assertTrue(footprint.getNonHeapMemoryUsage().getUsed() > 0);
        assertEquals(ManagementFactory.getMemoryPoolMXBeans().size(), footprint.getMemoryPools().size());
        assertTrue(footprint.getObjectPendingFinalizationCount() >= 0);
    }
}
