/*
 * Builds the JSON report body from the config's AdInfo session, with title, extra and code under
 * b, c and e and the device key under d, inside a data object; if a JSON error stops it early,
 * root may print as {}.
 */
package com.dorlavo.momark.request;

import android.content.Context;

import com.dorlavo.momark.util.CryptoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportBuilder
{
  public static String build(Context context, SdkConfig config)
  {
    JSONObject root = new JSONObject();
    JSONObject data = new JSONObject();
    try
    {
      data.put("b", config.session.getTitle());
      data.put("c", config.session.getExtra());
      data.put("d", CryptoUtil.getDeviceKey(context));
      data.put("e", config.session.getCode());
      root.put("data", data);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return root.toString();
  }
}
