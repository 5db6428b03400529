/*
 * Stand-in for the native library ndkfoo that FrameworkFactory loads: built by the Maven build
 * for the machine it runs on. It answers with plain text and starts no framework of its own
 * (the bundle named in assets/zenlavia.properties carries it).
 */
#include <stdio.h>
#include <jni.h>

static jstring answer(JNIEnv *env, const char *who, jint key) {
    char text[64];
    snprintf(text, sizeof text, "ndkfoo %s %d", who, (int) key);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_org_zenlavia_app_FrameworkFactory_FromJNI(JNIEnv *env, jclass cls, jint key) {
    return answer(env, "framework", key);
}

JNIEXPORT jstring JNICALL Java_org_zenlavia_app_FrameworkFactory_appFromJNI(JNIEnv *env, jclass cls, jint key) {
    return answer(env, "app", key);
}

JNIEXPORT jobject JNICALL Java_org_zenlavia_app_FrameworkFactory_startFramework(JNIEnv *env, jobject self) {
    return NULL;
}
