package ca.daltevik.nesdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoListener;
import com.admogo.AdMogoManager;
import com.dorlavo.momark.AdManager;
import com.dorlavo.momark.view.view.AdView;
import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.rallanix.emu.nes5chen.R;
import com.rallanix.util.AppUpdater;
import com.rallanix.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares the storage folders, loads the bundled ROM and hosts the emulator view.
 */
public class EmulatorActivity extends Activity implements AdMogoListener
{
	private static final String LOG_TAG = "EmulatorActivity";

	private static final String ROM_NAME = "rom.zip";

	private EmulatorView _view;

	private String		_externalStorageDir = "";
	private boolean _init = false;



	/**
	 * Returns true only for a writable mount. A read-only mount also shows the dialog. Retry calls
	 * init again, so the dialog can reappear.
	 */
	private boolean verifyExternalStorage() 
	{
		boolean state = true;

		String media = Environment.getExternalStorageState();
		boolean mediaAvailable = false;
		boolean mediaWritable = false;
		if (Environment.MEDIA_MOUNTED.equals(media)) 
		{  
			mediaAvailable = true;  
			mediaWritable = true;  
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(media))
		{  
			mediaAvailable = true;  
			mediaWritable = false;  
		}
		else 
		{  
			mediaAvailable = false;  
			mediaWritable = false;  
		}


		if( !mediaAvailable || !mediaWritable)
		{
			new AlertDialog.Builder(this).setTitle(getString(R.string.app_name) + " Error")
			.setMessage("External Storage not mounted, are you in disk mode?")
			.setPositiveButton("Retry", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int id) 
				{
					init();
				}
			}).setNeutralButton("Exit", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int id) 
				{
					finish();
				}
			}).show();
			state = false;
		}

		return state;
	}

	/**
	 * Copies assets/rom.zip into the roms folder. createNewFile returns false when the file
	 * exists, so an existing copy is never overwritten. A failed copy is printed and removed with
	 * its new roms folder, so the next start copies the ROM again.
	 */
	private void copyRom()
	{
	    Log.e("appdebug", "copy rom");
	    File f = new File(_externalStorageDir + "/roms" + "/" + ROM_NAME);
	    InputStream is = null;
	    OutputStream os = null;
	    try
	    {
		    is = getAssets().open(ROM_NAME); 
		    
	        if (true == f.createNewFile())
	        {
	        	int byteread = 0;  
	            byte[] buffer = new byte[512]; 
	            os = new FileOutputStream(f);  

	            while ((byteread = is.read(buffer, 0, 512)) != -1)
	            { 
	                os.write(buffer, 0, byteread);
	            }  

	            os.flush();
	            os.close();
	            is.close();
	        }  
	  
	    } catch (Exception e)
	    {
	        e.printStackTrace();   
	        f.delete();
	        f.getParentFile().delete();
	    } finally
	    {
	        try
	        {
	            if (is != null) is.close();
	            if (os != null) os.close();
	        } catch (IOException e)
	        {
	            e.printStackTrace();
	        }
	    }
	}

	
	
	private void init() 
	{
		if(verifyExternalStorage() && !_init)
		{
			// The folder name is the last dot-separated part of the package name. For example,
			// a.b.c gives <storage>/roms/c.
			String appName = this.getApplication().getPackageName().split("\\.")[this.getApplication().getPackageName().split("\\.").length-1];
			_externalStorageDir = Environment.getExternalStorageDirectory().toString() + "/roms/" + appName;

			//make sure base dir is made
			File f = new File("" + _externalStorageDir);
			if (!f.exists())
			{			
				f.mkdirs();
			}

			f = new File(_externalStorageDir + "/roms");
			// The ROM is copied only when the roms folder is newly created, so deleting just the
			// file does not bring it back.
			if (!f.exists())
			{
				f.mkdirs();
				//copy assets/rom.zip
				copyRom();
			}

			f = new File(_externalStorageDir + "/fcs");
			if (!f.exists())
			{
				f.mkdirs();
			}

			f = new File(_externalStorageDir + "/sav");
			if (!f.exists())
			{
				f.mkdir();
			}

			f = new File(_externalStorageDir + "/shaders");
			if (!f.exists())
			{
				f.mkdirs();
			}

			f = new File(_externalStorageDir + "/temp");
			if (!f.exists())
			{
				f.mkdirs();
			}

			PackageManager pm = getPackageManager();

			ApplicationInfo info;
			try 
			{
				// sourceDir is the path of the installed package file, which is passed to the
				// native init.
				info = pm.getApplicationInfo(this.getApplication().getPackageName(), 0);
			} catch (NameNotFoundException e) 
			{
				e.printStackTrace();
				throw new RuntimeException("Unable to locate assets, aborting...");
			}
			Emulator.init(info.sourceDir, "" + _externalStorageDir);

			PreferenceFacade.loadPrefs(this.getApplicationContext());


			Log.d(LOG_TAG, "Done init()");

			super.setTitle(getString(R.string.app_name));

			// Guards against repeating this setup; onDestroy clears it.
			_init = true;
			Log.d(LOG_TAG, "Done onCreate()");
		}

		//do every time
		Emulator.loadRom(_externalStorageDir + "/roms" + "/" + ROM_NAME);
	}
	
	private void initMomark()
	{
		System.out.println("初始化momark");
		AdManager.init("YOUR_MOMARK_APP_ID", "YOUR_MOMARK_APP_SECRET");

		AdView adview = new AdView(this);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(474,
							LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		this.addContentView(adview, layout);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(LOG_TAG, "onCreate()");

		// init runs before the layout is set, which works only because it touches no views.
		init();


		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initMomark();


		//setup gl surface and widgets
		_view = (EmulatorView)findViewById(R.id.InputView);
		_view.setActivity(this);


        // Tapping either text hides its parent view, not the text itself.
        OnClickListener buttonListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((View)v.getParent()).setVisibility(View.GONE);
            }
        };

        findViewById(R.id.textView1).setOnClickListener(buttonListener);
        findViewById(R.id.textView2).setOnClickListener(buttonListener);

