/*
 * Stand-in for libJNI.so, the native chat library behind com.rensabex.ndk.JNI.
 *
 * It implements every native that JNI.java declares. It keeps one TCP connection to the chat
 * relay (stubs/server) and speaks its line protocol, UTF-8, one order per line:
 *   client -> relay: "login {...}", "text {...}", "location {...}", "share {...}", "logout {}"
 *   relay -> client: "<type> <json>", handed to JNICallBack.callBackOrder(new NativeOrder(type, json))
 * A reader thread receives the relay's lines. Writes are serialised by a mutex.
 */
#define _POSIX_C_SOURCE 200809L

#include <jni.h>

#include <errno.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/types.h>
#include <unistd.h>

static JavaVM *g_vm;

/* Classes and method ids looked up in initJNI, on a Java thread whose class loader sees them. */
static jclass g_order_class;     /* com.rensabex.ndk.NativeOrder */
static jmethodID g_order_ctor;   /* NativeOrder(int, String) */
static jclass g_callback_class;  /* com.rensabex.ndk.JNICallBack */
static jmethodID g_callback_mid; /* static void callBackOrder(NativeOrder) */

/* Held by initJNI, login (reconnect) and releaseJNI while they open or close the connection. */
static pthread_mutex_t g_conn_lock = PTHREAD_MUTEX_INITIALIZER;
/* Guards g_fd and serialises writes. */
static pthread_mutex_t g_io_lock = PTHREAD_MUTEX_INITIALIZER;

static char *g_host;            /* relay host given to initJNI */
static int g_port;              /* relay port given to initJNI */
static int g_fd = -1;           /* connected socket, -1 when there is none */
static pthread_t g_reader;      /* reader thread of the current or last connection */
static int g_reader_joinable;   /* g_reader was started and not yet joined */

/* ---- growable byte buffer ---- */

typedef struct {
	char *data;
	size_t len;
	size_t cap;
} buf_t;

static int buf_reserve(buf_t *b, size_t extra)
{
	size_t need = b->len + extra;
	size_t cap;
	char *p;

	if (need <= b->cap)
		return 0;
	cap = b->cap ? b->cap : 256;
	while (cap < need)
		cap *= 2;
	p = realloc(b->data, cap);
	if (p == NULL)
		return -1;
	b->data = p;
	b->cap = cap;
	return 0;
}

static int buf_add(buf_t *b, const char *s, size_t n)
{
	if (buf_reserve(b, n) != 0)
		return -1;
	memcpy(b->data + b->len, s, n);
	b->len += n;
	return 0;
}

static int buf_str(buf_t *b, const char *s)
{
	return buf_add(b, s, strlen(s));
}

static int buf_int(buf_t *b, const char *key, jint v, int last)
{
	char tmp[96];

	snprintf(tmp, sizeof tmp, "\"%s\":%d%s", key, (int) v, last ? "" : ",");
	return buf_str(b, tmp);
}

/* Appends code point cp as UTF-8. */
static int buf_utf8(buf_t *b, unsigned long cp)
{
	char s[4];
	size_t n;

	if (cp < 0x80) {
		s[0] = (char) cp;
		n = 1;
	} else if (cp < 0x800) {
		s[0] = (char) (0xC0 | (cp >> 6));
		s[1] = (char) (0x80 | (cp & 0x3F));
		n = 2;
	} else if (cp < 0x10000) {
		s[0] = (char) (0xE0 | (cp >> 12));
		s[1] = (char) (0x80 | ((cp >> 6) & 0x3F));
		s[2] = (char) (0x80 | (cp & 0x3F));
		n = 3;
	} else {
		s[0] = (char) (0xF0 | (cp >> 18));
		s[1] = (char) (0x80 | ((cp >> 12) & 0x3F));
		s[2] = (char) (0x80 | ((cp >> 6) & 0x3F));
		s[3] = (char) (0x80 | (cp & 0x3F));
		n = 4;
	}
	return buf_add(b, s, n);
}

/*
 * Appends "key":"value" with the Java string as JSON-escaped UTF-8 (null for a null string).
 * The string is read as UTF-16 so that characters outside the BMP become real UTF-8.
 */
