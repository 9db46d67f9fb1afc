/*
 * Stand-in for the native emulator engine (libemu): implements every native
 * method of ca.daltevik.nesdroid.Emulator. It emulates nothing: it keeps the
 * settings it is given, checks that a ROM file can be opened, writes and reads
 * a small text state file, mixes silence, and prints one line per call
 * ("emu: <method>(<args>)[ = <result>]") through Java's System.err.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static char root_dir[1024];
static char rom_path[1024];
static char shader_file[1024];
static int rom_loaded;
static int view_width, view_height;
static int frame_skip;
static int rewind_enabled, rewind_buffer_frames, rewind_state_frames;
static int smooth_filtering;
static int state_slot;
static int audio_rate;
static int audio_enabled;
static int audio_buffer_samples;
static int game_genie;
static float aspect_ratio;
static float sensitivity_x, sensitivity_y;
static long frames;

/* Formats one line and prints it with System.err.println. */
static void emu_log(JNIEnv *env, const char *fmt, ...)
{
	char line[2048];
	va_list ap;
	int n = snprintf(line, sizeof line, "emu: ");
	va_start(ap, fmt);
	vsnprintf(line + n, sizeof line - n, fmt, ap);
	va_end(ap);

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID errField = (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;");
	jobject err = (*env)->GetStaticObjectField(env, system, errField);
	jclass printStream = (*env)->GetObjectClass(env, err);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, err, println, text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, printStream);
	(*env)->DeleteLocalRef(env, err);
	(*env)->DeleteLocalRef(env, system);
}

/* Copies a Java string into buf ("null" for a null reference). */
static const char *copy_string(JNIEnv *env, jstring s, char *buf, size_t size)
{
	if (s == NULL) {
		snprintf(buf, size, "null");
		return buf;
	}
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buf;
}

static const char *bool_str(jboolean b)
{
	return b ? "true" : "false";
}

static void state_path(int slot, char *buf, size_t size)
{
	snprintf(buf, size, "%s/fcs/state%d.fcs", root_dir, slot);
}

