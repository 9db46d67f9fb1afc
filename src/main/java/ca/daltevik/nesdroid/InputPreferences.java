package ca.daltevik.nesdroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The touch controls' layout, kept in the default shared preferences. A button is stored at its
 * button map index and an analog pad at its own index, so index i reads back what was stored there.
 */
public class InputPreferences
{
	private static final String BUTTON = "inputButton";
	private static final String ANALOG = "inputAnalog";
	private static final String COUNT = "Count";

	private static SharedPreferences prefs(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static void clear(Context context, String prefix)
	{
		SharedPreferences.Editor edit = prefs(context).edit();
		for (String key : prefs(context).getAll().keySet())
		{
			if (key.startsWith(prefix))
			{
				edit.remove(key);
			}
		}
		edit.commit();
	}

	public static void clearButtons(Context context)
	{
		clear(context, BUTTON);
	}

	public static void clearAnalogs(Context context)
	{
		clear(context, ANALOG);
	}

	public static void setButton(Context context, float x, float y, float width, float height, int keyCode, String texture, int buttonMap)
	{
		String key = BUTTON + buttonMap;
		prefs(context).edit()
			.putFloat(key + "X", x).putFloat(key + "Y", y)
			.putFloat(key + "Width", width).putFloat(key + "Height", height)
			.putInt(key + "Code", keyCode).putString(key + "Texture", texture).putInt(key + "Map", buttonMap)
			.putInt(BUTTON + COUNT, Math.max(getNumButtons(context), buttonMap + 1))
			.commit();
	}

	public static void setAnalog(Context context, float x, float y, float width, float height, int leftCode, int upCode, int rightCode, int downCode, String texture, int index)
	{
		String key = ANALOG + index;
		prefs(context).edit()
			.putFloat(key + "X", x).putFloat(key + "Y", y)
			.putFloat(key + "Width", width).putFloat(key + "Height", height)
			.putInt(key + "Left", leftCode).putInt(key + "Up", upCode)
			.putInt(key + "Right", rightCode).putInt(key + "Down", downCode)
			.putString(key + "Texture", texture)
			.commit();
	}

	public static int getNumButtons(Context context)
	{
		return prefs(context).getInt(BUTTON + COUNT, 0);
	}

	public static float getButtonX(Context context, int i)
	{
		return prefs(context).getFloat(BUTTON + i + "X", 0.0f);
	}

	public static float getButtonY(Context context, int i)
	{
		return prefs(context).getFloat(BUTTON + i + "Y", 0.0f);
	}

	public static float getButtonWidth(Context context, int i)
	{
		return prefs(context).getFloat(BUTTON + i + "Width", 0.0f);
	}

	public static float getButtonHeight(Context context, int i)
	{
		return prefs(context).getFloat(BUTTON + i + "Height", 0.0f);
	}

	public static int getButtonCode(Context context, int i)
	{
		return prefs(context).getInt(BUTTON + i + "Code", 0);
	}

	public static int getButtonMap(Context context, int i)
	{
		return prefs(context).getInt(BUTTON + i + "Map", i);
	}

	public static float getAnalogX(Context context, int i)
	{
		return prefs(context).getFloat(ANALOG + i + "X", 0.0f);
	}

	public static float getAnalogY(Context context, int i)
	{
		return prefs(context).getFloat(ANALOG + i + "Y", 0.0f);
	}

	public static float getAnalogWidth(Context context, int i)
	{
		return prefs(context).getFloat(ANALOG + i + "Width", 0.0f);
	}

	public static float getAnalogHeight(Context context, int i)
	{
		return prefs(context).getFloat(ANALOG + i + "Height", 0.0f);
	}

	public static int getAnalogLeftCode(Context context, int i)
	{
		return prefs(context).getInt(ANALOG + i + "Left", 0);
	}

	public static int getAnalogUpCode(Context context, int i)
	{
		return prefs(context).getInt(ANALOG + i + "Up", 0);
	}

	public static int getAnalogRightCode(Context context, int i)
	{
		return prefs(context).getInt(ANALOG + i + "Right", 0);
	}

	public static int getAnalogDownCode(Context context, int i)
	{
		return prefs(context).getInt(ANALOG + i + "Down", 0);
	}
}
