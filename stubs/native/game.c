/*
 * Stand-in for the game's native library (the game engine, not rebuilt here).
 * Each JNI function that the Java side calls prints one line naming the call and its arguments
 * through the JVM's System.out; navtiveInit answers true.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...) {
    char line[1024];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass stream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* say() with one Java string argument, printed as "(null)" when it is null */
static void sayString(JNIEnv *env, const char *fmt, jint number, jstring text) {
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    say(env, fmt, number, chars ? chars : "(null)");
    if (chars) (*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_garlavel_library_analyticssdk_PPAnalytics_nativeInit(JNIEnv *env, jobject self) {
    say(env, "native: PPAnalytics.nativeInit()");
}

JNIEXPORT void JNICALL Java_com_garlavel_library_ares_IFAres_nativeInit(JNIEnv *env, jobject self) {
    say(env, "native: IFAres.nativeInit()");
}

JNIEXPORT void JNICALL Java_com_garlavel_library_ares_IFAres_nativeOnPayResult(JNIEnv *env, jobject self,
        jint flag, jstring result) {
    sayString(env, "native: IFAres.nativeOnPayResult(%d, %s)", flag, result);
}

JNIEXPORT jboolean JNICALL Java_com_garlavel_library_ares_ads_IFAdsManager_navtiveInit(JNIEnv *env, jobject self) {
    say(env, "native: IFAdsManager.navtiveInit()");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_garlavel_library_ares_ads_IFAdsManager_onAdsExpanded(JNIEnv *env, jobject self, jint type) {
    say(env, "native: IFAdsManager.onAdsExpanded(%d)", type);
}

JNIEXPORT void JNICALL Java_com_garlavel_library_ares_ads_IFAdsManager_onAdsCollapsed(JNIEnv *env, jobject self, jint type) {
    say(env, "native: IFAdsManager.onAdsCollapsed(%d)", type);
}

JNIEXPORT void JNICALL Java_com_garlavel_library_ares_ads_IFAdsManager_onAdsClicked(JNIEnv *env, jobject self, jint type) {
    say(env, "native: IFAdsManager.onAdsClicked(%d)", type);
}

JNIEXPORT void JNICALL Java_com_garlavel_library_ares_ads_IFAdsManager_onAdsLoaded(JNIEnv *env, jobject self, jint type) {
    say(env, "native: IFAdsManager.onAdsLoaded(%d)", type);
}

JNIEXPORT void JNICALL Java_com_garlavel_library_ares_ads_IFAdsManager_onAdsFailed(JNIEnv *env, jobject self,
        jint type, jstring msg) {
    sayString(env, "native: IFAdsManager.onAdsFailed(%d, %s)", type, msg);
}

JNIEXPORT void JNICALL Java_com_garlavel_library_ares_ads_IFAdsManager_onAdsRewarded(JNIEnv *env, jobject self,
        jstring name, jint amount, jboolean verified) {
    const char *chars = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    say(env, "native: IFAdsManager.onAdsRewarded(%s, %d, %s)", chars ? chars : "(null)", amount,
        verified ? "true" : "false");
    if (chars) (*env)->ReleaseStringUTFChars(env, name, chars);
}
