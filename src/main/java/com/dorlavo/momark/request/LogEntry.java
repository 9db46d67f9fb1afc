/*
 * Represents one timestamped log event and sends every SDK request. send picks a target URL from
 * the logical path and posts the given JSON string, encoded by CryptoUtil, as form field d with
 * the a and ua headers. It passes the reply to ReturnInfoParser with the config and log buffer,
 * decoded except for the check-up and upload paths. When an ad request fails, it records an error
 * LogEntry in the buffer, so callers sending ad requests must supply a non-null buffer.
 * buildPayload builds a small JSON body of device key and optional location.
 */
package com.dorlavo.momark.request;

import android.content.Context;
import android.util.Log;

import com.dorlavo.momark.network.NetworkUtil;
import com.dorlavo.momark.network.ReturnInfoParser;
import com.dorlavo.momark.util.Constants;
import com.dorlavo.momark.util.CryptoUtil;
import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.util.HeaderUtil;
import com.dorlavo.momark.util.LocationHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LogEntry
{
  private String record;
  private int eventId;
  private int type;
  private int code;

  public LogEntry(int eventId)
  {
    // record holds the local time in this pattern, followed by its trailing space and a tab; type
    // is fixed at 1 for entries made with an event id.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
    Date now = new Date(System.currentTimeMillis());
    String time = dateFormat.format(now);
    this.record = (time + "\t");
    this.eventId = eventId;
    this.type = 1;
  }

  /**
   * Leaves record null and every int field at 0.
   */
  public LogEntry()
  {
  }

  public static String buildPayload(Context context)
  {
    JSONObject root = new JSONObject();
    JSONObject payload = new JSONObject();
    try
    {
      payload.put("b", CryptoUtil.getDeviceKey(context));
      // Uses the same substring test over requested manifest permissions as DeviceInfo;
      // coordinates go under c and d only when a location permission is listed.
      if (PermissionReader.getPermissions(context).contains("android.permission.ACCESS_COARSE_LOCATION")
          || PermissionReader.getPermissions(context).contains("android.permission.ACCESS_FINE_LOCATION"))
      {
        LocationHelper locationHelper = new LocationHelper(context);
        payload.put("c", locationHelper.getLatitude());
        payload.put("d", locationHelper.getLongitude());
      }
      payload.put("f", 1);
      root.put("data", payload);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    // If a JSON error stops it before data is attached, root prints as {}.
    return root.toString();
  }

  public int getCode()
  {
    return this.code;
  }

  public int getEventId()
  {
    return this.eventId;
  }

  public String getRecord()
  {
    return this.record;
  }

  public int getType()
  {
    return this.type;
  }

  public static void send(Context context, String path, String param, 
		  SdkConfig holder, LogBuffer buffer)
  {
	  //判断网络状态
    if (!NetworkUtil.isNetworkAvailable(context))
    {
      ErrorLogger.log(" sendcommand.sendHttpCommand 40012:not wifi or net,send command to host.");
      return;
    }
    
    String platformApiUrl = Constants.platformApiUrl;
    StringBuffer urlBuilder = new StringBuffer();
    String fullPath = ""; //接口的URL
    
    // path is a logical key compared by value against the Constants entries; a path that matches
    // none leaves the URL empty.
    if (path.equals(Constants.initAction))
    {
      urlBuilder.append(platformApiUrl);
    }
    else if (path.equals(Constants.adPath))
    {
      urlBuilder.append(Constants.adUrl);
    }
    else if (path.equals(Constants.clickPath))
    {
      urlBuilder.append(Constants.clickUrl);
    }
    else if (path.equals(Constants.logsPath))
    {
      urlBuilder.append(Constants.logsUrl);
    }
    else if (path.equals(Constants.messagePath))
    {
      urlBuilder.append(Constants.messageUrl);
    }
    else if (path.equals(Constants.checkUpPath))
    {
      urlBuilder.append(Constants.checkUpUrl);
    }
    else if (path.equals(Constants.uploadPkPath))
    {
      urlBuilder.append(Constants.uploadPkUrl);
    }
    else if (path.equals(Constants.statPath))
    {
      urlBuilder.append(Constants.statUrl);
    }
    else if (path.equals(Constants.edadTag))
    {
      urlBuilder.append(Constants.edadUrl);
    }
    
    fullPath = urlBuilder.toString(); 
    
    ErrorLogger.log("接口地址 = " + fullPath);
    HttpPost httpPost = new HttpPost(fullPath);
    
    //配置httppost参数
    BasicHttpParams httpParams = new BasicHttpParams();
    // Connect timeout is 10 s, read timeout is 20 s and the socket buffer is 40960 bytes (40 KiB);
    // stale checking is off, which skips a check before each request.
    HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
    HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
    HttpConnectionParams.setSoTimeout(httpParams, 20000);
    HttpConnectionParams.setSocketBufferSize(httpParams, 40960);
    httpPost.setParams(httpParams);
    
    //配置header信息
    String deviceToken = HeaderUtil.getHeader(context);
    httpPost.setHeader("a", deviceToken);
    
    // The ua header is a constant string passed through the same CryptoUtil.encode as the body.
    String userAgent = CryptoUtil.encode("www.lumen.example".getBytes());
    httpPost.setHeader("ua", userAgent);
    
    //传递的流参数
    ArrayList formParams = new ArrayList();
    
    //server需要的是加密的json信息
    String encryParam = CryptoUtil.encode(param.getBytes());

    ErrorLogger.log(path + " 未加密的上传数据 = " + param);
    ErrorLogger.log(path + " 加密后的上传数据 = " + encryParam);
    
    // The whole JSON travels in a single form field named d, URL-encoded as UTF-8 below.
    formParams.add(new BasicNameValuePair("d", encryParam)); 
    DefaultHttpClient httpClient = new DefaultHttpClient();
    try
    {
      //送出加密后的数据
      httpPost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
      
      //执行请求
      HttpResponse httpResp = httpClient.execute(httpPost);
      
      int respCode = httpResp.getStatusLine().getStatusCode();
      // Only status 200 reaches the parser; any other code is logged and, for ad requests,
      // buffered as event 40010.
      if (respCode == HttpStatus.SC_OK) //返回200的请求码
      {
        String respStr = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
        ErrorLogger.log(path + " 返回的数据为：" + respStr);
        
        //这两个接口的返回数据不解密
        if (path.equals(Constants.checkUpPath) || path.equals(Constants.uploadPkPath)) 
        {
          // The raw reply text goes to the parser unchanged.
          ReturnInfoParser.parseResponse(context, respStr, path, holder, buffer);
        }
        else //另外的json需要进行解密操作
        { 
          // The reply is decoded before parsing; new String uses the platform default charset.
          byte[] respbyte = CryptoUtil.decode(respStr);
          String respDecryStr = new String(respbyte); //解密后的JSON数据
          ErrorLogger.log(path + " 解密返回的数据为：" + respDecryStr);
          ReturnInfoParser.parseResponse(context, respDecryStr, path, holder, buffer);
        }
      }
      else  //其他错误
      {
    	ErrorLogger.log(" sendcommand.sendHttpCommand 40010:request fail，state not 200.--------" + path + "    error code:" + respCode);
        // buffer is dereferenced only for adPath, so other paths may pass null, as LogBuffer.send
        // does.
        if (path.equals(Constants.adPath))
          buffer.add(new LogEntry(40010));
        else if (path.equals(Constants.initAction))
        {
          Log.w("lumen", "Lumen SDK init fail : state not 200.");
        }
      }

    }
    catch (UnknownHostException e)
    {
      // Each catch logs its own code (40001 unknown host, 40002 encoding, 40003 parse, 40004 other
      // I/O) and, like the non-200 branch, buffers that code for ad requests or writes a warning
      // for init.
      ErrorLogger.logError(" sendcommand.sendHttpCommand 40001:host not find.", e);
      if (path.equals(Constants.adPath))
        buffer.add(new LogEntry(40001));
      else if (path.equals(Constants.initAction))
      {
        Log.w("lumen", "Lumen SDK init fail : " + e.getMessage());
      }
    }
    catch (UnsupportedEncodingException e)
    {
      ErrorLogger.logError(" sendcommand.sendHttpCommand 40002:Characters converter is not available.", e);
      if (path.equals(Constants.adPath))
        buffer.add(new LogEntry(40002));
      else if (path.equals(Constants.initAction))
      {
        Log.w("lumen", "Lumen SDK init fail : " + e.getMessage());
      }
    }
    catch (ParseException e)
    {
      ErrorLogger.logError(" sendcommand.sendHttpCommand 40003:Characters parse error.", e);
      if (path.equals(Constants.adPath))
        buffer.add(new LogEntry(40003));
      else if (path.equals(Constants.initAction))
      {
        Log.w("lumen", "Lumen SDK init fail : " + e.getMessage());
      }
    }
    catch (IOException e)
    {
      // IOException comes last because UnknownHostException and UnsupportedEncodingException are
      // its subclasses and Java rejects a broader catch before them; any other runtime exception
      // reaches the caller after the finally block shuts the client down.
      ErrorLogger.logError(" sendcommand.sendHttpCommand 40004:IOException.", e);
      if (path.equals(Constants.adPath))
        buffer.add(new LogEntry(40004));
      else if (path.equals(Constants.initAction))
      {
        Log.w("lumen", "Lumen SDK init fail : " + e.getMessage());
      }
    }
    finally
    {
      // Closes the connection, also when the reply was not read.
      httpClient.getConnectionManager().shutdown();
    }
  }
}