static int buf_json_string(JNIEnv *env, buf_t *b, const char *key, jstring js, int last)
{
	const jchar *chars;
	jsize n, i;
	int rc = 0;

	if (buf_str(b, "\"") || buf_str(b, key) || buf_str(b, "\":"))
		return -1;
	if (js == NULL) {
		rc = buf_str(b, "null");
	} else {
		n = (*env)->GetStringLength(env, js);
		chars = (*env)->GetStringChars(env, js, NULL);
		if (chars == NULL)
			return -1;
		rc = buf_str(b, "\"");
		for (i = 0; i < n && rc == 0; i++) {
			unsigned long c = chars[i];
			char esc[8];

			if (c >= 0xD800 && c <= 0xDBFF && i + 1 < n
					&& chars[i + 1] >= 0xDC00 && chars[i + 1] <= 0xDFFF) {
				c = 0x10000 + ((c - 0xD800) << 10) + (chars[i + 1] - 0xDC00);
				i++;
				rc = buf_utf8(b, c);
			} else if (c >= 0xD800 && c <= 0xDFFF) {
				rc = buf_utf8(b, 0xFFFD); /* lone surrogate */
			} else if (c == '"') {
				rc = buf_str(b, "\\\"");
			} else if (c == '\\') {
				rc = buf_str(b, "\\\\");
			} else if (c == '\n') {
				rc = buf_str(b, "\\n");
			} else if (c == '\r') {
				rc = buf_str(b, "\\r");
			} else if (c == '\t') {
				rc = buf_str(b, "\\t");
			} else if (c == '\b') {
				rc = buf_str(b, "\\b");
			} else if (c == '\f') {
				rc = buf_str(b, "\\f");
			} else if (c < 0x20) {
				snprintf(esc, sizeof esc, "\\u%04lx", c);
				rc = buf_str(b, esc);
			} else {
				rc = buf_utf8(b, c);
			}
		}
		if (rc == 0)
			rc = buf_str(b, "\"");
		(*env)->ReleaseStringChars(env, js, chars);
	}
	if (rc == 0 && !last)
		rc = buf_str(b, ",");
	return rc;
}

/* ---- the connection ---- */

/* Connects to g_host:g_port; returns the socket or -1. */
static int open_socket(void)
{
	struct addrinfo hints, *res, *ai;
	char port[16];
	int fd = -1;

	memset(&hints, 0, sizeof hints);
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(port, sizeof port, "%d", g_port);
	if (g_host == NULL || getaddrinfo(g_host, port, &hints, &res) != 0)
		return -1;
	for (ai = res; ai != NULL; ai = ai->ai_next) {
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0)
			continue;
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0)
			break;
		close(fd);
		fd = -1;
	}
	freeaddrinfo(res);
	return fd;
}

/* Decodes UTF-8 into a new Java string through UTF-16; bad bytes become U+FFFD. */
static jstring new_string_utf8(JNIEnv *env, const char *s, size_t len)
{
	jchar *out = malloc((len + 1) * sizeof(jchar));
	size_t i = 0, n = 0;
	jstring js;

	if (out == NULL)
		return NULL;
	while (i < len) {
		unsigned char c = (unsigned char) s[i];
		unsigned long cp;
		size_t more, k;

		if (c < 0x80) {
			out[n++] = c;
			i++;
			continue;
		}
		if (c >= 0xC2 && c <= 0xDF) {
			cp = c & 0x1F;
			more = 1;
		} else if (c >= 0xE0 && c <= 0xEF) {
			cp = c & 0x0F;
			more = 2;
		} else if (c >= 0xF0 && c <= 0xF4) {
			cp = c & 0x07;
			more = 3;
		} else {
			out[n++] = 0xFFFD;
			i++;
			continue;
		}
		for (k = 1; k <= more; k++) {
			if (i + k >= len || ((unsigned char) s[i + k] & 0xC0) != 0x80)
				break;
			cp = (cp << 6) | ((unsigned char) s[i + k] & 0x3F);
		}
		if (k <= more || (more == 2 && cp < 0x800) || (more == 3 && cp < 0x10000)
				|| cp > 0x10FFFF || (cp >= 0xD800 && cp <= 0xDFFF)) {
			out[n++] = 0xFFFD;
			i += k; /* skip the lead byte and the continuation bytes read */
			continue;
		}
		i += more + 1;
		if (cp >= 0x10000) {
			cp -= 0x10000;
			out[n++] = (jchar) (0xD800 + (cp >> 10));
			out[n++] = (jchar) (0xDC00 + (cp & 0x3FF));
		} else {
			out[n++] = (jchar) cp;
		}
	}
	js = (*env)->NewString(env, out, (jsize) n);
	free(out);
	return js;
}

