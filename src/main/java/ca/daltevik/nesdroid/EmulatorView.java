package ca.daltevik.nesdroid;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The emulator's GL surface and its renderer: sets up the engine's graphics, steps and draws the
 * engine each frame, plays its audio through AudioPlayer and forwards touches to it.
 */
public class EmulatorView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	private Activity _activity;
	private short[] _audioBuffer = new short[0];

	public EmulatorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setRenderer(this);
	}

	public void setActivity(Activity activity)
	{
		_activity = activity;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Emulator.initGraphics();
		PreferenceFacade.loadGraphicsPrefs(_activity);
		PreferenceFacade.DoAutoLoad(_activity);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Emulator.setViewport(width, height);
		PreferenceFacade.resetInput(_activity, height, width);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		Emulator.step();
		Emulator.draw();

		// The engine's buffer was sized from the player's minimum buffer size.
		if (_audioBuffer.length != AudioPlayer.getMinBufferSize())
		{
			_audioBuffer = new short[AudioPlayer.getMinBufferSize()];
		}
		int samples = Emulator.mixAudioBuffer(_audioBuffer, _audioBuffer.length, 2);
		AudioPlayer.play(_audioBuffer, samples);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int index = event.getActionIndex();
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			Emulator.onTouchDown(index, event.getX(index), event.getY(index), event.getPressure(index));
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); ++i)
			{
				Emulator.onTouchMove(i, event.getX(i), event.getY(i), event.getPressure(i));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			Emulator.onTouchUp(index, event.getX(index), event.getY(index), event.getPressure(index));
			break;
		}
		return true;
	}
}
