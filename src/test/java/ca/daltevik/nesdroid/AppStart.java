package ca.daltevik.nesdroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.rallanix.emu.nes5chen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start on this machine (the README's start command, not a test): does the device's part,
 * launches EmulatorActivity as Android does, lets it run for the seconds given by -Dstart.seconds
 * (default 8), writes target/start.png of its window and prints what the app did.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		// The device's part: mounted storage, and the launched activity as the top task.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<EmulatorActivity> controller = Robolectric.buildActivity(EmulatorActivity.class);
		EmulatorActivity activity = controller.get();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity.getPackageName(), EmulatorActivity.class.getName());
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		// Created, started, post-created, resumed and visible, as Android launches it.
		controller.setup();

		// No GL thread draws here: the renderer's callbacks are called as the GL thread would.
		View root = activity.getWindow().getDecorView();
		EmulatorView view = (EmulatorView) activity.findViewById(R.id.InputView);
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, root.getWidth(), root.getHeight());
		view.onDrawFrame(null);

		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 8);
		while (System.currentTimeMillis() < end)
		{
			// Main-thread time moves with the run's, so animations end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		File folder = new File(Environment.getExternalStorageDirectory(), "roms/nes5chen");
		String[] folders = folder.list();
		Arrays.sort(folders);
		System.out.println("title: " + activity.getTitle());
		System.out.println("storage folder: " + folder + " " + Arrays.toString(folders));
		System.out.println("roms: " + Arrays.toString(new File(folder, "roms").list()));
		System.out.println("ROM loaded: " + Emulator.isRomLoaded());
		System.out.println("window: target/start.png");
	}
}
