package ca.daltevik.nesdroid;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioPlayer {
    static private String LOG_TAG = "AudioPlayer";

	private static AudioTrack	_track;
	private static int 			_rate;
	private static int 			_bits;
	private static int 			_channels;
	private static int			_minBufferSize;
    
	private static float		_volume = AudioTrack.getMaxVolume();
	
	
	private AudioPlayer()
	{
	    //hide constructor
	}
	
	public static boolean create(int rate, int bits, int channels) 
	{
		_track	= null;
		_rate	= rate;
		_bits	= bits;
		_channels = channels;
		
		int encoding, channelConfig;
        
        encoding = AudioFormat.ENCODING_PCM_16BIT;
        // Any bit depth other than 16 falls back to 8-bit PCM.
        if (_bits != 16) 
        {
                encoding = AudioFormat.ENCODING_PCM_8BIT;
        }
        
        channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        // Only exactly 2 channels selects stereo; any other count plays as mono.
        if (_channels == 2)
        {
                channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        }
        
        // The minimum buffer size in bytes that the platform reports for this rate, channel layout
        // and encoding.
        _minBufferSize = AudioTrack.getMinBufferSize(_rate, channelConfig, encoding);
                        
        try 
        {
                // The buffer is twice the reported minimum, which leaves headroom for streamed
                // writes.
                _track = new AudioTrack(AudioManager.STREAM_MUSIC,
                                        _rate,
                                        channelConfig,
                                        encoding,
                                        _minBufferSize * 2,
                                        AudioTrack.MODE_STREAM);                
                
                // Construction can succeed yet leave the track unusable. Treating that as failure
                // keeps _track null, so pause, resume and play do nothing.
                if (_track.getState() == AudioTrack.STATE_UNINITIALIZED)
                {
                        _track = null;
                        return false;
                }                
        }
        catch (IllegalArgumentException e) 
        {
                _track = null;
                return false;
        }
        
        // Reapplies the last volume, which setVolume may have set before any track existed.
        _track.setStereoVolume(_volume, _volume);
        
        return true;
	}
	
	static void destroy() 
	{
		Log.d(LOG_TAG, "AudioPlayer.destroy()");
		if (_track != null) 
		{
			_track.pause();
			_track.release();
			_track	= null;
		}
	}

	static int getMinBufferSize() 
	{
		return _minBufferSize;
	}
	
	public static void pause() 
	{
		if (_track != null && _track.getPlayState() != AudioTrack.PLAYSTATE_PAUSED)
		{
			_track.pause();
		}
	}
	
	/**
	 * Returns the result of write, or 0 when there is no track.
	 */
	public static int play(short[] buffer, int num_samples) 
	{
		if (_track != null) 
		{
			return _track.write(buffer, 0, num_samples);
		}
		return 0;
	}
	
	public static void resume() 
	{
		if (_track != null && _track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) 
		{
			_track.play();
		}
	}
	
	/**
	 * @return the _minBufferSize
	 */
	public int getMinSamples() 
	{
		return _minBufferSize;
	}

	void setVolume(int volume) 
	{
		float minV = AudioTrack.getMinVolume();
		float maxV = AudioTrack.getMaxVolume();
		
		// Maps a 0–100 percentage linearly onto the platform range. For example, 50 gives the
		// midpoint. Input is not clamped.
		_volume = minV + (maxV - minV)*(float)volume/100;
		if (_track != null) 
		{
			_track.setStereoVolume(_volume, _volume);
		}
	}
}
