/*
 * qsgamesdk: native side of cn.elrero.gamesdk.core.impl.SdkDrive. It keeps the fields that every
 * request carries and turns the fields of one request into the whole POST body.
 *
 * Body format: the caller's fields, plus app_id, package_version, gcp_id, device_id, the pairs set by
 * setParams (oaid, resolution), access_token (once setClientSignature ran) and timestamp (Unix
 * seconds), plus sign = lowercase hex MD5 of the UTF-8 text "k1=v1&k2=v2&...&kn=vn" directly
 * followed by the app key, over every other field of the body, keys sorted by byte order, each value
 * as JSONObject.optString gives it. With isEncrypt the body is {"app_id", "data", "sign"}: data is
 * Base64 (no line breaks) of AES/ECB/PKCS5Padding, keyed with the 16 raw bytes of MD5(app key), over
 * the UTF-8 JSON text of the fields above without sign; sign is made the same way over app_id and data.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define JSON "org/json/JSONObject"
#define STR "Ljava/lang/String;"

static jobject common;  /* global ref to the JSONObject of the fields every body carries */
static char *app_key;   /* UTF-8 app key; signs and encrypts, never sent */
static size_t app_key_len;

/* MD5 as in RFC 1321. */
static const uint32_t K[64] = {
    0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
    0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
    0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
    0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
    0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
    0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
    0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
    0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391};
static const int S[4][4] = {{7, 12, 17, 22}, {5, 9, 14, 20}, {4, 11, 16, 23}, {6, 10, 15, 21}};

static void md5(const uint8_t *msg, size_t len, uint8_t out[16]) {
    uint32_t h[4] = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
    size_t n = (len + 8) / 64 * 64 + 64;
    uint8_t *m = calloc(n, 1);
    memcpy(m, msg, len);
    m[len] = 0x80;
    for (int i = 0; i < 8; i++) m[n - 8 + i] = (uint8_t)((uint64_t)len * 8 >> (8 * i));
    for (size_t off = 0; off < n; off += 64) {
        uint32_t w[16], a = h[0], b = h[1], c = h[2], d = h[3];
        for (int i = 0; i < 16; i++) {
            const uint8_t *p = m + off + 4 * i;
            w[i] = p[0] | p[1] << 8 | p[2] << 16 | (uint32_t)p[3] << 24;
        }
        for (int i = 0; i < 64; i++) {
            uint32_t f;
            int g;
            if (i < 16) { f = (b & c) | (~b & d); g = i; }
            else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) % 16; }
            else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) % 16; }
            else { f = c ^ (b | ~d); g = 7 * i % 16; }
            uint32_t x = a + f + K[i] + w[g], t = d;
            int s = S[i / 16][i % 4];
            d = c;
            c = b;
            b += x << s | x >> (32 - s);
            a = t;
        }
        h[0] += a; h[1] += b; h[2] += c; h[3] += d;
    }
    for (int i = 0; i < 16; i++) out[i] = (uint8_t)(h[i / 4] >> (8 * (i % 4)));
    free(m);
}

/* Calls an instance method that returns an object. */
static jobject call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    va_list ap;
    va_start(ap, sig);
    jclass cls = (*env)->GetObjectClass(env, obj);
    jobject r = (*env)->CallObjectMethodV(env, obj, (*env)->GetMethodID(env, cls, name, sig), ap);
    va_end(ap);
    return r;
}

static jobject call_static(JNIEnv *env, const char *clsName, const char *name, const char *sig, ...) {
    va_list ap;
    va_start(ap, sig);
    jclass cls = (*env)->FindClass(env, clsName);
    jobject r = (*env)->CallStaticObjectMethodV(env, cls, (*env)->GetStaticMethodID(env, cls, name, sig), ap);
    va_end(ap);
    return r;
}

static jobject new_object(JNIEnv *env, const char *clsName, const char *sig, ...) {
    va_list ap;
    va_start(ap, sig);
    jclass cls = (*env)->FindClass(env, clsName);
    jobject r = (*env)->NewObjectV(env, cls, (*env)->GetMethodID(env, cls, "<init>", sig), ap);
    va_end(ap);
    return r;
}

