/*
 * Stand-in for the account-opening plug-in's native library libralvilixOpenAccountrelease (not the maker's library):
 * DataProvider.getMessage, which the opening page's bridge (MessagePlugin.getMessage) calls with the URL-encoded card
 * number it is to carry. No opening server can be had here to agree any other form with, so the message is the card as
 * handed. The Maven build compiles this file into target/native/libralvilixOpenAccountrelease.so.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_cn_com_ralvilix_chinastockopenaccount_DataProvider_getMessage(
        JNIEnv *env, jobject self, jobject context, jobjectArray params) {
    if (params == NULL || (*env)->GetArrayLength(env, params) == 0) return (*env)->NewStringUTF(env, "");
    return (jstring) (*env)->GetObjectArrayElement(env, params, 0);
}
