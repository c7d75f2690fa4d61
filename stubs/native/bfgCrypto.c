/* Stands in for the game engine's native library libbfgCrypto behind com.telbelor.Callback.
 * It keeps the engine's small state (the port purchase flag, starting unpaid; the session count),
 * answers config keys and string ids plainly, and reports every call with Log.i("Engine", ...). */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int port_iap_pur = 0;
static int session_count = 0;

static void engineLog(JNIEnv *env, const char *msg) {
  jclass log = (*env)->FindClass(env, "android/util/Log");
  jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
  (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, msg));
}

static void logStr(JNIEnv *env, const char *name, jstring s) {
  char buf[2048];
  const char *c = s ? (*env)->GetStringUTFChars(env, s, 0) : "null";
  snprintf(buf, sizeof buf, "%s %s", name, c);
  if (s) (*env)->ReleaseStringUTFChars(env, s, c);
  engineLog(env, buf);
}

static void logInt(JNIEnv *env, const char *name, int v) {
  char buf[256];
  snprintf(buf, sizeof buf, "%s %d", name, v);
  engineLog(env, buf);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
  JNIEnv *env;
  session_count++; /* each start of the game is a session */
  if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) == JNI_OK) logInt(env, "JNI_OnLoad session", session_count);
  return JNI_VERSION_1_6;
}

#define CB(ret, name) JNIEXPORT ret JNICALL Java_com_telbelor_Callback_##name

CB(jstring, getConfigInfo)(JNIEnv *env, jclass c, jstring key) {
  logStr(env, "getConfigInfo", key);
  const char *k = (*env)->GetStringUTFChars(env, key, 0);
  const char *v = !strcmp(k, "support.url") ? "support@studio.example"
                : !strcmp(k, "notEngine.gameName") ? "Telbelor"
                : !strcmp(k, "application.gameId") ? "telbelor" : "";
  (*env)->ReleaseStringUTFChars(env, key, k);
  return (*env)->NewStringUTF(env, v);
}

CB(jstring, GetCurrentProfile)(JNIEnv *env, jclass c) { engineLog(env, "GetCurrentProfile"); return (*env)->NewStringUTF(env, "Player"); }
CB(jint, GetCountSession)(JNIEnv *env, jclass c) { logInt(env, "GetCountSession", session_count); return session_count; }
CB(jboolean, GetPortIapPur)(JNIEnv *env, jclass c) { logInt(env, "GetPortIapPur", port_iap_pur); return port_iap_pur ? JNI_TRUE : JNI_FALSE; }
CB(jboolean, IsPortIapPur)(JNIEnv *env, jclass c) { logInt(env, "IsPortIapPur", port_iap_pur); return port_iap_pur ? JNI_TRUE : JNI_FALSE; }
CB(void, SetPortIapPur)(JNIEnv *env, jclass c, jint v) { port_iap_pur = v; logInt(env, "SetPortIapPur", v); }
CB(jboolean, IsSandBoxMode)(JNIEnv *env, jclass c) { engineLog(env, "IsSandBoxMode 0"); return JNI_FALSE; }
CB(jstring, getABTestID)(JNIEnv *env, jclass c) { engineLog(env, "getABTestID"); return (*env)->NewStringUTF(env, "A"); }
CB(jstring, getStringById)(JNIEnv *env, jclass c, jstring id) { logStr(env, "getStringById", id); return id; }
CB(jstring, getCurrentLocation)(JNIEnv *env, jclass c) { engineLog(env, "getCurrentLocation"); return (*env)->NewStringUTF(env, "rm_menu"); }
CB(jint, getUserId)(JNIEnv *env, jclass c) { engineLog(env, "getUserId"); return 1; }

/* Event keys name themselves without their "SE_" prefix, e.g. SE_LevelUp -> LevelUp. */
CB(jstring, getEventName)(JNIEnv *env, jclass c, jstring ev) {
  logStr(env, "getEventName", ev);
  const char *k = (*env)->GetStringUTFChars(env, ev, 0);
  jstring r = (*env)->NewStringUTF(env, strncmp(k, "SE_", 3) ? k : k + 3);
  (*env)->ReleaseStringUTFChars(env, ev, k);
  return r;
}

CB(void, purchaseResult)(JNIEnv *env, jclass c, jboolean b) { engineLog(env, b ? "purchaseResult true" : "purchaseResult false"); }
CB(void, sendSignCallBackInfo)(JNIEnv *env, jclass c, jstring s) { logStr(env, "sendSignCallBackInfo", s); }
CB(void, backCallPurchaseItem)(JNIEnv *env, jclass c, jstring s) { logStr(env, "backCallPurchaseItem", s); }
CB(void, backCallPurchaseFailItem)(JNIEnv *env, jclass c, jstring s) { logStr(env, "backCallPurchaseFailItem", s); }
CB(void, goToMainMenu)(JNIEnv *env, jclass c) { engineLog(env, "goToMainMenu"); }
CB(void, fullBack)(JNIEnv *env, jclass c) { engineLog(env, "fullBack"); }
CB(void, fullHideWait)(JNIEnv *env, jclass c) { engineLog(env, "fullHideWait"); }
CB(void, RestorePurchaseCallback)(JNIEnv *env, jclass c, jboolean ok, jboolean has) {
  char buf[64];
  snprintf(buf, sizeof buf, "RestorePurchaseCallback %s %s", ok ? "true" : "false", has ? "true" : "false");
  engineLog(env, buf);
}
