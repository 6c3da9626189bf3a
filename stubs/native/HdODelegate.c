/* Stand-in for the native engine library HdODelegate.v2.5, which is not rebuilt here: each of
   JNILib's natives returns 0 (success) and reports its call with its arguments as one line on
   Java's System.out, such as "engine: OnKeyboard 10", so that a run shows what reached the engine. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static jint report(JNIEnv *env, const char *format, ...)
{
  va_list args;
  va_start(args, format);
  int size = vsnprintf(NULL, 0, format, args) + 1;
  va_end(args);
  char *line = malloc(size);
  va_start(args, format);
  vsnprintf(line, size, format, args);
  va_end(args);

  jclass system = (*env)->FindClass(env, "java/lang/System");
  jobject out = (*env)->GetStaticObjectField(env, system,
      (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
  jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
  (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
  free(line);
  return 0;
}

/* A Java string's characters, or "null"; give them back with release. */
static const char *chars(JNIEnv *env, jstring text)
{
  return text ? (*env)->GetStringUTFChars(env, text, NULL) : "null";
}

static void release(JNIEnv *env, jstring text, const char *characters)
{
  if (text)
    (*env)->ReleaseStringUTFChars(env, text, characters);
}

static const char *flag(jboolean value)
{
  return value ? "true" : "false";
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_SetTilt(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
  return report(env, "engine: SetTilt %g %g %g", x, y, z);
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_OnSurfaceChanged(JNIEnv *env, jclass cls, jint width, jint height)
{
  return report(env, "engine: OnSurfaceChanged %d %d", width, height);
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_RenderWorld(JNIEnv *env, jclass cls)
{
  return report(env, "engine: RenderWorld");
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_IncomingOSMessage(JNIEnv *env, jclass cls, jint message, jfloat x, jfloat y, jint index, jint count)
{
  return report(env, "engine: IncomingOSMessage %d %g %g %d %d", message, x, y, index, count);
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_OnKeyboard(JNIEnv *env, jclass cls, jint key)
{
  return report(env, "engine: OnKeyboard %d", key);
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_OnSaveDatas(JNIEnv *env, jclass cls)
{
  return report(env, "engine: OnSaveDatas");
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_LoadWorld(JNIEnv *env, jclass cls, jint width, jint height, jboolean multitouch, jboolean accelerometer, jstring path, jobject assets)
{
  const char *characters = chars(env, path);
  report(env, "engine: LoadWorld %d %d %s %s %s", width, height, flag(multitouch), flag(accelerometer), characters);
  release(env, path, characters);
  return 0;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_UnloadWorld(JNIEnv *env, jclass cls)
{
  return report(env, "engine: UnloadWorld");
}

JNIEXPORT void JNICALL Java_com_melnovex_JNILib_HttpHandleResponse(JNIEnv *env, jclass cls, jboolean success, jstring response, jlong function, jlong params)
{
  const char *characters = chars(env, response);
  report(env, "engine: HttpHandleResponse %s %s %lld %lld", flag(success), characters, (long long) function, (long long) params);
  release(env, response, characters);
}

JNIEXPORT void JNICALL Java_com_melnovex_JNILib_LogFromC(JNIEnv *env, jclass cls, jstring message)
{
  const char *characters = chars(env, message);
  report(env, "engine: LogFromC %s", characters);
  release(env, message, characters);
}

JNIEXPORT void JNICALL Java_com_melnovex_JNILib_LogFromCpp(JNIEnv *env, jclass cls, jstring message)
{
  const char *characters = chars(env, message);
  report(env, "engine: LogFromCpp %s", characters);
  release(env, message, characters);
}
