/*
 * Reads the app's default SharedPreferences and pushes the stored settings into the native
 * Emulator and AudioPlayer: graphics options, audio, frame skip, Game Genie, rewind and stick
 * sensitivity. The directory getters return a stored path or fall back to the external storage
 * root plus a default subfolder. DoAutoSave and DoAutoLoad share one fixed save slot. resetInput
 * writes a default touch layout through InputPreferences, then reads it back and registers every
 * control with Emulator. The class keeps no state of its own; everything lives in the preference
 * store or the Emulator.
 */
package ca.daltevik.nesdroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

public class PreferenceFacade
{
	private static final String LOG_TAG = "PreferenceFacade";
	
	// ------ MENU IDs -------
	public static final int MENU_ROM_SELECT				= 1;
	public static final int MENU_SETTINGS				= 2;
	public static final int MENU_INPUT_CONFIG			= 3;
	public static final int MENU_SHADER_SELECT			= 4;
	public static final int MENU_CUSTOM_KEYS			= 5;
	public static final int MENU_DIR_SELECT				= 6;
	
	// ------ SAVE SLOTS ------
	public static final int PREF_AUTO_SAVE_SLOT			= 10;
	
	// ------ DEFAULTS -------
	public static final int DEFAULT_X_SENSITIVTY		= 30;
	/**
	 * Like the X default above, this is a whole percentage; loadPrefs divides by 100, so 35
	 * reaches Emulator.setSensitivity as 0.35f.
	 */
	public static final int DEFAULT_Y_SENSITIVTY		= 35;
	/**
	 * loadPrefs multiplies the chosen sample rate by this before handing it to Emulator, so 22050
	 * becomes about 23814 after the int cast, while AudioPlayer is still created with the
	 * unstretched 22050.
	 */
	public static final float DEFAULT_AUDIO_STRETCH		= 1.08f;
	/**
	 * Kept as a String because the preference holds text and loadPrefs parses it with
	 * Integer.parseInt.
	 */
	public static final String DEFAULT_SOUND_SAMPLE_RATE = "22050";
	public static final boolean DEFAULT_KEEP_NES_ASPECT_RATIO = true;
	public static final boolean DEFAULT_AUDIO_SETTING		= true;
	public static final String DEFAULT_DIR					= "";
	/**
	 * Each directory default is appended by its getter to the external storage root, so the ROM
	 * folder defaults to that root followed by "/roms".
	 */
	public static final String DEFAULT_DIR_SRAM				= "/sav";
	public static final String DEFAULT_DIR_STATES			= "/fcs";
	public static final String DEFAULT_DIR_CHEATS			= "/cheats";
	public static final String DEFAULT_DIR_ROMS				= "/roms";
	public static final String DEFAULT_DIR_SHADERS 			= "/shaders";
	public static final String DEFAULT_DIR_TEMPFILES		= "/temp";
	
	public static final String DEFAULT_ROM_EXTENSIONS		= "nes|unf|zip";
	public static final String DEFAULT_SHADER_EXTENSIONS	= "glsl";
	
