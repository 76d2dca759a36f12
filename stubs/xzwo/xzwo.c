/*
 * Stand-in for the native library "xzwo", which cannot be had.
 *
 * PbJnaLibrary._startup() registers every native that PbJnaLibrary declares, so every one of them
 * is here. The ones the project calls do real work: a monotonic timestamp, the resident memory of
 * this process, ref-counted boxes of Java objects and ref-counted signalables. pbSignalableSignal
 * is the host's part, for tests and examples: it signals a signalable as the native side would.
 * Every other function only aborts with its name if it is ever called.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <time.h>
#include <unistd.h>

typedef struct XzwoObj {
    long refs;
    void (*destroy)(struct XzwoObj *obj);
} XzwoObj;

typedef struct {
    XzwoObj obj;
    JavaVM *vm;
    jobject ref;
} XzwoBox;

typedef struct {
    XzwoObj obj;
    void (*callback)(void *closure);
    XzwoObj *closure;
} XzwoSignalable;

static void xzwoRelease(XzwoObj *obj)
{
    if (obj != NULL && __atomic_sub_fetch(&obj->refs, 1, __ATOMIC_ACQ_REL) == 0) {
        obj->destroy(obj);
        free(obj);
    }
}

static void *xzwoCreate(size_t size, void (*destroy)(XzwoObj *obj))
{
    XzwoObj *obj = calloc(1, size);
    if (obj == NULL) {
        abort();
    }
    obj->refs = 1;
    obj->destroy = destroy;
    return obj;
}

jlong pbTimestamp(void)
{
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    return (jlong) now.tv_sec * 1000 + now.tv_nsec / 1000000;
}

jlong pb___ExecSystemProcessMemoryUsage(void)
{
    long size = 0, resident = 0;
    FILE *statm = fopen("/proc/self/statm", "r");
    if (statm != NULL) {
        if (fscanf(statm, "%ld %ld", &size, &resident) != 2) {
            resident = 0;
        }
        fclose(statm);
    }
    return (jlong) resident * sysconf(_SC_PAGESIZE);
}

static void xzwoBoxDestroy(XzwoObj *obj)
{
    XzwoBox *box = (XzwoBox *) obj;
    JNIEnv *env;
    if ((*box->vm)->GetEnv(box->vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK
        && (*box->vm)->AttachCurrentThread(box->vm, (void **) &env, NULL) != JNI_OK) {
        return;
    }
    (*env)->DeleteGlobalRef(env, box->ref);
}

XzwoObj *jadptBoxedJobjectCreate(JNIEnv *env, jobject value)
{
    XzwoBox *box = xzwoCreate(sizeof(XzwoBox), xzwoBoxDestroy);
    (*env)->GetJavaVM(env, &box->vm);
    box->ref = (*env)->NewGlobalRef(env, value);
    return &box->obj;
}

jobject jadptBoxedJobjectValue(XzwoObj *obj)
{
    return ((XzwoBox *) obj)->ref;
}

static void xzwoSignalableDestroy(XzwoObj *obj)
{
    xzwoRelease(((XzwoSignalable *) obj)->closure);
}

XzwoObj *pbSignalableCreate(void (*callback)(void *closure), XzwoObj *closure)
{
    XzwoSignalable *signalable = xzwoCreate(sizeof(XzwoSignalable), xzwoSignalableDestroy);
    signalable->callback = callback;
    signalable->closure = closure;
    if (closure != NULL) {
        __atomic_add_fetch(&closure->refs, 1, __ATOMIC_ACQ_REL);
    }
    return &signalable->obj;
}

void pbSignalableSignal(XzwoObj *obj)
{
    XzwoSignalable *signalable = (XzwoSignalable *) obj;
    signalable->callback(signalable->closure);
}

void jadptObjectCleanup(XzwoObj **obj)
{
    xzwoRelease(*obj);
    *obj = NULL;
}

#define XZWO_ABORTS(name) void name(void) { fprintf(stderr, "xzwo stand-in: %s is not available\n", #name); abort(); }

XZWO_ABORTS(pbObjCompare)
XZWO_ABORTS(pbObjToString)
XZWO_ABORTS(pb___ObjUnique)
XZWO_ABORTS(pb___ThreadEncapsulateBegin)
XZWO_ABORTS(pb___ThreadEncapsulateEnd)
XZWO_ABORTS(pbStringFrom)
XZWO_ABORTS(pbStringObj)
XZWO_ABORTS(pbStringCreate)
XZWO_ABORTS(pbStringCreateFromCstr)
XZWO_ABORTS(pbStringCreateFromUtf8)
XZWO_ABORTS(pbStringConvertToCstr)
XZWO_ABORTS(pbStringCreateFromCharsCopy)
XZWO_ABORTS(pbStringLength)
XZWO_ABORTS(pbStringBacking)
XZWO_ABORTS(pbByteSourceEnd)
XZWO_ABORTS(pbByteSourceError)
XZWO_ABORTS(pbByteSourceRead)
XZWO_ABORTS(pbByteSourceReadBytes)
XZWO_ABORTS(pbByteSinkWriteBytes)
XZWO_ABORTS(pbByteSinkError)
XZWO_ABORTS(pbByteSinkFlush)
XZWO_ABORTS(pbBufferCreate)
XZWO_ABORTS(pbBufferCreateFrom)
XZWO_ABORTS(pbBufferCreateFromBytesCopy)
XZWO_ABORTS(pbBufferClear)
XZWO_ABORTS(pbBufferLength)
XZWO_ABORTS(pbBufferBacking)
XZWO_ABORTS(pbBufferReadBytes)
XZWO_ABORTS(pbBufferWriteBytes)
XZWO_ABORTS(pbBufferAppendBytes)
XZWO_ABORTS(pbEncoderCreate)
XZWO_ABORTS(pbEncoderEncodeStore)
XZWO_ABORTS(pbEncoderBuffer)
XZWO_ABORTS(pbFlagsetCreate)
XZWO_ABORTS(pbFlagsetFlag)
XZWO_ABORTS(pbFlagsetHasFlag)
XZWO_ABORTS(pbFlagsetSetFlag)
XZWO_ABORTS(pbFlagsetDelFlag)
XZWO_ABORTS(pbFlagsetGenerate)
XZWO_ABORTS(pbFlagsetParse)
XZWO_ABORTS(pbIdentifierCreate)
XZWO_ABORTS(pbIdentifierTryCreateFromBuffer)
XZWO_ABORTS(pbIdentifierTryCreateFromString)
XZWO_ABORTS(pbIdentifierBuffer)
XZWO_ABORTS(pbIdentifierString)
XZWO_ABORTS(pbStoreCreate)
XZWO_ABORTS(pbStoreCreateFrom)
XZWO_ABORTS(pbStoreClear)
XZWO_ABORTS(pbStoreLength)
XZWO_ABORTS(pbStoreAddressAt)
XZWO_ABORTS(pbStoreValueAt)
XZWO_ABORTS(pbStoreHasValueAt)
XZWO_ABORTS(pbStoreSetValueAt)
XZWO_ABORTS(pbStoreValueBoolAt)
XZWO_ABORTS(pbStoreSetValueBoolAt)
XZWO_ABORTS(pbStoreValueIntAt)
XZWO_ABORTS(pbStoreSetValueIntAt)
XZWO_ABORTS(pbStoreStoreAt)
XZWO_ABORTS(pbStoreSetStoreAt)
XZWO_ABORTS(pbStoreHasAddress)
XZWO_ABORTS(pbStoreValue)
XZWO_ABORTS(pbStoreHasValue)
XZWO_ABORTS(pbStoreSetValue)
XZWO_ABORTS(pbStoreValueBool)
XZWO_ABORTS(pbStoreSetValueBool)
XZWO_ABORTS(pbStoreValueInt)
XZWO_ABORTS(pbStoreSetValueInt)
XZWO_ABORTS(pbStoreStore)
XZWO_ABORTS(pbStoreSetStore)
XZWO_ABORTS(pbStoreLegacyTextTryEncodeToBuffer)
XZWO_ABORTS(pbStoreLegacyTextTryDecodeFromBuffer)
XZWO_ABORTS(pbStoreLegacyBinaryEncodeToBuffer)
XZWO_ABORTS(pbStoreLegacyBinaryTryDecodeFromBuffer)
XZWO_ABORTS(pbTimeCreate)
XZWO_ABORTS(pbTimeCreateFrom)
XZWO_ABORTS(pbTimeTryCreateFromString)
XZWO_ABORTS(pbTimeNow)
XZWO_ABORTS(pbTimeSetNow)
XZWO_ABORTS(pbTimeTryConvertToTimeT)
XZWO_ABORTS(pbTimeYear)
XZWO_ABORTS(pbTimeMonth)
XZWO_ABORTS(pbTimeDay)
XZWO_ABORTS(pbTimeHour)
XZWO_ABORTS(pbTimeMinute)
XZWO_ABORTS(pbTimeSecond)
XZWO_ABORTS(pbTimeSetYear)
XZWO_ABORTS(pbTimeSetMonth)
XZWO_ABORTS(pbTimeSetDay)
XZWO_ABORTS(pbTimeSetHour)
XZWO_ABORTS(pbTimeSetMinute)
XZWO_ABORTS(pbTimeSetSecond)
XZWO_ABORTS(pbTimeShiftYears)
XZWO_ABORTS(pbTimeShiftMonths)
XZWO_ABORTS(pbTimeShiftDays)
XZWO_ABORTS(pbTimeShiftHours)
XZWO_ABORTS(pbTimeShiftMinutes)
XZWO_ABORTS(pbTimeShiftSeconds)
XZWO_ABORTS(pbTimeValid)
XZWO_ABORTS(pbTimeLeapYear)
XZWO_ABORTS(pbTimeDaysInMonth)
XZWO_ABORTS(pbTimeDaysInYear)
XZWO_ABORTS(pbTimeWeekday)
XZWO_ABORTS(pbTimeDayOfYear)
XZWO_ABORTS(pbTimeDeltaSeconds)
XZWO_ABORTS(pbTimerCreate)
XZWO_ABORTS(pbTimerCreateSignal)
XZWO_ABORTS(pbTimerCreateAlert)
XZWO_ABORTS(pbTimerCreateBarrier)
XZWO_ABORTS(pbTimerCreateEventQueue)
XZWO_ABORTS(pbTimerScheduled)
XZWO_ABORTS(pbTimerSchedule)
XZWO_ABORTS(pbTimerScheduleAt)
XZWO_ABORTS(pbTimerScheduleAtTime)
XZWO_ABORTS(pbTimerUnschedule)
XZWO_ABORTS(pbVectorCreate)
XZWO_ABORTS(pbVectorLength)
XZWO_ABORTS(pbVectorObjAt)
XZWO_ABORTS(pbVectorAppendObj)
XZWO_ABORTS(pbModuleName)
XZWO_ABORTS(pbModuleDescription)
XZWO_ABORTS(pbModuleVersion)
XZWO_ABORTS(pbModuleHasPersonality)
XZWO_ABORTS(pbModuleRunPersonality)
XZWO_ABORTS(pbModuleSnapshotSorts)
XZWO_ABORTS(pbModuleSnapshotObjects)
XZWO_ABORTS(pbModule)
XZWO_ABORTS(pbRuntimeHardware)
XZWO_ABORTS(pbRuntimeHardwareFriendlyName)
XZWO_ABORTS(pbRuntimeInfo)
XZWO_ABORTS(pbRuntimeOs)
XZWO_ABORTS(pbRuntimeOsFriendlyName)
XZWO_ABORTS(pb___RuntimePrint)
XZWO_ABORTS(pbRuntimeVariant)
XZWO_ABORTS(pbRuntimeVariantFriendlyName)
XZWO_ABORTS(pbRuntimeVersionProductName)
XZWO_ABORTS(pbRuntimeVersionProductFriendlyName)
XZWO_ABORTS(pbRuntimeVersionProductVersion)
XZWO_ABORTS(pb___Abort)
XZWO_ABORTS(jadptBoxedJobjectFrom)
XZWO_ABORTS(jadptBoxedJobjectObj)
XZWO_ABORTS(jadptObjectRetain)
XZWO_ABORTS(jadptObjectRelease)
XZWO_ABORTS(jadptObjectRetainCount)
XZWO_ABORTS(jadptObjectReleased)
XZWO_ABORTS(jadptObjectInitCopy)
XZWO_ABORTS(jadptObjectCopy)
