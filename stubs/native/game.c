/*
 * Stand-in for the native game (the C++ engine and the game on it are not rebuilt here): each
 * native method that the Java side declares reports its name and arguments as one line through
 * Java's System.out. There is no game logic.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *fmt, ...)
{
	char line[1024];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(line, sizeof line, fmt, ap);
	va_end(ap);
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* "name n id:x,y id:x,y ..." for the touch methods that take every pointer */
static void reportPointers(JNIEnv *env, const char *name, jintArray ids, jfloatArray xs, jfloatArray ys, jint size)
{
	char line[1024];
	int len = snprintf(line, sizeof line, "%s %d", name, size);
	jint *id = (*env)->GetIntArrayElements(env, ids, NULL);
	jfloat *x = (*env)->GetFloatArrayElements(env, xs, NULL);
	jfloat *y = (*env)->GetFloatArrayElements(env, ys, NULL);
	for (int i = 0; i < size && len < (int)sizeof line; ++i)
		len += snprintf(line + len, sizeof line - len, " %d:%.1f,%.1f", id[i], x[i], y[i]);
	(*env)->ReleaseIntArrayElements(env, ids, id, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, xs, x, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, ys, y, JNI_ABORT);
	report(env, "%s", line);
}

JNIEXPORT void JNICALL Java_com_framework_OGLActivity_nativeMsg(JNIEnv *env, jobject self, jint res)
{
	report(env, "nativeMsg %d", res);
}

JNIEXPORT jstring JNICALL Java_com_framework_OGLActivity_nativeStr(JNIEnv *env, jobject self, jint type)
{
	char str[32];
	snprintf(str, sizeof str, "game string %d", type);
	report(env, "nativeStr %d", type);
	return (*env)->NewStringUTF(env, str);
}

JNIEXPORT void JNICALL Java_com_framework_OGLView_nativeSetPath(JNIEnv *env, jobject self, jstring pname)
{
	const char *path = (*env)->GetStringUTFChars(env, pname, NULL);
	report(env, "nativeSetPath %s", path);
	(*env)->ReleaseStringUTFChars(env, pname, path);
}

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeInit(JNIEnv *env, jobject self, jint width, jint height)
{
	report(env, "nativeInit %d %d", width, height);
}

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeTouchBegin(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y, jint size)
{
	report(env, "nativeTouchBegin %d %.1f %.1f %d", id, x, y, size);
}

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeTouchEnd(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y, jint size)
{
	report(env, "nativeTouchEnd %d %.1f %.1f %d", id, x, y, size);
}

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeTouchMove(JNIEnv *env, jobject self, jintArray ids, jfloatArray xs, jfloatArray ys, jint size)
{
	reportPointers(env, "nativeTouchMove", ids, xs, ys, size);
}

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeTouchCancel(JNIEnv *env, jobject self, jintArray ids, jfloatArray xs, jfloatArray ys, jint size)
{
	reportPointers(env, "nativeTouchCancel", ids, xs, ys, size);
}

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeKeyDown(JNIEnv *env, jobject self, jint keyCode)
{
	report(env, "nativeKeyDown %d", keyCode);
}

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeDraw(JNIEnv *env, jobject self)
{
	report(env, "nativeDraw");
}

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativePause(JNIEnv *env, jobject self)
{
	report(env, "nativePause");
}

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeResume(JNIEnv *env, jobject self)
{
	report(env, "nativeResume");
}

JNIEXPORT void JNICALL Java_com_framework_Cocos2dxAccelerometer_nativeOnSensorChanged(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z, jlong timestamp)
{
	report(env, "nativeOnSensorChanged %.1f %.1f %.1f %lld", x, y, z, (long long)timestamp);
}
