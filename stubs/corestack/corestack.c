/*
 * Stand-in for libCoreStack, the native dialer core that mTelDialerPlusActivity calls over JNI.
 *
 * The real core (SIP signalling to the operator's switch, the G.729 codec and the account's
 * balance) is not in this repository and no registry serves it. This plain stand-in lets the
 * app's own code run: it keeps the state that the dialer reads, computed from what the dialer
 * sends. An account id above 0 registers; a call to a number rings and is answered by the
 * stand-in's far end after about a second, which then sends the caller's own audio back as raw
 * PCM. Balance and talk time are plain values: billing is not rebuilt.
 *
 * Settings, read from the environment: CORESTACK_IVR_NO (the IVR number) and CORESTACK_SMS_URL
 * (the SMS URL template with #RECEIVER and #MESSAGE); each is empty when unset.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define ANSWER_AFTER 1.0     /* seconds the far end takes to answer */
#define AUDIO_STORE 16000    /* bytes of audio the far end holds: one second of 8 kHz 16-bit PCM */
#define MAX_EVENTS 16

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static long long account;          /* registered account id; 0 while unregistered */
static char server[128];
static char number[128];           /* the number in the call; empty when there is none */
static double placedAt, answeredAt; /* answeredAt is 0 while the call rings */
static long long events[MAX_EVENTS];
static int eventCount;
static unsigned char audio[AUDIO_STORE];
static int audioLen;

static double now(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

static void pushEvent(long long event)
{
    if (eventCount < MAX_EVENTS)
        events[eventCount++] = event;
}

/* Called with the lock held: lets the far end answer a call that has rung long enough. */
static int answered(void)
{
    if (number[0] && !answeredAt && now() - placedAt >= ANSWER_AFTER)
        answeredAt = now();
    return number[0] && answeredAt;
}

/* Called with the lock held: ends the call; an answered one reports its length once. */
static void hangUp(int report)
{
    if (report && answered()) {
        long long seconds = (long long)(now() - answeredAt);
        pushEvent((seconds < 1 ? 1 : seconds) << 8 | 2);
    }
    number[0] = 0;
    answeredAt = 0;
    audioLen = 0;
}

static jstring setting(JNIEnv *env, const char *name)
{
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jint JNICALL Java_com_TalraTec_mTelDialerPlusActivity_InitDialerJNI(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    account = 0;
    server[0] = 0;
    eventCount = 0;
    hangUp(0);
    pthread_mutex_unlock(&lock);
    return 0;
}

/* The account as seven lines: id, user, password, server, proxy, port, realm. */
JNIEXPORT void JNICALL Java_com_TalraTec_mTelDialerPlusActivity_ReConnectJNI(JNIEnv *env, jobject self, jbyteArray data, jint len)
{
    jsize size = (*env)->GetArrayLength(env, data);
    char *text = calloc(1, size + 1);
    (*env)->GetByteArrayRegion(env, data, 0, len < size ? len : size, (jbyte *)text);
    long long id = 0;
    char *line = text;
    for (; *line && *line != '\n'; line++)
        if (*line >= '0' && *line <= '9')
            id = id * 10 + (*line - '0');
    /* the server is the fourth line */
    for (int lines = 0; lines < 3 && *line; line++)
        if (*line == '\n')
            lines++;
    pthread_mutex_lock(&lock);
    size_t n = strcspn(line, "\n");
    snprintf(server, sizeof server, "%.*s", (int)n, line);
    account = id;
    /* a configuration update: save the settings (0x10) with uiMode 1, or ask for the code (0x20) with uiMode 3 */
    pushEvent(id > 0 ? (1 << 8 | 0x10 | 1) : (3 << 8 | 0x20 | 1));
    pthread_mutex_unlock(&lock);
    free(text);
}

JNIEXPORT void JNICALL Java_com_TalraTec_mTelDialerPlusActivity_CallJNI(JNIEnv *env, jobject self, jstring destination)
{
    const char *dest = (*env)->GetStringUTFChars(env, destination, NULL);
    pthread_mutex_lock(&lock);
    if (account > 0 && !number[0] && dest[0]) {
        snprintf(number, sizeof number, "%s", dest);
        placedAt = now();
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, destination, dest);
}

JNIEXPORT void JNICALL Java_com_TalraTec_mTelDialerPlusActivity_EndCallJNI(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    hangUp(1);
    pthread_mutex_unlock(&lock);
}

/* Eight lines: event, status flags, title, status, sub status, balance, talk time, footer. */
JNIEXPORT jstring JNICALL Java_com_TalraTec_mTelDialerPlusActivity_GetCurrentViewStrJNI(JNIEnv *env, jobject self)
{
    char view[1024];
    pthread_mutex_lock(&lock);
    long long event = 0;
    if (eventCount > 0) {
        event = events[0];
        memmove(events, events + 1, --eventCount * sizeof events[0]);
    }
    int up = answered();
    const char *status = up ? "Connected" : number[0] ? "Ringing#" : account > 0 ? "Registered" : "Not registered";
    char title[64] = "No account";
    if (account > 0)
        snprintf(title, sizeof title, "Account %lld", account);
    snprintf(view, sizeof view, "%lld\n%d\n%s\n%s\n%s\nBalance 0.00\nDuration 0\n%s%s\n", event,
             up ? 1 : number[0] ? 2 : 0, title, status, number, server[0] ? "Server " : "", server);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, view);
}

/* Microphone audio: the far end keeps it, while the call is answered, to send it back. */
JNIEXPORT jint JNICALL Java_com_TalraTec_mTelDialerPlusActivity_OnRecordJNI(JNIEnv *env, jobject self, jbyteArray buffer, jint count)
{
    jint taken = 0;
    pthread_mutex_lock(&lock);
    if (answered()) {
        jsize size = (*env)->GetArrayLength(env, buffer);
        taken = count < size ? count : size;
        if (taken > AUDIO_STORE - audioLen)
            taken = AUDIO_STORE - audioLen;
        (*env)->GetByteArrayRegion(env, buffer, 0, taken, (jbyte *)audio + audioLen);
        audioLen += taken;
    }
    pthread_mutex_unlock(&lock);
    return taken;
}

/* The far end's audio for the speaker: at most the buffer's length at a time. */
JNIEXPORT jint JNICALL Java_com_TalraTec_mTelDialerPlusActivity_GetPlayBufferJNI(JNIEnv *env, jobject self, jbyteArray buffer)
{
    jint given = 0;
    pthread_mutex_lock(&lock);
    if (answered()) {
        jsize size = (*env)->GetArrayLength(env, buffer);
        given = audioLen < size ? audioLen : size;
        (*env)->SetByteArrayRegion(env, buffer, 0, given, (jbyte *)audio);
        audioLen -= given;
        memmove(audio, audio + given, audioLen);
    }
    pthread_mutex_unlock(&lock);
    return given;
}

JNIEXPORT jstring JNICALL Java_com_TalraTec_mTelDialerPlusActivity_GetIVRNoJNI(JNIEnv *env, jobject self)
{
    return setting(env, "CORESTACK_IVR_NO");
}

JNIEXPORT jstring JNICALL Java_com_TalraTec_mTelDialerPlusActivity_GetSMSURLJNI(JNIEnv *env, jclass cls)
{
    return setting(env, "CORESTACK_SMS_URL");
}

JNIEXPORT jboolean JNICALL Java_com_TalraTec_mTelDialerPlusActivity_OnDialerExitJNI(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    hangUp(0);
    account = 0;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}
