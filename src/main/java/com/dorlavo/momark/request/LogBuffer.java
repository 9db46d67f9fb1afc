/*
 * Collects LogEntry objects in memory and uploads them in one request. send turns each entry into
 * a JSON object with appid, ti, sv, ei and t keys, wraps them in a log array and hands the string
 * to LogEntry.send on the logs path, with no config and no buffer. send leaves the list as it is;
 * flush empties it.
 */
package com.dorlavo.momark.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorlavo.momark.util.Constants;

public final class LogBuffer
{
  private List entries = new ArrayList();

  public final int size()
  {
    if (this.entries != null)
      return this.entries.size();
    return 0;
  }

  public final void add(LogEntry entry)
  {
    if (this.entries != null)
      this.entries.add(entry);
  }

  public final void send(Context context)
  {
    if (this.entries != null)
    {
      JSONObject root = new JSONObject();
      JSONArray logArray = new JSONArray();
      for (int i = 0; i < this.entries.size(); i++)
      {
        // A JSON error on one entry still adds that entry's partly filled object, so the array
        // length equals the entry count.
        LogEntry entry = (LogEntry)this.entries.get(i);
        JSONObject item = new JSONObject();
        try
        {
          item.put("appid", entry.getCode());
          item.put("ti", entry.getRecord());
          item.put("sv", Constants.sdkVersion);
          item.put("ei", entry.getEventId());
          item.put("t", entry.getType());
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        logArray.put(item);
      }
      try
      {
        root.put("log", logArray);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      // Also runs with zero entries, posting an empty log array.
      LogEntry.send(context, Constants.logsPath, root.toString(), null, null);
    }
  }

  public final int flush()
  {
    if ((this.entries != null) && (this.entries.size() > 0))
      this.entries.clear();
    // The list is created at construction and never replaced, so after clearing this returns 0.
    return this.entries.size();
  }
}