/* Hands one relay line "<type> <json>" to JNICallBack.callBackOrder. */
static void dispatch_line(JNIEnv *env, char *line, size_t len)
{
	char *end;
	long type;
	jstring json;
	jobject order;

	if (len > 0 && line[len - 1] == '\r')
		line[--len] = '\0';
	if (len == 0)
		return;
	errno = 0;
	type = strtol(line, &end, 10);
	if (end == line || errno != 0) {
		fprintf(stderr, "libJNI: unreadable order: %s\n", line);
		return;
	}
	if (*end == ' ')
		end++;
	json = new_string_utf8(env, end, len - (size_t) (end - line));
	if (json == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	order = (*env)->NewObject(env, g_order_class, g_order_ctor, (jint) type, json);
	if (order != NULL) {
		(*env)->CallStaticVoidMethod(env, g_callback_class, g_callback_mid, order);
		(*env)->DeleteLocalRef(env, order);
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, json);
}

/* Reads the relay's lines from the socket given as argument until it is closed. */
static void *reader_main(void *arg)
{
	int fd = (int) (intptr_t) arg;
	JNIEnv *env = NULL;
	JavaVMAttachArgs args;
	buf_t in = { NULL, 0, 0 };
	char chunk[4096];
	ssize_t got;

	args.version = JNI_VERSION_1_6;
	args.name = (char *) "libJNI-reader";
	args.group = NULL;
	if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, &args) != JNI_OK)
		env = NULL;

	while (env != NULL) {
		got = recv(fd, chunk, sizeof chunk, 0);
		if (got < 0 && errno == EINTR)
			continue;
		if (got <= 0)
			break;
		if (buf_add(&in, chunk, (size_t) got) != 0)
			break;
		for (;;) {
			char *nl = memchr(in.data, '\n', in.len);
			size_t line_len;

			if (nl == NULL)
				break;
			line_len = (size_t) (nl - in.data);
			*nl = '\0';
			dispatch_line(env, in.data, line_len);
			memmove(in.data, nl + 1, in.len - line_len - 1);
			in.len -= line_len + 1;
		}
	}
	free(in.data);

	/* The relay closed the connection: forget it, unless releaseJNI already took it. */
	pthread_mutex_lock(&g_io_lock);
	if (g_fd == fd) {
		g_fd = -1;
		close(fd);
	}
	pthread_mutex_unlock(&g_io_lock);

	if (env != NULL)
		(*g_vm)->DetachCurrentThread(g_vm);
	return NULL;
}

/* Closes the connection and waits for its reader thread. Caller holds g_conn_lock. */
static void disconnect(void)
{
	int fd;

	pthread_mutex_lock(&g_io_lock);
	fd = g_fd;
	g_fd = -1;
	pthread_mutex_unlock(&g_io_lock);
	if (fd >= 0)
		shutdown(fd, SHUT_RDWR);
	if (g_reader_joinable) {
		pthread_join(g_reader, NULL);
		g_reader_joinable = 0;
	}
	if (fd >= 0)
		close(fd);
}

/* Opens a connection and starts its reader, unless one is open. Caller holds g_conn_lock. */
static int ensure_connected(void)
{
	int fd;

	pthread_mutex_lock(&g_io_lock);
	fd = g_fd;
	pthread_mutex_unlock(&g_io_lock);
	if (fd >= 0)
		return 1;
	disconnect(); /* joins the reader of a connection the relay closed */
	fd = open_socket();
	if (fd < 0)
		return 0;
	pthread_mutex_lock(&g_io_lock);
	g_fd = fd;
	pthread_mutex_unlock(&g_io_lock);
	if (pthread_create(&g_reader, NULL, reader_main, (void *) (intptr_t) fd) != 0) {
		disconnect();
		return 0;
	}
	g_reader_joinable = 1;
	return 1;
}

/* Sends one order line "<name> <json>\n". */
static void send_line(const char *name, buf_t *json)
{
	size_t off = 0;
	buf_t line = { NULL, 0, 0 };

	if (buf_str(&line, name) || buf_str(&line, " ")
			|| buf_add(&line, json->data, json->len) || buf_str(&line, "\n")) {
		free(line.data);
		return;
	}
	pthread_mutex_lock(&g_io_lock);
	if (g_fd < 0)
		fprintf(stderr, "libJNI: not connected, %s dropped\n", name);
	while (g_fd >= 0 && off < line.len) {
		ssize_t n = send(g_fd, line.data + off, line.len - off, MSG_NOSIGNAL);

		if (n < 0 && errno == EINTR)
			continue;
		if (n <= 0) {
			fprintf(stderr, "libJNI: send failed: %s\n", strerror(errno));
			break;
		}
		off += (size_t) n;
	}
	pthread_mutex_unlock(&g_io_lock);
	free(line.data);
}

