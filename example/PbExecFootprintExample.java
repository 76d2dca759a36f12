/*
 * Takes one memory footprint of the running process and stores it as a PbStore with default
 * options. It restores a new footprint from that store, prints whether the two compare equal, and
 * prints the restored text.
 */
import de.galberex.pb.PbRestoreOptions;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreOptions;
import de.galberex.pb.exec.PbExecSystem;
import de.galberex.pb.exec.PbExecTotalMemoryFootprint;
import de.galberex.pb.jna.PbJnaLibrary;

/**
 * Example: reads the memory footprint of this process, stores and restores it, and prints its text.
 */
public class PbExecFootprintExample {

    public static void main(final String[] args) throws Exception {
        PbJnaLibrary._startup();
        final PbExecTotalMemoryFootprint footprint = PbExecSystem.getTotalMemoryFootprint();
        final PbStore store = footprint.store(PbStoreOptions.DEFAULT_INSTANCE);
        final PbExecTotalMemoryFootprint restored = PbExecTotalMemoryFootprint.restore(store, PbRestoreOptions.DEFAULT_INSTANCE);
        System.out.println("restored equals stored: " + restored.equals(footprint));
        System.out.println(restored);
        // Shutdown comes after the last footprint call, just as startup comes before the first.
        PbJnaLibrary._shutdown();
    }
}
