/*
 * Stand-in for the game's native library libcocos2dcpp.so (the C++ game is not here).
 * The store checks answer from the Java system property "appstore" ("google", "amazon"),
 * read at each call. The callbacks into the game are printed and appended, each followed by
 * ';', to the system property "native.calls", where a test can read them.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jclass systemClass(JNIEnv *env) {
	return (*env)->FindClass(env, "java/lang/System");
}

static jstring getProperty(JNIEnv *env, const char *name) {
	jclass system = systemClass(env);
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
}

static jboolean isStore(JNIEnv *env, const char *store) {
	jstring value = getProperty(env, "appstore");
	if (value == NULL)
		return JNI_FALSE;
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	jboolean same = strcmp(chars, store) == 0;
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return same;
}

static void record(JNIEnv *env, const char *call) {
	jclass system = systemClass(env);
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	char line[128];
	snprintf(line, sizeof line, "cocos2dcpp: %s", call);
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));

	jstring calls = getProperty(env, "native.calls");
	const char *before = calls == NULL ? "" : (*env)->GetStringUTFChars(env, calls, NULL);
	size_t size = strlen(before) + strlen(call) + 2;
	char after[size];
	snprintf(after, size, "%s%s;", before, call);
	if (calls != NULL)
		(*env)->ReleaseStringUTFChars(env, calls, before);
	jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, system, set, (*env)->NewStringUTF(env, "native.calls"), (*env)->NewStringUTF(env, after));
}

JNIEXPORT jboolean JNICALL Java_com_velmeria_bubblebreakerfree_BubbleBreakerFree_isGooglePlayVersion(JNIEnv *env, jclass cls) {
	return isStore(env, "google");
}

JNIEXPORT jboolean JNICALL Java_com_velmeria_bubblebreakerfree_BubbleBreakerFree_isAmazonVersion(JNIEnv *env, jclass cls) {
	return isStore(env, "amazon");
}

JNIEXPORT void JNICALL Java_com_velmeria_bubblebreakerfree_AdManager_onCallBackAdsStart(JNIEnv *env, jclass cls) {
	record(env, "onCallBackAdsStart");
}

JNIEXPORT void JNICALL Java_com_velmeria_bubblebreakerfree_AdManager_onCallBackAdsEnd(JNIEnv *env, jclass cls) {
	record(env, "onCallBackAdsEnd");
}

JNIEXPORT void JNICALL Java_com_velmeria_bubblebreakerfree_AmazonInAppObserver_displayDialog(JNIEnv *env, jclass cls, jint id) {
	char call[32];
	snprintf(call, sizeof call, "displayDialog(%d)", (int) id);
	record(env, call);
}

JNIEXPORT void JNICALL Java_com_velmeria_bubblebreakerfree_AmazonInAppObserver_onPurchaseUpdated(JNIEnv *env, jclass cls) {
	record(env, "onPurchaseUpdated");
}
