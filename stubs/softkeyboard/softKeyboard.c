/*
 * Stand-in for the password keyboard's native library libsoftKeyboard (not the maker's library): the three natives
 * of com.ralvilix.softkeyboard.input.CodeTableUtil. A seed is the number it is made from; the code table of a seed
 * is a permutation of the keys a password keyboard types, each kind within itself (digits, small letters, capitals),
 * by a Fisher-Yates shuffle driven by an LCG that starts from the seed's characters. The gateway stand-in
 * (stubs/gateway/CodeTable.java) makes the same table to map a password back. The Maven build compiles this file
 * into target/native/libsoftKeyboard.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>

static const char KEYS[] = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
#define KEY_COUNT 62

JNIEXPORT jstring JNICALL Java_com_ralvilix_softkeyboard_input_CodeTableUtil_nativeGenCodeTableSeed(
        JNIEnv *env, jclass type, jint seed) {
    char text[16];
    snprintf(text, sizeof text, "%d", (int) seed);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_com_ralvilix_softkeyboard_input_CodeTableUtil_nativeGenCodeTable(
        JNIEnv *env, jclass type, jstring seed) {
    static const int kinds[] = {10, 26, 26};
    jchar table[KEY_COUNT];
    uint32_t h = 0;
    int start = 0;
    for (int i = 0; i < KEY_COUNT; i++) table[i] = (jchar) KEYS[i];
    if (seed != NULL) {
        jsize n = (*env)->GetStringLength(env, seed);
        const jchar *s = (*env)->GetStringChars(env, seed, NULL);
        for (jsize i = 0; i < n; i++) h = h * 31u + s[i];
        (*env)->ReleaseStringChars(env, seed, s);
    }
    for (int k = 0; k < 3; k++) {
        for (int i = kinds[k] - 1; i > 0; i--) {
            h = h * 1664525u + 1013904223u;
            int j = (int) ((h >> 16) % (uint32_t) (i + 1));
            jchar x = table[start + i];
            table[start + i] = table[start + j];
            table[start + j] = x;
        }
        start += kinds[k];
    }
    return (*env)->NewString(env, table, KEY_COUNT);
}

/* The key's code in the table; a key the table has no place for stays itself. */
JNIEXPORT jchar JNICALL Java_com_ralvilix_softkeyboard_input_CodeTableUtil_nativeParseCode(
        JNIEnv *env, jclass type, jchar text, jstring codeTable) {
    jchar out = text;
    if (codeTable == NULL) return out;
    jsize n = (*env)->GetStringLength(env, codeTable);
    const jchar *t = (*env)->GetStringChars(env, codeTable, NULL);
    for (int i = 0; i < KEY_COUNT && i < n; i++) {
        if ((jchar) KEYS[i] == text) {
            out = t[i];
            break;
        }
    }
    (*env)->ReleaseStringChars(env, codeTable, t);
    return out;
}