static void put(JNIEnv *env, jobject json, const char *key, jobject value) {
    call(env, json, "put", "(" STR "Ljava/lang/Object;)L" JSON ";", (*env)->NewStringUTF(env, key), value);
}

/* UTF-8 bytes of a Java string; the caller frees them. */
static char *utf8(JNIEnv *env, jstring s, size_t *len) {
    jbyteArray b = call(env, s, "getBytes", "(" STR ")[B", (*env)->NewStringUTF(env, "UTF-8"));
    *len = (size_t)(*env)->GetArrayLength(env, b);
    char *r = malloc(*len + 1);
    (*env)->GetByteArrayRegion(env, b, 0, (jsize)*len, (jbyte *)r);
    r[*len] = 0;
    return r;
}

static jobject fields(JNIEnv *env) {
    if (common == NULL) common = (*env)->NewGlobalRef(env, new_object(env, JSON, "()V"));
    return common;
}

struct pair { char *key, *kv; size_t len; };

static int by_key(const void *a, const void *b) {
    return strcmp(((const struct pair *)a)->key, ((const struct pair *)b)->key);
}

/* Adds "sign" to json over all its other fields (format at the top of this file). */
static void put_sign(JNIEnv *env, jobject json) {
    jclass cls = (*env)->GetObjectClass(env, json);
    int n = (*env)->CallIntMethod(env, json, (*env)->GetMethodID(env, cls, "length", "()I"));
    struct pair *p = calloc(n ? n : 1, sizeof *p);
    jobject it = call(env, json, "keys", "()Ljava/util/Iterator;");
    jclass itCls = (*env)->GetObjectClass(env, it);
    jmethodID hasNext = (*env)->GetMethodID(env, itCls, "hasNext", "()Z");
    jmethodID next = (*env)->GetMethodID(env, itCls, "next", "()Ljava/lang/Object;");
    size_t total = app_key_len;
    for (int i = 0; i < n && (*env)->CallBooleanMethod(env, it, hasNext); i++) {
        jstring k = (*env)->CallObjectMethod(env, it, next);
        size_t kl, vl;
        p[i].key = utf8(env, k, &kl);
        char *v = utf8(env, call(env, json, "optString", "(" STR ")" STR, k), &vl);
        p[i].len = kl + 1 + vl;
        p[i].kv = malloc(p[i].len);
        memcpy(p[i].kv, p[i].key, kl);
        p[i].kv[kl] = '=';
        memcpy(p[i].kv + kl + 1, v, vl);
        free(v);
        total += p[i].len + 1;
    }
    qsort(p, n, sizeof *p, by_key);
    char *msg = malloc(total + 1), *q = msg;
    for (int i = 0; i < n; i++) {
        if (i) *q++ = '&';
        memcpy(q, p[i].kv, p[i].len);
        q += p[i].len;
        free(p[i].key);
        free(p[i].kv);
    }
    memcpy(q, app_key, app_key_len);
    q += app_key_len;
    uint8_t d[16];
    char hex[33];
    md5((uint8_t *)msg, (size_t)(q - msg), d);
    for (int i = 0; i < 16; i++) sprintf(hex + 2 * i, "%02x", d[i]);
    put(env, json, "sign", (*env)->NewStringUTF(env, hex));
    free(msg);
    free(p);
}

/* Base64 of AES/ECB/PKCS5Padding over the UTF-8 bytes of text, keyed with MD5(app key). */
static jobject encrypt(JNIEnv *env, jstring text) {
    uint8_t key[16];
    md5((uint8_t *)app_key, app_key_len, key);
    jbyteArray kb = (*env)->NewByteArray(env, 16);
    (*env)->SetByteArrayRegion(env, kb, 0, 16, (jbyte *)key);
    jobject spec = new_object(env, "javax/crypto/spec/SecretKeySpec", "([B" STR ")V", kb, (*env)->NewStringUTF(env, "AES"));
    jobject cipher = call_static(env, "javax/crypto/Cipher", "getInstance", "(" STR ")Ljavax/crypto/Cipher;",
                                 (*env)->NewStringUTF(env, "AES/ECB/PKCS5Padding"));
    jclass cls = (*env)->GetObjectClass(env, cipher);
    (*env)->CallVoidMethod(env, cipher, (*env)->GetMethodID(env, cls, "init", "(ILjava/security/Key;)V"), 1, spec);
    jobject plain = call(env, text, "getBytes", "(" STR ")[B", (*env)->NewStringUTF(env, "UTF-8"));
    jobject enc = call(env, cipher, "doFinal", "([B)[B", plain);
    return call_static(env, "android/util/Base64", "encodeToString", "([BI)" STR, enc, 2 /* NO_WRAP */);
}