JNIEXPORT jint JNICALL Java_ca_daltevik_nesdroid_Emulator_init(JNIEnv *env, jclass cls, jstring file, jstring externalRoot)
{
	char f[1024];
	copy_string(env, file, f, sizeof f);
	copy_string(env, externalRoot, root_dir, sizeof root_dir);
	emu_log(env, "init(%s, %s) = %d", f, root_dir, 0);
	return 0;
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_setViewport(JNIEnv *env, jclass cls, jint i, jint j)
{
	view_width = i;
	view_height = j;
	emu_log(env, "setViewport(%d, %d)", i, j);
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_draw(JNIEnv *env, jclass cls)
{
	emu_log(env, "draw()");
}

JNIEXPORT jint JNICALL Java_ca_daltevik_nesdroid_Emulator_initAudioBuffer(JNIEnv *env, jclass cls, jint num_samples)
{
	audio_buffer_samples = num_samples;
	emu_log(env, "initAudioBuffer(%d) = %d", num_samples, num_samples);
	return num_samples;
}

JNIEXPORT jint JNICALL Java_ca_daltevik_nesdroid_Emulator_mixAudioBuffer(JNIEnv *env, jclass cls, jshortArray buffer, jint num_samples, jint bytesPerSample)
{
	jint count = num_samples;
	jsize length = (*env)->GetArrayLength(env, buffer);
	if (count > length)
		count = length;
	if (count < 0)
		count = 0;
	jshort *samples = (*env)->GetShortArrayElements(env, buffer, NULL);
	memset(samples, 0, count * sizeof(jshort));
	(*env)->ReleaseShortArrayElements(env, buffer, samples, 0);
	emu_log(env, "mixAudioBuffer(short[%d], %d, %d) = %d", length, num_samples, bytesPerSample, count);
	return count;
}

JNIEXPORT jint JNICALL Java_ca_daltevik_nesdroid_Emulator_initGraphics(JNIEnv *env, jclass cls)
{
	emu_log(env, "initGraphics() = %d", 0);
	return 0;
}

JNIEXPORT jint JNICALL Java_ca_daltevik_nesdroid_Emulator_loadRom(JNIEnv *env, jclass cls, jstring file)
{
	char path[1024];
	copy_string(env, file, path, sizeof path);
	FILE *fp = file == NULL ? NULL : fopen(path, "rb");
	int result = -1;
	if (fp != NULL) {
		fclose(fp);
		snprintf(rom_path, sizeof rom_path, "%s", path);
		rom_loaded = 1;
		result = 0;
	} else {
		rom_path[0] = '\0';
		rom_loaded = 0;
	}
	emu_log(env, "loadRom(%s) = %d", path, result);
	return result;
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_onTouchDown(JNIEnv *env, jclass cls, jint i, jfloat x, jfloat y, jfloat pressure)
{
	emu_log(env, "onTouchDown(%d, %.2f, %.2f, %.2f)", i, x, y, pressure);
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_onTouchMove(JNIEnv *env, jclass cls, jint i, jfloat x, jfloat y, jfloat pressure)
{
	emu_log(env, "onTouchMove(%d, %.2f, %.2f, %.2f)", i, x, y, pressure);
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_onTouchUp(JNIEnv *env, jclass cls, jint i, jfloat x, jfloat y, jfloat pressure)
{
	emu_log(env, "onTouchUp(%d, %.2f, %.2f, %.2f)", i, x, y, pressure);
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_setAspectRatio(JNIEnv *env, jclass cls, jfloat ratio)
{
	aspect_ratio = ratio;
	emu_log(env, "setAspectRatio(%f)", ratio);
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_unzipFile(JNIEnv *env, jclass cls, jstring file, jstring dst, jstring filter)
{
	char f[1024], d[1024], flt[256];
	copy_string(env, file, f, sizeof f);
	copy_string(env, dst, d, sizeof d);
	copy_string(env, filter, flt, sizeof flt);
	emu_log(env, "unzipFile(%s, %s, %s)", f, d, flt);
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_setFrameSkip(JNIEnv *env, jclass cls, jint frameSkip)
{
	frame_skip = frameSkip;
	emu_log(env, "setFrameSkip(%d)", frameSkip);
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_setEnableRewind(JNIEnv *env, jclass cls, jboolean rewindEnabled, jint bufferFrames, jint stateFrames)
{
	rewind_enabled = rewindEnabled;
	rewind_buffer_frames = bufferFrames;
	rewind_state_frames = stateFrames;
	emu_log(env, "setEnableRewind(%s, %d, %d)", bool_str(rewindEnabled), bufferFrames, stateFrames);
}

JNIEXPORT jboolean JNICALL Java_ca_daltevik_nesdroid_Emulator_isRomLoaded(JNIEnv *env, jclass cls)
{
	emu_log(env, "isRomLoaded() = %s", bool_str(rom_loaded));
	return rom_loaded ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_destroy(JNIEnv *env, jclass cls)
{
	rom_loaded = 0;
	emu_log(env, "destroy()");
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_resetGame(JNIEnv *env, jclass cls)
{
	frames = 0;
	emu_log(env, "resetGame()");
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_onKeyDown(JNIEnv *env, jclass cls, jint keyCode)
{
	emu_log(env, "onKeyDown(%d)", keyCode);
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_onKeyUp(JNIEnv *env, jclass cls, jint code)
{
	emu_log(env, "onKeyUp(%d)", code);
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_setSmoothFiltering(JNIEnv *env, jclass cls, jboolean smoothFiltering)
{
	smooth_filtering = smoothFiltering;
	emu_log(env, "setSmoothFiltering(%s)", bool_str(smoothFiltering));
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_setShaderFile(JNIEnv *env, jclass cls, jstring shader)
{
	copy_string(env, shader, shader_file, sizeof shader_file);
	emu_log(env, "setShaderFile(%s)", shader_file);
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_saveState(JNIEnv *env, jclass cls, jint i)
{
	char path[2048];
	state_path(i, path, sizeof path);
	FILE *fp = fopen(path, "w");
	if (fp != NULL) {
		fprintf(fp, "rom=%s\nslot=%d\n", rom_path, i);
		fclose(fp);
	}
	emu_log(env, "saveState(%d)", i);
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_selectState(JNIEnv *env, jclass cls, jint i)
{
	state_slot = i;
	emu_log(env, "selectState(%d)", i);
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_loadState(JNIEnv *env, jclass cls, jint i)
{
	char path[2048], text[2048];
	state_path(i, path, sizeof path);
	FILE *fp = fopen(path, "r");
	if (fp != NULL) {
		size_t n = fread(text, 1, sizeof text - 1, fp);
		text[n] = '\0';
		fclose(fp);
	}
	emu_log(env, "loadState(%d) = %s", i, fp != NULL ? "found" : "missing");
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_setAudioSampleRate(JNIEnv *env, jclass cls, jint rate)
{
	audio_rate = rate;
	emu_log(env, "setAudioSampleRate(%d)", rate);
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_step(JNIEnv *env, jclass cls)
{
	frames++;
	emu_log(env, "step()");
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_setAudioEnabled(JNIEnv *env, jclass cls, jboolean enabled)
{
	audio_enabled = enabled;
	emu_log(env, "setAudioEnabled(%s)", bool_str(enabled));
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_setGameGenie(JNIEnv *env, jclass cls, jboolean supportGameGenie)
{
	game_genie = supportGameGenie;
	emu_log(env, "setGameGenie(%s)", bool_str(supportGameGenie));
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_setButton(JNIEnv *env, jclass cls, jint buttonId, jfloat x, jfloat y, jfloat radius, jfloat alpha, jint keyCode, jboolean enabled)
{
	emu_log(env, "setButton(%d, %.2f, %.2f, %.2f, %.2f, %d, %s)", buttonId, x, y, radius, alpha, keyCode, bool_str(enabled));
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_setAnalog(JNIEnv *env, jclass cls, jfloat centerX, jfloat centerY, jfloat holdingRadius, jfloat radius, jint minX, jint maxX, jint minY, jint maxY, jboolean invertY)
{
	emu_log(env, "setAnalog(%.2f, %.2f, %.2f, %.2f, %d, %d, %d, %d, %s)", centerX, centerY, holdingRadius, radius, minX, maxX, minY, maxY, bool_str(invertY));
}

JNIEXPORT void JNICALL Java_ca_daltevik_nesdroid_Emulator_setSensitivity(JNIEnv *env, jclass cls, jfloat sensitivityX, jfloat sensitivityY)
{
	sensitivity_x = sensitivityX;
	sensitivity_y = sensitivityY;
	emu_log(env, "setSensitivity(%.2f, %.2f)", sensitivityX, sensitivityY);
}
