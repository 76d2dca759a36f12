package de.galberex.pb.exec;

import de.galberex.pb.jna.PbJnaLibrary;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.util.List;

/**
 * Static class with static methods to get information about the hosting
 * process.
 */
public final class PbExecSystem {

    private PbExecSystem() {
    }

    /**
     * Returns the amount of memory the current process actually uses.
     * <p/>
     * This method calls into a native library to query the operating system.
     * 
     * @return Amount of memory the current process actually uses in bytes.
     */
    public static long getProcessMemoryUsage() {
        // The value comes from the native library through JNA, not from the JVM management API
        // used by the other methods here.
        return PbJnaLibrary.pb___ExecSystemProcessMemoryUsage();
    }

    /**
     * Returns an object containing the current memory usage of the application
     * heap.
     * <p/>
     * The method directly accesses the JVM API.
     * 
     * @return the heap memory usage
     */
    public static PbExecMemoryUsage getHeapMemoryUsage() {
        return PbExecMemoryUsage.copyOf(ManagementFactory.getMemoryMXBean().getHeapMemoryUsage());
    }

    /**
     * Returns an object containing the current memory usage of all non-heap
     * memory areas.
     * <p/>
     * The method directly accesses the JVM API.
     * 
     * @return the non heap memory usage
     */
    public static PbExecMemoryUsage getNonHeapMemoryUsage() {
        return PbExecMemoryUsage.copyOf(ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage());
    }

    /**
     * Returns a list of details about all memory areas.
     * <p/>
     * The method directly accesses the JVM API.
     * 
     * @return a list of memory areas
     */
    public static PbExecMemoryPoolList getMemoryPools() {
        List<MemoryPoolMXBean> memoryPoolMXBeans = ManagementFactory.getMemoryPoolMXBeans();
        // Presized to the pool count, so the loop never grows the builder.
        PbExecMemoryPoolList.Builder result = PbExecMemoryPoolList.Builder.newInstance(memoryPoolMXBeans.size());
        for (MemoryPoolMXBean poolBean : memoryPoolMXBeans) {
            PbExecMemoryPool.Builder pool = PbExecMemoryPool.Builder.newInstance();
            pool.setName(poolBean.getName());
            final MemoryUsage usage = poolBean.getUsage();
            // MemoryPoolMXBean returns null usage for a pool that is no longer valid. Such a pool
            // keeps the default usage, with every value 0.
            if (usage != null) {
                pool.setUsage(PbExecMemoryUsage.copyOf(poolBean.getUsage()));
            }
            final MemoryUsage peakUsage = poolBean.getPeakUsage();
            // Peak usage is likewise null for an invalid pool, and the default is kept then.
            if (peakUsage != null) {
                pool.setPeakUsage(PbExecMemoryUsage.copyOf(poolBean.getPeakUsage()));
            }
            result.add(pool.build());
        }
        return result.build();
    }

    /**
     * Returns the approximate number of objects for which finalization is
     * pending.
     * <p/>
     * The method directly accesses the JVM API.
     * 
     * @return the approximate number of objects for which finalization is
     * pending
     */
    public static long getObjectPendingFinalizationCount() {
        return ManagementFactory.getMemoryMXBean().getObjectPendingFinalizationCount();
    }

    /**
     * Returns an object containing the process memory usage, the heap and
     * non-heap memory usage, the memory pools and the number of objects
     * pending finalization.
     * <p/>
     * See {@link #getProcessMemoryUsage}, {@link #getHeapMemoryUsage},
     * {@link #getNonHeapMemoryUsage}, {@link #getMemoryPools} and
     * {@link #getObjectPendingFinalizationCount}.
     * 
     * @return the total memory footprint
     */
    public static PbExecTotalMemoryFootprint getTotalMemoryFootprint() {
        // Each part is sampled by a separate call, so the values come from slightly different
        // moments and need not be consistent with each other.
        return PbExecTotalMemoryFootprint.Builder.newInstance()
            .setProcessMemoryUsage(getProcessMemoryUsage())
            .setHeapMemoryUsage(getHeapMemoryUsage())
            .setNonHeapMemoryUsage(getNonHeapMemoryUsage())
            .setMemoryPools(getMemoryPools())
            .setObjectPendingFinalizationCount(getObjectPendingFinalizationCount())
            .build();
    }
}
