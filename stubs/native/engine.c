/*
 * Stand-in for the game engine's native side: the four JNI functions that project code declares
 * native (AsyncPopup's dialog callbacks and GPActivity.onShowAppReviewFailed). The engine would act
 * on the delegate handle; here each call is handed back to the Java recorder
 * com.sandbox.Activity.nativeCall(name, delegate), which records and logs it.
 * Built into libengine.so, which com.sandbox.Activity.ensureLoadLibrary loads.
 */
#include <jni.h>

static void record(JNIEnv *env, const char *name, jlong delegate)
{
    jclass host = (*env)->FindClass(env, "com/sandbox/Activity");
    if (host == NULL)
        return; /* NoClassDefFoundError is pending and surfaces in Java */
    jmethodID call = (*env)->GetStaticMethodID(env, host, "nativeCall", "(Ljava/lang/String;J)V");
    if (call != NULL) {
        jstring jname = (*env)->NewStringUTF(env, name);
        if (jname != NULL) {
            (*env)->CallStaticVoidMethod(env, host, call, jname, delegate);
            (*env)->DeleteLocalRef(env, jname);
        }
    }
    (*env)->DeleteLocalRef(env, host);
}

JNIEXPORT void JNICALL Java_com_sellevan_common_AsyncPopup_onAlertDialogCancel(JNIEnv *env, jclass cls, jlong delegate)
{
    record(env, "onAlertDialogCancel", delegate);
}

JNIEXPORT void JNICALL Java_com_sellevan_common_AsyncPopup_onAlertDialogCancel2(JNIEnv *env, jclass cls, jlong delegate)
{
    record(env, "onAlertDialogCancel2", delegate);
}

JNIEXPORT void JNICALL Java_com_sellevan_common_AsyncPopup_onAlertDialogClose(JNIEnv *env, jclass cls, jlong delegate)
{
    record(env, "onAlertDialogClose", delegate);
}

JNIEXPORT void JNICALL Java_com_sellevan_common_GPActivity_onShowAppReviewFailed(JNIEnv *env, jclass cls, jlong delegate)
{
    record(env, "onShowAppReviewFailed", delegate);
}