/* Finds a class from the thread of a native of JNI.class, else through JNI.class's loader. */
static jclass find_class(JNIEnv *env, jclass jni_class, const char *slash_name, const char *dot_name)
{
	jclass cls, class_class, loader_class;
	jmethodID get_loader, load_class;
	jobject loader;
	jstring name;

	cls = (*env)->FindClass(env, slash_name);
	if (cls != NULL)
		return cls;
	(*env)->ExceptionClear(env);
	class_class = (*env)->FindClass(env, "java/lang/Class");
	loader_class = (*env)->FindClass(env, "java/lang/ClassLoader");
	if (class_class == NULL || loader_class == NULL)
		return NULL;
	get_loader = (*env)->GetMethodID(env, class_class, "getClassLoader", "()Ljava/lang/ClassLoader;");
	load_class = (*env)->GetMethodID(env, loader_class, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
	if (get_loader == NULL || load_class == NULL)
		return NULL;
	loader = (*env)->CallObjectMethod(env, jni_class, get_loader);
	if (loader == NULL || (*env)->ExceptionCheck(env))
		return NULL;
	name = (*env)->NewStringUTF(env, dot_name);
	if (name == NULL)
		return NULL;
	cls = (jclass) (*env)->CallObjectMethod(env, loader, load_class, name);
	if ((*env)->ExceptionCheck(env))
		cls = NULL;
	(*env)->DeleteLocalRef(env, name);
	(*env)->DeleteLocalRef(env, loader);
	return cls;
}

/*
 * Caches NativeOrder and JNICallBack for the reader thread. Getting their method ids initialises
 * both classes here, on the calling Java thread. Caller holds g_conn_lock.
 */
static int cache_classes(JNIEnv *env, jclass jni_class)
{
	jclass order, callback;

	if (g_callback_class != NULL)
		return 1;
	order = find_class(env, jni_class, "com/rensabex/ndk/NativeOrder", "com.rensabex.ndk.NativeOrder");
	if (order == NULL)
		return 0;
	callback = find_class(env, jni_class, "com/rensabex/ndk/JNICallBack", "com.rensabex.ndk.JNICallBack");
	if (callback == NULL)
		return 0;
	g_order_ctor = (*env)->GetMethodID(env, order, "<init>", "(ILjava/lang/String;)V");
	if (g_order_ctor == NULL)
		return 0;
	g_callback_mid = (*env)->GetStaticMethodID(env, callback, "callBackOrder",
			"(Lcom/rensabex/ndk/NativeOrder;)V");
	if (g_callback_mid == NULL)
		return 0;
	g_order_class = (jclass) (*env)->NewGlobalRef(env, order);
	g_callback_class = (jclass) (*env)->NewGlobalRef(env, callback);
	(*env)->DeleteLocalRef(env, order);
	(*env)->DeleteLocalRef(env, callback);
	return g_order_class != NULL && g_callback_class != NULL;
}

/* ---- the natives of com.rensabex.ndk.JNI ---- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void) reserved;
	g_vm = vm;
	return JNI_VERSION_1_6;
}

JNIEXPORT jboolean JNICALL Java_com_rensabex_ndk_JNI_initJNI(JNIEnv *env, jclass cls,
		jstring ip, jint port, jboolean isOpenGlEs20)
{
	const char *host;
	int same, ok;

	(void) isOpenGlEs20;
	if (ip == NULL)
		return JNI_FALSE;
	host = (*env)->GetStringUTFChars(env, ip, NULL);
	if (host == NULL)
		return JNI_FALSE;
	pthread_mutex_lock(&g_conn_lock);
	if (!cache_classes(env, cls)) {
		/* the Java exception stays pending for the caller */
		pthread_mutex_unlock(&g_conn_lock);
		(*env)->ReleaseStringUTFChars(env, ip, host);
		return JNI_FALSE;
	}
	same = g_host != NULL && strcmp(g_host, host) == 0 && g_port == port;
	if (!same) {
		disconnect();
		free(g_host);
		g_host = strdup(host);
		g_port = port;
	}
	ok = ensure_connected();
	pthread_mutex_unlock(&g_conn_lock);
	(*env)->ReleaseStringUTFChars(env, ip, host);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_rensabex_ndk_JNI_login(JNIEnv *env, jclass cls,
		jint userID, jint teamID, jstring servName, jstring chcode, jint actionid)
{
	buf_t b = { NULL, 0, 0 };

	(void) cls;
	pthread_mutex_lock(&g_conn_lock);
	if (!ensure_connected())
		fprintf(stderr, "libJNI: cannot reach the chat relay %s:%d\n", g_host ? g_host : "?", g_port);
	pthread_mutex_unlock(&g_conn_lock);
	if (buf_str(&b, "{") == 0 && buf_int(&b, "userId", userID, 0) == 0
			&& buf_int(&b, "teamId", teamID, 0) == 0
			&& buf_json_string(env, &b, "name", servName, 0) == 0
			&& buf_json_string(env, &b, "chcode", chcode, 0) == 0
			&& buf_int(&b, "actionId", actionid, 1) == 0 && buf_str(&b, "}") == 0)
		send_line("login", &b);
	free(b.data);
}

