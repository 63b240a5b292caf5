/*
 * Stand-in for the native game code that loads the ad SDK's JNI bridge (a host is not rebuilt
 * here): the library "ralnetro". nativeInit activates the bridge through JNI, and each placement
 * callback leaves a trace line through android.util.Log (tag "ralnetro"):
 * event|placementId, and for a click or dismiss |type|params joined with ",".
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void trace(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "ralnetro"),
                                (*env)->NewStringUTF(env, line));
}

static void append(JNIEnv *env, char *line, size_t size, const char *separator, jstring text) {
    strncat(line, separator, size - strlen(line) - 1);
    if (text == NULL) {
        strncat(line, "null", size - strlen(line) - 1);
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    strncat(line, chars, size - strlen(line) - 1);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

static void placement(JNIEnv *env, const char *event, jstring placementId) {
    char line[1024] = "";
    strncat(line, event, sizeof(line) - 1);
    append(env, line, sizeof(line), "|", placementId);
    trace(env, line);
}

static void request(JNIEnv *env, const char *event, jstring placementId, jint type, jobjectArray params) {
    char line[1024] = "";
    char code[16];
    strncat(line, event, sizeof(line) - 1);
    append(env, line, sizeof(line), "|", placementId);
    snprintf(code, sizeof(code), "|%d|", (int) type);
    strncat(line, code, sizeof(line) - strlen(line) - 1);
    jsize count = params == NULL ? 0 : (*env)->GetArrayLength(env, params);
    for (jsize i = 0; i < count; i++) {
        append(env, line, sizeof(line), i == 0 ? "" : ",", (jstring) (*env)->GetObjectArrayElement(env, params, i));
    }
    trace(env, line);
}

JNIEXPORT void JNICALL Java_io_ralnetro_android_jni_RalneTroJniSupport_nativeInit(JNIEnv *env, jclass cls) {
    jmethodID activate = (*env)->GetStaticMethodID(env, cls, "activate", "()V");
    (*env)->CallStaticVoidMethod(env, cls, activate);
}

JNIEXPORT void JNICALL Java_io_ralnetro_android_jni_RalneTroJniSupport_onPlacementContentReady(
        JNIEnv *env, jclass cls, jstring placementId) {
    placement(env, "onPlacementContentReady", placementId);
}

JNIEXPORT void JNICALL Java_io_ralnetro_android_jni_RalneTroJniSupport_onPlacementContentNone(
        JNIEnv *env, jclass cls, jstring placementId) {
    placement(env, "onPlacementContentNone", placementId);
}

JNIEXPORT void JNICALL Java_io_ralnetro_android_jni_RalneTroJniSupport_onPlacementContentShow(
        JNIEnv *env, jclass cls, jstring placementId) {
    placement(env, "onPlacementContentShow", placementId);
}

JNIEXPORT void JNICALL Java_io_ralnetro_android_jni_RalneTroJniSupport_onPlacementContentClose(
        JNIEnv *env, jclass cls, jstring placementId) {
    placement(env, "onPlacementContentClose", placementId);
}

JNIEXPORT void JNICALL Java_io_ralnetro_android_jni_RalneTroJniSupport_onPlacementContentClick(
        JNIEnv *env, jclass cls, jstring placementId, jint type, jobjectArray params) {
    request(env, "onPlacementContentClick", placementId, type, params);
}

JNIEXPORT void JNICALL Java_io_ralnetro_android_jni_RalneTroJniSupport_onPlacementContentDismiss(
        JNIEnv *env, jclass cls, jstring placementId, jint type, jobjectArray params) {
    request(env, "onPlacementContentDismiss", placementId, type, params);
}
