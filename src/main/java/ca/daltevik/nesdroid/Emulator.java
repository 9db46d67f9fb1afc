package ca.daltevik.nesdroid;

/**
 * This class holds no Java state; every call goes to native code.
 */
public class Emulator {
	static {
		System.loadLibrary("gnupng");
		System.loadLibrary("zip");
		System.loadLibrary("emu");
	}
	
	/**
	 * @param file
	 */
	public static native int init(String file, String externalRoot);

	/**
	 * @param i
	 */
	public static native void setViewport(int i, int j);

	public static native void draw();
	
	/**
	 * @param num_samples
	 */
	public static native int initAudioBuffer(int num_samples);

	/**
	 * @param buffer
	 * @param num_samples
	 */
	public static native int mixAudioBuffer(short[] buffer, int num_samples, int bytesPerSample);

	public static native int initGraphics();

	public static native int loadRom(String file);
	
	/**
	 * @param i
	 */
	public static native void onTouchDown(int i, float x, float y, float pressure);

	/**
	 * @param i
	 */
	public static native void onTouchMove(int i, float x, float y, float pressure);

	/**
	 * @param i
	 */
	public static native void onTouchUp(int i, float x, float y, float pressure);

	/**
	 * @param ratio
	 */
	public static native void setAspectRatio(float ratio);
	
	/**
	 * @param file
	 */
	public static native void unzipFile(String file, String dst, String filter);

	/**
	 * @param frameSkip
	 */
	public static native void setFrameSkip(int frameSkip);
	
	/**
	 * Turns rewinding on or off. The two frame counts are handed straight to native code.
	 */
	public static native void setEnableRewind(boolean rewindEnabled, int bufferFrames, int stateFrames);

	public static native boolean isRomLoaded();

	public static native void destroy();

    public static native void resetGame();

    /**
     * @param keyCode
     */
    public static native void onKeyDown(int keyCode);

    public static native void onKeyUp(int code);
    
    /**
     * @param smoothFiltering
     */
    public static native void setSmoothFiltering(boolean smoothFiltering);
 
    public static native void setShaderFile(String shader);
    

    /**
     * Takes a slot index. The activity menu only ever uses slot 0.
     */
    public static native void saveState(int i);
    
    public static native void selectState(int i);
    
    public static native void loadState(int i);

	public static native void setAudioSampleRate(int rate);
	
	public static native void step();

	public static native void setAudioEnabled(boolean audioEnabled);
	
	public static native void setGameGenie(boolean supportGameGenie);

	public static native void setButton(int buttonId, float x, float y, float radius, float alpha, int keyCode, boolean enabled);
	

    public static native void setAnalog(float centerX, float centerY, float holdingRadius, float radius, int minX, int maxX, int minY, int maxY, boolean invertY);

    /**
     * @param sensitivityX
     * @param sensitivityY
     */
    public static native void setSensitivity(float sensitivityX, float sensitivityY);

    private Emulator()
    {
        //hide constructor
    }
}