/* Arguments by position: toId, toType, msgType, content, fileSize, timeLen, sequence. */
JNIEXPORT void JNICALL Java_com_rensabex_ndk_JNI_sendTextMessage(JNIEnv *env, jclass cls,
		jint sendId, jint toId, jint messageallrecv, jstring content, jint contentType,
		jint messid, jint exceptionDays)
{
	buf_t b = { NULL, 0, 0 };

	(void) cls;
	if (buf_str(&b, "{") == 0 && buf_int(&b, "toId", sendId, 0) == 0
			&& buf_int(&b, "toType", toId, 0) == 0
			&& buf_int(&b, "msgType", messageallrecv, 0) == 0
			&& buf_json_string(env, &b, "content", content, 0) == 0
			&& buf_int(&b, "fileSize", contentType, 0) == 0
			&& buf_int(&b, "timeLen", messid, 0) == 0
			&& buf_int(&b, "sequence", exceptionDays, 1) == 0 && buf_str(&b, "}") == 0)
		send_line("text", &b);
	free(b.data);
}

/* Arguments by position: toId, toType, longitude×1e4, latitude×1e4. */
JNIEXPORT void JNICALL Java_com_rensabex_ndk_JNI_sendLocationMsg(JNIEnv *env, jclass cls,
		jint sendId, jint toId, jint latitude, jint longitude)
{
	buf_t b = { NULL, 0, 0 };

	(void) env;
	(void) cls;
	if (buf_str(&b, "{") == 0 && buf_int(&b, "toId", sendId, 0) == 0
			&& buf_int(&b, "toType", toId, 0) == 0
			&& buf_int(&b, "lng", latitude, 0) == 0
			&& buf_int(&b, "lat", longitude, 1) == 0 && buf_str(&b, "}") == 0)
		send_line("location", &b);
	free(b.data);
}

JNIEXPORT void JNICALL Java_com_rensabex_ndk_JNI_loginOutClassRoom(JNIEnv *env, jclass cls)
{
	buf_t b = { NULL, 0, 0 };

	(void) env;
	(void) cls;
	if (buf_str(&b, "{}") == 0)
		send_line("logout", &b);
	free(b.data);
}

JNIEXPORT void JNICALL Java_com_rensabex_ndk_JNI_releaseJNI(JNIEnv *env, jclass cls)
{
	(void) env;
	(void) cls;
	pthread_mutex_lock(&g_conn_lock);
	disconnect();
	pthread_mutex_unlock(&g_conn_lock);
}

/* Arguments by position: toId, toType, flag. */
JNIEXPORT void JNICALL Java_com_rensabex_ndk_JNI_sendShareLocationRequest(JNIEnv *env, jclass cls,
		jint fromId, jint toId, jint flag)
{
	buf_t b = { NULL, 0, 0 };

	(void) env;
	(void) cls;
	if (buf_str(&b, "{") == 0 && buf_int(&b, "toId", fromId, 0) == 0
			&& buf_int(&b, "toType", toId, 0) == 0
			&& buf_int(&b, "flag", flag, 1) == 0 && buf_str(&b, "}") == 0)
		send_line("share", &b);
	free(b.data);
}
