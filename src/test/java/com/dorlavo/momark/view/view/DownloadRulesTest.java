package com.dorlavo.momark.view.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import ca.daltevik.nesdroid.DeviceRunner;
import com.dorlavo.momark.util.ad.AdRegistry;
import com.dorlavo.momark.util.ad.ProgressStrip;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(DeviceRunner.class)
public class DownloadRulesTest {

	/** A cell shows for each full 4%, any progress shows the first, and cells once shown stay. */
	@Test
	public void progressStripCells() {
		ProgressStrip strip = new ProgressStrip(RuntimeEnvironment.getApplication());
		ViewGroup cells = (ViewGroup) strip.getChildAt(0);
		assertEquals(25, cells.getChildCount());
		int[][] steps = {{0, 0}, {2, 1}, {50, 12}, {30, 12}, {99, 24}, {100, 25}};
		for (int[] step : steps) {
			strip.showSegments(step[0]);
			int shown = 0;
			for (int i = 0; i < 25; i++) {
				if (cells.getChildAt(i).getVisibility() == View.VISIBLE) {
					assertEquals("cells fill from the left at " + step[0], i, shown++);
				}
			}
			assertEquals("cells at " + step[0], step[1], shown);
		}
	}

	/** The install intent's type follows the file's extension, in any case. */
	@Test
	public void mimeTypes() {
		String[][] cases = {{"a.APK", "application/vnd.android.package-archive"}, {"b.mp3", "audio/*"},
				{"c.Mp4", "video/*"}, {"d.jpeg", "image/*"}, {"e.txt", "*/*"}, {"readme", "*/*"}};
		for (String[] c : cases) {
			assertEquals(c[0], c[1], DownloadManagerView.getMimeType(new File("/sdcard/momark/" + c[0])));
		}
	}

	/** The registry keeps one task a URL. */
	@Test
	public void registryOneTaskAUrl() {
		AdRegistry registry = AdRegistry.getInstance();
		registry.adMap.clear();
		registry.register(null, "http://h/a.apk", null, null, null);
		assertEquals(1, registry.register(null, "http://h/a.apk", null, null, null));
		assertEquals(2, registry.register(null, "http://h/b.apk", null, null, null));
		assertEquals(Arrays.asList("http://h/a.apk", "http://h/b.apk"), registry.getAdKeys().stream().sorted().toList());
		registry.adMap.clear();
	}
}
