/*
 * Stand-in of libappmain, the card SDK's native transport cipher (cn.meldetro.ctrl.appencrypt.Appencrypt),
 * which the first commit does not hold and no registry serves. It is not the real algorithm: a small
 * reversible transform that fits the buffers Appencrypt allocates (128 + 4n bytes out of encrypt, a
 * quarter of the input out of decrypt). encrypt writes a 4-byte seed, then 4 bytes for each input byte:
 * the byte XORed with a keystream from the seed, 2 bits of it in each output byte under 6 bits of noise.
 * decrypt undoes it. The Maven build compiles it with gcc into target/native, on the tests'
 * java.library.path; the card-server stand-in uses it through Appencrypt too.
 */
#include <jni.h>
#include <stdint.h>
#include <time.h>

static uint32_t counter;

static uint32_t next(uint32_t *state) {
	uint32_t x = *state;
	x ^= x << 13;
	x ^= x >> 17;
	x ^= x << 5;
	return *state = x;
}

static uint32_t keystream(uint32_t seed) {
	uint32_t state = seed ^ 0x6d6b7821u;
	return state ? state : 1;
}

JNIEXPORT jint JNICALL Java_cn_meldetro_ctrl_appencrypt_Appencrypt_encrypt(JNIEnv *env, jclass cls,
		jbyteArray in, jbyteArray out, jbyteArray context) {
	jsize n = (*env)->GetArrayLength(env, in);
	if ((*env)->GetArrayLength(env, out) < 4 + 4 * n) {
		return 0;
	}
	jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
	jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
	uint32_t seed = (uint32_t) time(NULL) * 2654435761u + ++counter;
	for (int j = 0; j < 4; j++) {
		dst[j] = (jbyte) (seed >> (8 * j));
	}
	uint32_t state = keystream(seed);
	for (jsize i = 0; i < n; i++) {
		uint32_t r = next(&state);
		uint8_t x = (uint8_t) src[i] ^ (uint8_t) r;
		for (int j = 0; j < 4; j++) {
			dst[4 + 4 * i + j] = (jbyte) (((r >> (8 + 6 * j)) & 0xfc) | ((x >> (2 * j)) & 3));
		}
	}
	(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, out, dst, 0);
	return 4 + 4 * n;
}

JNIEXPORT jint JNICALL Java_cn_meldetro_ctrl_appencrypt_Appencrypt_decrypt(JNIEnv *env, jclass cls,
		jbyteArray in, jbyteArray out, jint pos, jint count, jbyteArray context) {
	jsize n = (count - 4) / 4;
	if (pos < 0 || count < 4 || (count - 4) % 4 != 0 || pos + count > (*env)->GetArrayLength(env, in)
			|| (*env)->GetArrayLength(env, out) < n) {
		return 0;
	}
	jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
	jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
	const uint8_t *data = (const uint8_t *) src + pos;
	uint32_t seed = 0;
	for (int j = 0; j < 4; j++) {
		seed |= (uint32_t) data[j] << (8 * j);
	}
	uint32_t state = keystream(seed);
	for (jsize i = 0; i < n; i++) {
		uint32_t r = next(&state);
		uint8_t x = 0;
		for (int j = 0; j < 4; j++) {
			x |= (data[4 + 4 * i + j] & 3) << (2 * j);
		}
		dst[i] = (jbyte) (x ^ (uint8_t) r);
	}
	(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, out, dst, 0);
	return n;
}