JNIEXPORT void JNICALL Java_cn_elrero_gamesdk_core_impl_SdkDrive_initNativeDrive(JNIEnv *env, jclass c, jobject ctx) {
    const char *params = "cn/elrero/gamesdk/base/utils/ParamsUtils", *sig = "(Landroid/content/Context;)" STR;
    jobject f = fields(env);
    put(env, f, "app_id", call_static(env, params, "getQSAppId", sig, ctx));
    put(env, f, "package_version", call_static(env, params, "getQSPackageVersion", sig, ctx));
    put(env, f, "gcp_id", call_static(env, params, "getQsGcpId", sig, ctx));
    put(env, f, "device_id", call_static(env, "cn/elrero/gamesdk/base/utils/UUIDUtils", "getUUID", sig, ctx));
    free(app_key);
    app_key = utf8(env, call_static(env, params, "getQSAppKey", sig, ctx), &app_key_len);
}

JNIEXPORT jstring JNICALL Java_cn_elrero_gamesdk_core_impl_SdkDrive_invokeSdkRequest(JNIEnv *env, jclass c, jobject ctx,
                                                                                    jstring reqJson, jboolean isEncrypt) {
    (*env)->PushLocalFrame(env, 512);
    jobject body = (*env)->GetStringLength(env, reqJson) > 0
                       ? new_object(env, JSON, "(" STR ")V", reqJson)
                       : new_object(env, JSON, "()V");
    if ((*env)->ExceptionCheck(env)) return (*env)->PopLocalFrame(env, NULL);
    jobject f = fields(env);
    jobject it = call(env, f, "keys", "()Ljava/util/Iterator;");
    jclass itCls = (*env)->GetObjectClass(env, it);
    jmethodID hasNext = (*env)->GetMethodID(env, itCls, "hasNext", "()Z");
    jmethodID next = (*env)->GetMethodID(env, itCls, "next", "()Ljava/lang/Object;");
    while ((*env)->CallBooleanMethod(env, it, hasNext)) {
        jobject k = (*env)->CallObjectMethod(env, it, next);
        call(env, body, "put", "(" STR "Ljava/lang/Object;)L" JSON ";", k,
             call(env, f, "opt", "(" STR ")Ljava/lang/Object;", k));
    }
    call(env, body, "put", "(" STR "J)L" JSON ";", (*env)->NewStringUTF(env, "timestamp"), (jlong)time(NULL));
    if (isEncrypt) {
        jobject inner = call(env, body, "toString", "()" STR);
        body = new_object(env, JSON, "()V");
        put(env, body, "app_id", call(env, f, "optString", "(" STR ")" STR, (*env)->NewStringUTF(env, "app_id")));
        put(env, body, "data", encrypt(env, inner));
    }
    put_sign(env, body);
    return (*env)->PopLocalFrame(env, call(env, body, "toString", "()" STR));
}

JNIEXPORT jstring JNICALL Java_cn_elrero_gamesdk_core_impl_SdkDrive_getParams(JNIEnv *env, jclass c, jstring key) {
    return call(env, fields(env), "optString", "(" STR ")" STR, key);
}

JNIEXPORT void JNICALL Java_cn_elrero_gamesdk_core_impl_SdkDrive_setParams(JNIEnv *env, jclass c, jstring key, jstring value) {
    call(env, fields(env), "put", "(" STR "Ljava/lang/Object;)L" JSON ";", key, value);
}

JNIEXPORT void JNICALL Java_cn_elrero_gamesdk_core_impl_SdkDrive_setClientSignature(JNIEnv *env, jclass c, jstring sign) {
    put(env, fields(env), "access_token", sign);
}
