/*
 * Static JNA bindings for the native "xzwo" functions that the Java wrappers call, with _startup
 * and _shutdown handing this class to PbJnaUtils to register and unregister them. The native
 * methods have no Java bodies, so a call made while no binding is in place fails with
 * UnsatisfiedLinkError. Pointer arguments and results are native handles. A function that takes a
 * PointerByReference receives the address of the caller's handle and can store a different handle
 * there. Java long maps to a 64-bit native integer.
 */
package de.galberex.pb.jna;

import com.sun.jna.Callback;
import com.sun.jna.JNIEnv;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * JNA library "xzwo".<br>
 */
// CHECKSTYLE:OFF: Interface Methods
public class PbJnaLibrary {

    public static void _startup() {
        PbJnaUtils.registerXzwoLibrary(PbJnaLibrary.class);
    }

    public static void _shutdown() {
        PbJnaUtils.unregisterXzwoLibrary(PbJnaLibrary.class);
    }

    public static native long pbObjCompare(Pointer p0, Pointer p1);
    public static native Pointer pbObjToString(Pointer p0);
    public static native long pb___ObjUnique(Pointer p0);
    public static native void pb___ThreadEncapsulateBegin(Pointer p0);
    public static native void pb___ThreadEncapsulateEnd();
    public static native Pointer pbStringFrom(Pointer p0);
    public static native Pointer pbStringObj(Pointer p0);
    public static native Pointer pbStringCreate();
    /**
     * JNA converts the Java String to a NUL-terminated native string in its default encoding, and
     * that copy is valid only for the duration of the call.
     */
    public static native Pointer pbStringCreateFromCstr(String p0, long p1);
    /**
     * A Java primitive array reaches native code only as a pointer to its elements, so the element
     * count has to travel in the separate long argument.
     */
    public static native Pointer pbStringCreateFromUtf8(byte[] p0, long p1);
    public static native Pointer pbStringConvertToCstr(Pointer p0, boolean p1, Pointer p2);
    public static native Pointer pbStringCreateFromCharsCopy(int[] p0, long p1);
    public static native long pbStringLength(Pointer p0);
    public static native Pointer pbStringBacking(Pointer p0);
    /**
     * JNA keeps the native entry point of a Callback alive only while the Java callback object is
     * strongly reachable, so a reference to it must be held for as long as native code may invoke
     * it.
     */
    public static native Pointer pbSignalableCreate(Callback p0, Pointer p1);
    public static native boolean pbByteSourceEnd(Pointer p0);
    public static native boolean pbByteSourceError(Pointer p0);
    /**
     * The PointerByReference is a pointer-sized slot that the native side can fill in during the
     * read.
     */
    public static native long pbByteSourceRead(Pointer p0, PointerByReference p1, long p2);
    /**
     * Native writes into the byte array are copied back into the Java array when the call returns.
     */
    public static native long pbByteSourceReadBytes(Pointer p0, byte[] p1, long p2);
    public static native boolean pbByteSinkWriteBytes(Pointer p0, byte[] p1, long p2);
    public static native boolean pbByteSinkError(Pointer p0);
    public static native boolean pbByteSinkFlush(Pointer p0);
    public static native Pointer pbBufferCreate();
    public static native Pointer pbBufferCreateFrom(Pointer p0);
    public static native Pointer pbBufferCreateFromBytesCopy(byte[] p0, long p1);
    /**
     * Mutating functions such as this one take the handle by reference, so after the call the
     * caller must read the possibly replaced handle from the reference rather than keep using its
     * old Pointer.
     */
    public static native void pbBufferClear(PointerByReference p0);
    public static native long pbBufferLength(Pointer p0);
    public static native Pointer pbBufferBacking(Pointer p0);
    public static native void pbBufferReadBytes(Pointer p0, long p1, byte[] p2, long p3);
    public static native void pbBufferWriteBytes(PointerByReference p0, long p1, byte[] p2, long p3);
    public static native void pbBufferAppendBytes(PointerByReference p0, byte[] p1, long p2);
    public static native Pointer pbEncoderCreate();
    public static native void pbEncoderEncodeStore(Pointer p0, Pointer p1);
    public static native Pointer pbEncoderBuffer(Pointer p0);
    public static native Pointer pbFlagsetCreate();
    public static native long pbFlagsetFlag(Pointer p0, Pointer p1);
    public static native boolean pbFlagsetHasFlag(Pointer p0, Pointer p1);
    public static native void pbFlagsetSetFlag(PointerByReference p0, Pointer p1, long p2);
    public static native void pbFlagsetDelFlag(PointerByReference p0, Pointer p1);
    public static native Pointer pbFlagsetGenerate(Pointer p0, long p1);
    public static native long pbFlagsetParse(Pointer p0, Pointer p1);
    public static native Pointer pbIdentifierCreate();
    public static native Pointer pbIdentifierTryCreateFromBuffer(Pointer p0);
    public static native Pointer pbIdentifierTryCreateFromString(Pointer p0);
    public static native Pointer pbIdentifierBuffer(Pointer p0);
    public static native Pointer pbIdentifierString(Pointer p0);
    public static native Pointer pbStoreCreate();
    public static native Pointer pbStoreCreateFrom(Pointer p0);
    public static native void pbStoreClear(PointerByReference p0);
    public static native long pbStoreLength(Pointer p0);
    public static native Pointer pbStoreAddressAt(Pointer p0, long p1);
    public static native Pointer pbStoreValueAt(Pointer p0, long p1);
    public static native boolean pbStoreHasValueAt(Pointer p0, long p1);
    public static native void pbStoreSetValueAt(PointerByReference p0, long p1, Pointer p2);
    public static native void pbStoreValueBoolAt(Pointer p0, Pointer p1, long p2);
    public static native void pbStoreSetValueBoolAt(PointerByReference p0, long p1, boolean p2);
    public static native boolean pbStoreValueIntAt(Pointer p0, Pointer p1, long p2);
    public static native void pbStoreSetValueIntAt(PointerByReference p0, long p1, long p2);
    public static native Pointer pbStoreStoreAt(Pointer p0, long p1);
    public static native void pbStoreSetStoreAt(PointerByReference p0, long p1, Pointer p2);
    public static native boolean pbStoreHasAddress(Pointer p0, Pointer p1);
    public static native Pointer pbStoreValue(Pointer p0, Pointer p1);
    public static native boolean pbStoreHasValue(Pointer p0, Pointer p1);
    public static native void pbStoreSetValue(PointerByReference p0, Pointer p1, Pointer p2);
    /**
     * IntByReference and LongByReference, used here and in the int variant below, give the native
     * side a slot to write a value into, which is read with getValue after the call.
     */
    public static native boolean pbStoreValueBool(Pointer p0, IntByReference p1, Pointer p2);
    public static native void pbStoreSetValueBool(PointerByReference p0, Pointer p1, boolean p2);
    public static native boolean pbStoreValueInt(Pointer p0, LongByReference p1, Pointer p2);
    public static native void pbStoreSetValueInt(PointerByReference p0, Pointer p1, long p2);
    public static native Pointer pbStoreStore(Pointer p0, Pointer p1);
    public static native void pbStoreSetStore(PointerByReference p0, Pointer p1, Pointer p2);
    public static native Pointer pbStoreLegacyTextTryEncodeToBuffer(Pointer p0, long p1, long p2, long p3);
    public static native Pointer pbStoreLegacyTextTryDecodeFromBuffer(Pointer p0, long p1, long p2, long p3);
    public static native Pointer pbStoreLegacyBinaryEncodeToBuffer(Pointer p0);
    public static native Pointer pbStoreLegacyBinaryTryDecodeFromBuffer(Pointer p0);
    public static native Pointer pbTimeCreate();
    public static native Pointer pbTimeCreateFrom(Pointer p0);
    public static native Pointer pbTimeTryCreateFromString(Pointer p0);
    public static native Pointer pbTimeNow();
    public static native void pbTimeSetNow(PointerByReference p0);
    public static native boolean pbTimeTryConvertToTimeT(Pointer p0, Pointer p1);
    public static native long pbTimeYear(Pointer p0);
    public static native long pbTimeMonth(Pointer p0);
    public static native long pbTimeDay(Pointer p0);
    public static native long pbTimeHour(Pointer p0);
    public static native long pbTimeMinute(Pointer p0);
    public static native long pbTimeSecond(Pointer p0);
    public static native void pbTimeSetYear(PointerByReference p0, long p1);
    public static native void pbTimeSetMonth(PointerByReference p0, long p1);
    public static native void pbTimeSetDay(PointerByReference p0, long p1);
    public static native void pbTimeSetHour(PointerByReference p0, long p1);
    public static native void pbTimeSetMinute(PointerByReference p0, long p1);
    public static native void pbTimeSetSecond(PointerByReference p0, long p1);
    public static native void pbTimeShiftYears(PointerByReference p0, long p1);
    public static native void pbTimeShiftMonths(PointerByReference p0, long p1);
    public static native void pbTimeShiftDays(PointerByReference p0, long p1);
    public static native void pbTimeShiftHours(PointerByReference p0, long p1);
    public static native void pbTimeShiftMinutes(PointerByReference p0, long p1);
    public static native void pbTimeShiftSeconds(PointerByReference p0, long p1);
    public static native boolean pbTimeValid(Pointer p0);
    public static native boolean pbTimeLeapYear(Pointer p0);
    public static native long pbTimeDaysInMonth(Pointer p0);
    public static native long pbTimeDaysInYear(Pointer p0);
    public static native long pbTimeWeekday(Pointer p0);
    public static native long pbTimeDayOfYear(Pointer p0);
    public static native boolean pbTimeDeltaSeconds(Pointer p0, Pointer p1, LongByReference p2);
    /**
     * The reachability rule for callbacks described at pbSignalableCreate applies equally to this
     * timer trigger callback while native code may still call it.
     */
    public static native Pointer pbTimerCreate(PbJnaTimerTriggerFunc p0, Pointer p1);
    public static native Pointer pbTimerCreateSignal(Pointer p0);
    public static native Pointer pbTimerCreateAlert(Pointer p0);
    public static native Pointer pbTimerCreateBarrier(Pointer p0);
    public static native Pointer pbTimerCreateEventQueue(Pointer p0, Pointer p1);
    public static native boolean pbTimerScheduled(Pointer p0);
    public static native void pbTimerSchedule(Pointer p0, long p1);
    public static native void pbTimerScheduleAt(Pointer p0, long p1);
    public static native void pbTimerScheduleAtTime(Pointer p0, Pointer p1);
    public static native void pbTimerUnschedule(Pointer p0);
    /**
     * Returns the raw long straight from native code, with no conversion on the Java side.
     */
    public static native long pbTimestamp();
    public static native long pb___ExecSystemProcessMemoryUsage();
    public static native Pointer pbVectorCreate();
    public static native long pbVectorLength(Pointer p0);
    public static native Pointer pbVectorObjAt(Pointer p0, long p1);
    public static native void pbVectorAppendObj(PointerByReference p0, Pointer p1);
    public static native Pointer pbModuleName(Pointer p0);
    public static native Pointer pbModuleDescription(Pointer p0);
    public static native Pointer pbModuleVersion(Pointer p0);
    public static native boolean pbModuleHasPersonality(Pointer p0);
    public static native boolean pbModuleRunPersonality(Pointer p0, Pointer p1, Pointer p2);
    public static native Pointer pbModuleSnapshotSorts(Pointer p0);
    public static native Pointer pbModuleSnapshotObjects(Pointer p0);
    public static native Pointer pbModule();
    public static native long pbRuntimeHardware();
    public static native Pointer pbRuntimeHardwareFriendlyName(long p0);
    public static native Pointer pbRuntimeInfo();
    public static native long pbRuntimeOs();
    public static native Pointer pbRuntimeOsFriendlyName(long p0);
    public static native void pb___RuntimePrint(Pointer p0);
    public static native long pbRuntimeVariant();
    public static native Pointer pbRuntimeVariantFriendlyName(long p0);
    public static native Pointer pbRuntimeVersionProductName();
    public static native Pointer pbRuntimeVersionProductFriendlyName();
    public static native Pointer pbRuntimeVersionProductVersion();
    /**
     * Each String argument is passed as a temporary native string for this call only.
     */
    public static native void pb___Abort(String p0, String p1, long p2, String p3);
    public static native Pointer jadptBoxedJobjectFrom(Pointer p0);
    public static native Pointer jadptBoxedJobjectObj(Pointer p0);
    /**
     * When JNIEnv.CURRENT is passed, JNA supplies the calling thread's JNI environment, and the
     * Object argument crosses as a JNI object reference instead of being converted.
     */
    public static native Pointer jadptBoxedJobjectCreate(JNIEnv p0, Object p1);
    /**
     * The result comes back as a Java object reference rather than as a Pointer, so no handle
     * wrapping is needed to use it.
     */
    public static native Object jadptBoxedJobjectValue(Pointer p0);
    /**
     * The Java garbage collector does not manage memory behind a Pointer, so native handles are
     * retained and released only through calls such as these.
     */
    public static native void jadptObjectRetain(Pointer p0);
    public static native void jadptObjectRelease(Pointer p0);
    public static native long jadptObjectRetainCount(Pointer p0);
    public static native boolean jadptObjectReleased(Pointer p0);
    public static native Pointer jadptObjectInitCopy(Pointer p0);
    public static native void jadptObjectCopy(PointerByReference p0, Pointer p1);
    /**
     * Takes the handle by reference, like the other mutators, so the native side can clear or
     * change what the caller's reference holds.
     */
    public static native void jadptObjectCleanup(PointerByReference p0);

}
// CHECKSTYLE:ON: Interface Methods
