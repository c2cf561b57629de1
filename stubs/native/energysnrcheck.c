/*
 * Stand-in for libenergysnrcheck.so, the native side of com.altemex.iot.EnergySnrCheckJni (the
 * vendor library cannot be had). It takes 16-bit little-endian mono PCM through Process, cuts it
 * into 20 ms frames (16 kHz), and GetResult gives the signal-to-noise ratio in dB: the mean energy
 * of the loudest tenth of the frames over that of the quietest tenth. Set's value is the energy
 * floor in dB below full scale under which a frame counts as silence (the app sets -50).
 * Built by: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libenergysnrcheck.so energysnrcheck.c -lm
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FRAME 320

typedef struct {
    double *energies;
    int count, capacity;
    double frame;      /* energy of the frame being filled */
    int filled;        /* samples in it */
    float floor_db;
} Check;

static void push(Check *c, double energy) {
    if (c->count == c->capacity) {
        c->capacity = c->capacity ? c->capacity * 2 : 256;
        c->energies = realloc(c->energies, c->capacity * sizeof(double));
    }
    c->energies[c->count++] = energy;
}

static int compare(const void *a, const void *b) {
    double x = *(const double *) a, y = *(const double *) b;
    return x < y ? -1 : x > y;
}

JNIEXPORT jlong JNICALL Java_com_altemex_iot_EnergySnrCheckJni_Init(JNIEnv *env, jobject self, jstring res, jint reserve) {
    Check *c = calloc(1, sizeof(Check));
    c->floor_db = -50;
    return (jlong) (intptr_t) c;
}

JNIEXPORT jint JNICALL Java_com_altemex_iot_EnergySnrCheckJni_Set(JNIEnv *env, jobject self, jlong handle, jfloat value, jint reserve) {
    ((Check *) (intptr_t) handle)->floor_db = value;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_altemex_iot_EnergySnrCheckJni_Process(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint len, jint reserve) {
    Check *c = (Check *) (intptr_t) handle;
    if (len < 2) return -1;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    for (int i = 0; i + 1 < len; i += 2) {
        short s = (short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8));
        c->frame += (double) s * s;
        if (++c->filled == FRAME) {
            push(c, c->frame / FRAME);
            c->frame = 0;
            c->filled = 0;
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return 0;
}

JNIEXPORT jfloat JNICALL Java_com_altemex_iot_EnergySnrCheckJni_GetResult(JNIEnv *env, jobject self, jlong handle, jint reserve) {
    Check *c = (Check *) (intptr_t) handle;
    if (c->count < 10) return 0;
    double *sorted = malloc(c->count * sizeof(double));
    memcpy(sorted, c->energies, c->count * sizeof(double));
    qsort(sorted, c->count, sizeof(double), compare);
    int tenth = c->count / 10;
    double low = 0, high = 0;
    for (int i = 0; i < tenth; i++) {
        low += sorted[i];
        high += sorted[c->count - 1 - i];
    }
    free(sorted);
    /* the floor: 32768^2 * 10^(floor/10) */
    double floor = 1073741824.0 * pow(10, c->floor_db / 10.0);
    low = low / tenth < floor ? floor : low / tenth;
    high /= tenth;
    if (high <= floor) return 0;
    return (jfloat) (10 * log10(high / low));
}

JNIEXPORT jint JNICALL Java_com_altemex_iot_EnergySnrCheckJni_Reset(JNIEnv *env, jobject self, jlong handle, jint reserve) {
    Check *c = (Check *) (intptr_t) handle;
    c->count = 0;
    c->frame = 0;
    c->filled = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_altemex_iot_EnergySnrCheckJni_Release(JNIEnv *env, jobject self, jlong handle) {
    Check *c = (Check *) (intptr_t) handle;
    free(c->energies);
    free(c);
    return 0;
}