	// -------- PREFERENCES ---------
	public static final String PREF_FIRST_RUN				= "firstRun1_8";
	/**
	 * These strings are the keys in the default SharedPreferences; changing one makes previously
	 * stored values unreachable and falls back to the defaults.
	 */
	public static final String PREF_ENABLE_AUDIO			= "audio";
	public static final String PREF_X_SENSITIVITY			= "xAxisSensitivity";
	public static final String PREF_Y_SENSITIVITY			= "yAxisSensitivity";
	public static final String PREF_SOUND_SAMPLE_RATE		= "soundSampleRate";
	/**
	 * Stored as text, not an int; loadPrefs parses it with Integer.parseInt and uses "1" when
	 * absent.
	 */
	public static final String PREF_FRAME_SKIP				= "frameSkip";
	public static final String PREF_ENABLE_GAME_GENIE		= "useGameGenie";
	public static final String PREF_ENABLE_AUTO_SAVE		= "enableAutosave";
	public static final String PREF_ENABLE_REWIND			= "enableRewind";
	public static final String PREF_ENABLE_FORWARD			= "enableForward";
	public static final String PREF_REWIND_FREQUENCY		= "rewindFrequency";
	public static final String PREF_REWIND_COUNT			= "rewindCount";
	public static final String PREF_SHOW_TOUCH_INPUT		= "prefShowTouchInput";
	public static final String PREF_USE_DEFAULT_INPUT		= "useDefaultInput";
	/**
	 * A boolean: true selects a fixed 4:3 picture, false stretches to the display's own ratio.
	 */
	public static final String PREF_MAINTAIN_ASPECT_RATIO	= "aspectRatio";
	/**
	 * Stored as the text "true" or "false"; Boolean.parseBoolean turns any other text into false.
	 */
	public static final String PREF_GRAPHICS_FILTER			= "graphicsFilter";
	public static final String PREF_DIR_ROMS				= "prefRomDir";
	public static final String PREF_DIR_SRAM				= "prefSramDir";
	public static final String PREF_DIR_STATES				= "prefStatesDir";
	public static final String PREF_DIR_CHEATS				= "prefCheatsDir";
	public static final String PREF_DIR_TEMP				= "prefTempDir";
	public static final String PREF_DIR_SHADERS				= "prefShadersDir";
	public static final String PREF_SHADER_FILE				= "prefShaderFile";
	public static final String PREF_FIRST_SHADER_SELECT		= "prefFirstShader";
	
	/**
	 * Applies picture settings only; loadPrefs does not call this, so callers must invoke both to
	 * apply every setting.
	 */
	public static void loadGraphicsPrefs(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		if(preferences.getBoolean(PREF_MAINTAIN_ASPECT_RATIO, DEFAULT_KEEP_NES_ASPECT_RATIO) == true)
		{
			Emulator.setAspectRatio(4.0f/3.0f);
		}
		else
		{
			// The ratio comes from the display size in its current orientation, e.g. 1280 by 720
			// gives about 1.78.
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			float aspect = (float)wm.getDefaultDisplay().getWidth() / (float)wm.getDefaultDisplay().getHeight();
			Emulator.setAspectRatio(aspect);
		}
		
		boolean smoothFilter = Boolean.parseBoolean(preferences.getString(PREF_GRAPHICS_FILTER, "true"));
		Emulator.setSmoothFiltering(smoothFilter);
		
		// Null means no shader was ever chosen; both branches pass the same value to Emulator, so
		// null clears any shader and only the log line differs.
		String shaderFile = preferences.getString(PREF_SHADER_FILE, null);
		if(shaderFile != null)
		{
			Log.d(LOG_TAG, "Shader: " + shaderFile);
			Emulator.setShaderFile(shaderFile);
		}
		else
		{
			Log.d(LOG_TAG, "NULL SHADER");
			Emulator.setShaderFile(null);
		}
		Log.d(LOG_TAG, "shaderFile: " + shaderFile + "\n");
	}
	
	/**
	 * Writes the current state to slot 10 only when autosave is switched on; otherwise it does
	 * nothing.
	 */
	public static void DoAutoSave(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean enableAutoSave = preferences.getBoolean(PREF_ENABLE_AUTO_SAVE, false);
		if(enableAutoSave == true)
		{
			Emulator.saveState(PREF_AUTO_SAVE_SLOT);
		}
	}
	
	/**
	 * Reuses the autosave flag to decide loading, and skips the load whenever Game Genie is
	 * enabled, even if autosave is on.
	 */
	public static void DoAutoLoad(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean enableAutoLoad = preferences.getBoolean(PREF_ENABLE_AUTO_SAVE, false);
		boolean enableCheats = preferences.getBoolean(PREF_ENABLE_GAME_GENIE, false);
		if(enableAutoLoad == true && enableCheats == false)
		{
			Emulator.loadState(PREF_AUTO_SAVE_SLOT);
		}		
	}
	
