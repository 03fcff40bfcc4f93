/*
 * Stand-in for the app's native library `keys`: it answers the addresses of the local stand-in
 * server (stubs/host), built from the one build setting stub.server in pom.xml (STUB_SERVER).
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_ralnodor_christmassticker_activity_SplashActivity_gethosturl(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, STUB_SERVER "/ads");
}

JNIEXPORT jstring JNICALL
Java_com_ralnodor_christmassticker_activity_MainActivity_getmainurl(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, STUB_SERVER "/packs");
}

JNIEXPORT jstring JNICALL
Java_com_ralnodor_christmassticker_activity_MainActivity_getcontenturl1(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, STUB_SERVER "/photos/");
}
