package de.galberex.pb.jna;

import com.sun.jna.Callback;

/**
 * JNA callback run when a native timer triggers.
 */
public interface PbJnaTimerTriggerFunc extends Callback {
}