	/**
	 * A stored path always wins; only when the key is absent is the default built by concatenating
	 * the storage root and "/roms". The five getters below follow the same pattern with their own
	 * keys and subfolders.
	 */
	public static String getRomDir(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DIR_ROMS, Environment.getExternalStorageDirectory() + DEFAULT_DIR_ROMS);
	}
	
	public static String getSramDir(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DIR_SRAM, Environment.getExternalStorageDirectory() + DEFAULT_DIR_SRAM);
	}
	
	public static String getStateDir(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DIR_STATES, Environment.getExternalStorageDirectory() + DEFAULT_DIR_STATES);
	}
	
	public static String getCheatsDir(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DIR_CHEATS, Environment.getExternalStorageDirectory() + DEFAULT_DIR_CHEATS);
	}
	
	public static String getTempDir(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DIR_TEMP, Environment.getExternalStorageDirectory() + DEFAULT_DIR_TEMPFILES);
	}
	
	public static String getShaderDir(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DIR_SHADERS, Environment.getExternalStorageDirectory() + DEFAULT_DIR_SHADERS);
	}
	
	/**
	 * Pushes the non-graphics settings into Emulator and sets up or tears down audio; directory
	 * values are only logged here.
	 */
	protected static void loadPrefs(Context context)
	{
		Log.d(LOG_TAG, "loadPrefs()");
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		boolean enableAudio = preferences.getBoolean(PREF_ENABLE_AUDIO, DEFAULT_AUDIO_SETTING);
		
		// Sensitivities are stored as int percentages and converted to fractions, e.g. 30 becomes
		// 0.30f.
		float xAxisSensitivity = preferences.getInt(PREF_X_SENSITIVITY, DEFAULT_X_SENSITIVTY) / 100.0f;
		float yAxisSensitivity = preferences.getInt(PREF_Y_SENSITIVITY, DEFAULT_Y_SENSITIVTY) / 100.0f;
		
		// Integer.parseInt throws NumberFormatException if a stored rate or frame-skip text is not
		// a number.
		int sampleRate = Integer.parseInt(preferences.getString(PREF_SOUND_SAMPLE_RATE, DEFAULT_SOUND_SAMPLE_RATE));
		
		int frameSkip = Integer.parseInt(preferences.getString(PREF_FRAME_SKIP, "1"));
		
		boolean enableGameGenie = preferences.getBoolean(PREF_ENABLE_GAME_GENIE, false);
		
		boolean enableRewind = preferences.getBoolean(PREF_ENABLE_REWIND, false);
		boolean enableForward = preferences.getBoolean(PREF_ENABLE_FORWARD, false);
		
		// Rewind defaults to keeping 4 states taken every 256 units; both are passed with the
		// enable flag in one call.
		int rewindCount = preferences.getInt(PREF_REWIND_COUNT, 4);
		int rewindFrequency = preferences.getInt(PREF_REWIND_FREQUENCY, 256);
		
		boolean showTouchInput = preferences.getBoolean(PREF_SHOW_TOUCH_INPUT, true);
		
		Emulator.setFrameSkip(frameSkip);
		Emulator.setGameGenie(enableGameGenie);
		Emulator.setEnableRewind(enableRewind, rewindCount, rewindFrequency);
		
		// Order matters when audio is on: the player must exist before its minimum buffer size is
		// read to size the emulator's audio buffer.
		Emulator.setAudioEnabled(enableAudio);
		if (enableAudio)
		{
			Emulator.setAudioSampleRate((int) (sampleRate*DEFAULT_AUDIO_STRETCH));
			AudioPlayer.create(sampleRate, 16, 1);
			AudioPlayer.resume();
			Emulator.initAudioBuffer(AudioPlayer.getMinBufferSize());
		}
		else
		{
			// With audio off the emulator gets a rate of 0 and the player is destroyed.
			Emulator.setAudioSampleRate(0);
			AudioPlayer.destroy();
		}
		
		Emulator.setSensitivity(xAxisSensitivity, yAxisSensitivity);
		
		// When the key is missing or true, it is overwritten with false using a synchronous
		// commit; nothing else is reset here.
		if(preferences.contains(PREF_USE_DEFAULT_INPUT) == false || preferences.getBoolean(PREF_USE_DEFAULT_INPUT,  true) == true)
		{
			Log.d(LOG_TAG, "Setting default input!");
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean(PreferenceFacade.PREF_USE_DEFAULT_INPUT, false);
			edit.commit();
		}
		
		Log.d(LOG_TAG, "Directories: \n\tRoms: " + getRomDir(context) + "\n\tStates: " + getStateDir(context) + "\n\tSRAM: " + getSramDir(context) + "\n\tCheats: " + getCheatsDir(context) + "\n\tShaders: " + getShaderDir(context) + "\n\tTemp: " + getTempDir(context));
	}
	
	// Lays out the default touch controls; the larger dimension is treated as the width
	public static void resetInput(Context context, float height, float width)
	{
		// Both lists are emptied first so the default layout replaces, rather than adds to, any
		// stored controls.
		InputPreferences.clearButtons(context);
		InputPreferences.clearAnalogs(context);
		
		// Swapping makes the layout landscape whatever the caller's order, e.g. 480 by 800 becomes
		// width 800, height 480.
		if(height > width)
		{
			float temp = height;
			height = width;
			width = temp;
		}
		
		Log.d(LOG_TAG, "resetInput(" + width + ", " + height + ")");
		
		// Every size and margin is a fraction of the width, with a 1% margin. At 800 by 480 the
		// pad is 160 square with its corner at (8, 312).
		float analogLeftCornerX = width * 0.01f;
		float analogLeftCornerY = height - width * 0.2f - width * 0.01f;
		float analogSize = width * 0.2f;
		
		// At 800 by 480 each face button is 68 square; B sits at (644, 370) and A at (720, 404),
		// half a button lower and to its right.
		float attBSize = width * 0.085f;
		float attBCornerX = width - attBSize * 2.0f - width * 0.01f - width * 0.015f;
		float attBCornerY = height - attBSize - attBSize / 2.0f - width * 0.01f;
		float attACornerX = width - attBSize - width * 0.015f;
		float attACornerY = attBCornerY + attBSize / 2.0f;
		
		// At 800 by 480 Start is 60 by 32 at (400, 440) and Select sits directly to its left at
		// (340, 440), so the pair meets at the screen's centre.
		float startSize = width * 0.075f;
		float startHeight = width * 0.04f;
		float startCornerX = width / 2.0f;
		float startCornerY = height - startHeight - width * 0.01f;
		float selectCornerX = width / 2.0f - startSize;
		float selectCornerY = startCornerY;
		
		// Both 40-wide buttons are drawn half as tall; at 800 by 480 fast-forward sits at (708,
		// 32) and rewind at (52, 32).
		float ffSize = width * 0.05f;
		float ffCornerX = width - (ffSize * 2.0f + width * 0.015f);
		float ffCornerY = 0.0f + ffSize / 2.0f + width * 0.015f;
		float rewindSize = width * 0.05f;
		float rewindCornerX = 0.0f + rewindSize + width * 0.015f;
		float rewindCornerY = 0.0f +  rewindSize / 2.0f + width * 0.015f;
		
		InputPreferences.clearButtons(context);
		
		// Each call stores position, size, key code, texture and the emulator button index; the
		// loop below compares stored positions with the FORWARD and REWIND ordinals, so the slot
		// each button lands in matters.
		InputPreferences.setButton(context, attBCornerX, attBCornerY, attBSize, attBSize, KeyEvent.KEYCODE_BUTTON_X, "Textures/ButtonB.png", EmulatorButtons.BUTTON_INDEX_B.ordinal());
		InputPreferences.setButton(context, attACornerX, attACornerY, attBSize, attBSize, KeyEvent.KEYCODE_DPAD_CENTER, "Textures/ButtonA.png", EmulatorButtons.BUTTON_INDEX_A.ordinal());
		InputPreferences.setButton(context, startCornerX, startCornerY, startSize, startHeight, KeyEvent.KEYCODE_BUTTON_START, "Textures/StartButton.png", EmulatorButtons.BUTTON_INDEX_START.ordinal());
		InputPreferences.setButton(context, selectCornerX, selectCornerY, startSize, startHeight, KeyEvent.KEYCODE_BUTTON_SELECT, "Textures/SelectButton.png", EmulatorButtons.BUTTON_INDEX_SELECT.ordinal());
		InputPreferences.setButton(context, ffCornerX, ffCornerY, ffSize, ffSize/2.0f, KeyEvent.KEYCODE_BUTTON_R1, "Textures/FastForward.png", EmulatorButtons.BUTTON_INDEX_FORWARD.ordinal());
		InputPreferences.setButton(context, rewindCornerX, rewindCornerY, rewindSize, rewindSize/2.0f, KeyEvent.KEYCODE_BUTTON_L1, "Textures/Rewind.png", EmulatorButtons.BUTTON_INDEX_REWIND.ordinal());
		// The four directions are stored with zero size and no texture; on screen they are driven
		// by the pad set next, which maps to the same four key codes.
		InputPreferences.setButton(context, 0.0f, 0.0f, 0.0f, 0.0f, KeyEvent.KEYCODE_DPAD_LEFT, null, EmulatorButtons.BUTTON_INDEX_LEFT.ordinal());
		InputPreferences.setButton(context, 0.0f, 0.0f, 0.0f, 0.0f, KeyEvent.KEYCODE_DPAD_UP, null, EmulatorButtons.BUTTON_INDEX_UP.ordinal());
		InputPreferences.setButton(context, 0.0f, 0.0f, 0.0f, 0.0f, KeyEvent.KEYCODE_DPAD_RIGHT, null, EmulatorButtons.BUTTON_INDEX_RIGHT.ordinal());
		InputPreferences.setButton(context, 0.0f, 0.0f, 0.0f, 0.0f, KeyEvent.KEYCODE_DPAD_DOWN, null, EmulatorButtons.BUTTON_INDEX_DOWN.ordinal());
		// The pad is stored at analog index 0, which is the index read back below.
		InputPreferences.setAnalog(context, analogLeftCornerX, analogLeftCornerY, analogSize, analogSize, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, "Textures/DirectionalPad.png", 0);
	
		Log.d(LOG_TAG, "Done resetInput()");
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean showTouchInput = preferences.getBoolean(PreferenceFacade.PREF_SHOW_TOUCH_INPUT, true);
		boolean rewindEnabled = preferences.getBoolean(PreferenceFacade.PREF_ENABLE_REWIND, false);
		boolean forwardEnabled = preferences.getBoolean(PreferenceFacade.PREF_ENABLE_FORWARD, false);
		
		// Values are read back from InputPreferences rather than reused from the locals, so
		// Emulator receives exactly what was stored.
		float analogX = InputPreferences.getAnalogX(context, 0);
		float analogY = InputPreferences.getAnalogY(context, 0);	
		float analogWidth = InputPreferences.getAnalogWidth(context, 0);
		float analogHeight = InputPreferences.getAnalogHeight(context, 0);
		int analogLeftKey = InputPreferences.getAnalogLeftCode(context, 0);
		int analogUpKey = InputPreferences.getAnalogUpCode(context, 0);
		int analogRightKey = InputPreferences.getAnalogRightCode(context, 0);
		int analogDownKey = InputPreferences.getAnalogDownCode(context, 0);
		int analogButtonMap = InputPreferences.getButtonMap(context, 0);

		Emulator.setAnalog(analogX, analogY, analogWidth, analogHeight, analogLeftKey, analogUpKey, analogRightKey, analogDownKey, showTouchInput);
		int numButtons = InputPreferences.getNumButtons(context);
		// Every stored button is registered; visibility follows the touch-input flag.
		for(int i = 0; i < numButtons; ++i)
		{
			float buttonX = InputPreferences.getButtonX(context, i);
			float buttonY = InputPreferences.getButtonY(context, i);
			float buttonWidth = InputPreferences.getButtonWidth(context, i);
			float buttonHeight = InputPreferences.getButtonHeight(context, i);
			int buttonKeyCode = InputPreferences.getButtonCode(context, i);
			int buttonButtonMap = InputPreferences.getButtonMap(context, i);
			
			// Fast-forward and rewind are shown only when touch input is on and their own feature
			// flag is enabled.
			if(i == EmulatorButtons.BUTTON_INDEX_FORWARD.ordinal())
			{
				Emulator.setButton(buttonButtonMap, buttonX, buttonY, buttonWidth, buttonHeight, buttonKeyCode, showTouchInput && forwardEnabled);
			}
			else if(i == EmulatorButtons.BUTTON_INDEX_REWIND.ordinal())
			{
				Emulator.setButton(buttonButtonMap, buttonX, buttonY, buttonWidth, buttonHeight, buttonKeyCode, showTouchInput && rewindEnabled);
			}
			else
			{
				Emulator.setButton(buttonButtonMap, buttonX, buttonY, buttonWidth, buttonHeight, buttonKeyCode, showTouchInput);
			}
		}
	}
}
