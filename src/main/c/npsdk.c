/*
 * libNPSdk: the native half of com.netease.npsdk.code.NPSDK.
 *
 * NPEncode is the content encoding of the npsdk binary protocol: every byte is XORed with
 * NP_KEY. The operation is its own inverse, so the same call decodes what it encoded.
 */
#include <jni.h>

#define NP_KEY 0x5A

JNIEXPORT jbyteArray JNICALL
Java_com_netease_npsdk_code_NPSDK_NPEncode(JNIEnv *env, jclass cls, jbyteArray data)
{
    jsize len = (*env)->GetArrayLength(env, data);
    jbyteArray out = (*env)->NewByteArray(env, len);
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *buf = (*env)->GetByteArrayElements(env, out, NULL);
    for (jsize i = 0; i < len; i++) {
        buf[i] = (jbyte) (in[i] ^ NP_KEY);
    }
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, buf, 0);
    return out;
}