//      检查是否有更新
        AppUpdater.checkUpdate(this);
        UMFeedbackService.enableNewReplyNotification(this,NotificationType.AlertDialog);

        AdMogoLayout adMogoLayoutCode =   (AdMogoLayout)findViewById(R.id.admogo_layout);
       // The ad container is made visible only for the first ad received (see onReceiveAd).
       mHasShowAd = false;
 		adMogoLayoutCode.setAdMogoListener(this);
	}
	private boolean mHasShowAd ;
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.emulator, menu);
		return true;
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();

		AudioPlayer.destroy();
		Emulator.destroy();
		PreferenceFacade.DoAutoSave(this.getApplicationContext());
		
		// Only files directly inside temp are deleted. A subfolder that is not empty stays.
		File f = new File(_externalStorageDir + "/temp/");
		if (f.exists()) 
		{
			String[] fileNameList = f.list();
			for (int i = 0; i < fileNameList.length; i++) 
			{
				File deleteFile = new File(f.getAbsoluteFile(), fileNameList[i]);
				if (deleteFile.exists()) 
				{
					deleteFile.delete();
				}
			}
		}

		// Lets a later init redo the folder and native setup.
		_init = false;
		AdMogoManager.clear();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{  
		boolean processed = false;
		// Volume and menu keys go to the platform. Every other key is passed to the emulator and
		// reported as handled.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_MENU 
		) 
		{  
			processed = super.onKeyDown(keyCode, event);
		} 
		else
		{  
			Emulator.onKeyDown(event.getKeyCode());
			processed = true;
		}


		return processed;
	}

	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event)
	{  
		boolean processed = false;
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_MENU 
		) 
		{  
			processed = super.onKeyUp(keyCode, event);
		} 
		else
		{  
			Emulator.onKeyUp(event.getKeyCode());
			processed = true;
		}


		return processed;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Log.e("appdebug", "onOptionsItemSelected");
		boolean processed = false;
		switch (item.getItemId()) 
		{
		case R.id.menuSaveState:
			Emulator.saveState(0);
			processed = true;
			break;

		case R.id.menuLoadState:
			Emulator.loadState(0);
			processed = true;
			break;
		case R.id.menuMoreGame:

			StringBuilder sb = new StringBuilder("http://moreapps.example/android/moreapp.php");
			sb.append("?versionCode=").append(Util.getVersionCode(this));
			sb.append("&versionName=").append(Util.getVersionName(this));
			sb.append("&packageName=").append(Util.getPackageName(this));
			sb.append("&umengChannel=").append(Util.getUmengChannel(this));
			
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(sb.toString());
			intent.setData(content_url);
			// Names the stock browser; without it, any app that views web pages opens the page.
			intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
			try
			{
				startActivity(intent);
			} catch (ActivityNotFoundException e)
			{
				intent.setComponent(null);
				startActivity(intent);
			}
			processed = true;
			break;
		case R.id.menuFeedBack:
			com.feedback.UMFeedbackService.openUmengFeedbackSDK(this); 
			processed = true;
			break;

		case R.id.menuExits:
			// Ends the process at once, without the usual lifecycle callbacks, so this path runs
			// no autosave.
			android.os.Process.killProcess(android.os.Process.myPid());
			processed = true;
			break;
		}

		if(!processed) 
		{
			processed = super.onOptionsItemSelected(item);
		}

		return processed;
	}

	@Override
	public void onPause() 
	{
		Log.d(LOG_TAG, "onPause()");
		super.onPause();
		// Audio pauses on every pause, but it restarts on resume only if the audio preference is
		// on.
		AudioPlayer.pause();
		_view.onPause();
		PreferenceFacade.DoAutoSave(this.getApplicationContext());
	    com.mobclick.android.MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		Log.d(LOG_TAG, "onResume()");

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// The audio preference defaults to true when it was never set.
		boolean audioEnabled = preferences.getBoolean("audio", true);
		if (audioEnabled)
		{
			AudioPlayer.resume();
		}

		_view.onResume();
	    com.mobclick.android.MobclickAgent.onResume(this);
	    System.gc();
	}

	@Override
	public void onStop()
	{
		Log.d(LOG_TAG, "onStop()");
		super.onStop();
	}

	@Override
	public void onClickAd() {
		}

	@Override
	public void onCloseMogoDialog() {
	}
	@Override
	public void onFailedReceiveAd() {
	}
	@Override
	public void onReceiveAd() {
		// Ensures the container is shown only once, however many ads arrive.
		if( !mHasShowAd )
		{
			mHasShowAd = true;
			findViewById(R.id.adloytou).setVisibility(View.VISIBLE);
		}
	}
}
