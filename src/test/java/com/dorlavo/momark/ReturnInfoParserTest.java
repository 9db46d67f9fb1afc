package com.dorlavo.momark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ca.daltevik.nesdroid.DeviceRunner;
import com.dorlavo.momark.network.ReturnInfoParser;
import com.dorlavo.momark.request.LogBuffer;
import com.dorlavo.momark.request.SdkConfig;
import com.dorlavo.momark.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(DeviceRunner.class)
public class ReturnInfoParserTest {

	private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff,
			(byte) 0xff, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

	private final Context context = RuntimeEnvironment.getApplication();
	private final SdkConfig config = SdkConfig.getInstance();
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		server = AdServer.start();
	}

	private String codes(String action, String... replies) throws Exception {
		LogBuffer buffer = new LogBuffer();
		for (String reply : replies) {
			ReturnInfoParser.parseResponse(context, reply, action, config, buffer);
		}
		server = AdServer.start();
		buffer.send(context);
		JSONArray log = new JSONObject(server.await("logs")).getJSONArray("log");
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < log.length(); i++) {
			codes.append(i == 0 ? "" : " ").append(log.getJSONObject(i).getInt("ei"));
		}
		return codes.toString();
	}

	/** Ad replies: empty 40014, not JSON or lacking a key 40005, a bad picture ad 40006, a bad text-and-picture ad 40007. */
	@Test
	public void badAdRepliesRecordTheirCodes() throws Exception {
		assertEquals("40014 40005 40005 40006 40007", codes(Constants.adPath, "", "<html>", "{\"z\":0}",
				"{\"z\":0,\"u\":1,\"w\":\"b\",\"x\":\"t\"}", "{\"z\":0,\"u\":1,\"w\":\"a\",\"x\":\"t\"}"));
	}

	/** Init replies that are not JSON or lack a key record 40005; a stat reply without z records 40006. */
	@Test
	public void badInitAndStatRepliesRecordTheirCodes() throws Exception {
		assertEquals("40005 40005", codes(Constants.initAction, "oops", "{\"z\":0,\"y\":1,\"x\":\"t\"}"));
		assertEquals("40006", codes(Constants.statPath, "{\"y\":\"ok\"}"));
	}

	/** An ad or stat reply whose z is not 0 sets the error version 4. */
	@Test
	public void nonZeroStatusSetsVersion4() {
		for (String action : new String[] {Constants.adPath, Constants.statPath}) {
			config.session.setVersion(0);
			LogBuffer buffer = new LogBuffer();
			ReturnInfoParser.parseResponse(context, "{\"z\":2,\"y\":\"no ad\"}", action, config, buffer);
			assertEquals(action, 4, config.session.getVersion());
			assertEquals(0, buffer.size());
		}
	}

	/** A picture ad is flagged as a GIF by its address's extension; an HTML ad keeps its page. */
	@Test
	public void pictureAndHtmlAdsFillTheConfig() {
		server.file("a.GIF", GIF);
		config.session.setGif(false);
		LogBuffer buffer = new LogBuffer();
		ReturnInfoParser.parseResponse(context, "{\"z\":0,\"u\":3,\"w\":\"b\",\"x\":\"t\",\"y\":\"e\",\"v\":\"h\",\"h\":\"p\",\"b\":\""
				+ server.url("a.GIF") + "\"}", Constants.adPath, config, buffer);
		assertTrue(config.session.isGif());
		assertNotNull(config.sdkInfo.getGifView());
		ReturnInfoParser.parseResponse(context, "{\"z\":0,\"u\":4,\"w\":\"d\",\"x\":\"t\",\"y\":\"e\",\"v\":\"k\",\"k\":\"555\","
				+ "\"d\":\"<p>hi</p>\"}", Constants.adPath, config, buffer);
		assertEquals("<p>hi</p>", config.session.getHtml());
		assertEquals("555", config.session.getTarget());
		assertEquals(0, buffer.size());
	}
}
