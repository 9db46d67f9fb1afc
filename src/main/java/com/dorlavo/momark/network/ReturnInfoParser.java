package com.dorlavo.momark.network;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.momark.request.ImageBundle;
import com.dorlavo.momark.request.LogBuffer;
import com.dorlavo.momark.request.LogEntry;
import com.dorlavo.momark.request.SdkConfig;
import com.dorlavo.momark.model.AdInfo;
import com.dorlavo.momark.model.StateHolder;
import com.dorlavo.momark.util.Constants;
import com.dorlavo.momark.util.DeviceInfo;
import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.util.ImageDownloader;
import com.dorlavo.momark.view.view.GifView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses server replies by request path into the shared SdkConfig. Failures are reported as numeric
 * LogEntry codes on the LogBuffer.
 */
public final class ReturnInfoParser{
	
	/**
	 * Static state shared by all parse calls, so parses that overlap write over each other.
	 */
	private static ImageBundle adViewHolder;
	private static AdInfo adInfo;

	/**
	 * 解析接口返回信息
	 * @param mContext 上下文
	 * @param returnInfo 返回信息
	 * @param path 返回信息的请求路径
	 * @param kitHolder 配置信息
	 * @param loadHolder 错误信息接收
	 */
	public static void parseResponse(Context mContext, String returnInfo, String path,SdkConfig kitHolder, LogBuffer loadHolder) {
		
		// Without a log buffer, nothing is parsed.
		if(loadHolder == null){
			return;
		}
		//判断返回信息是否正常
		JSONObject object = null;
		try{
			//格式化返回数据
			String returnData = new String(returnInfo.getBytes(),"UTF-8");
			// An empty reply is logged for init and ad calls, but only the ad call records 40014.
			if(returnData.equals("")){
				if(path.equals(Constants.initAction) || path.equals(Constants.adPath)){
					ErrorLogger.log(" ReturnInfoParser.parseReturnInfo " + path + " interface,back data is empty");
				}
				if(path.equals(Constants.adPath)){
					loadHolder.add(new LogEntry(40014));
				}
				return;
			}
			// This is only logged. Parsing still goes on, and a reply that is not JSON ends up as
			// 40005 below.
			if(!returnData.startsWith("{")){//返回的数据格式不是json格式的字符串
				ErrorLogger.log(" ReturnInfoParser.parseReturnInfo " + path + " interface,back data is not json format");
			}
			//把json格式的字符串转化成JSONObject对象
			object = new JSONObject(returnData);
		}catch(UnsupportedEncodingException e){
			ErrorLogger.logError(" ReturnInfoParser.parseReturnInfo 40002:Characters converter is not available.",e);
			loadHolder.add(new LogEntry(40002));
		}catch(JSONException e){
			ErrorLogger.logError(" ReturnInfoParser.parseReturnInfo 40005: interface data format error.",e);
			loadHolder.add(new LogEntry(40005));
		}
		
		// Also reached after an encoding or JSON error, with object still null, so parsing stops
		// here.
		if(object == null || object.toString().length() == 0){
			//数据无法解析或为空
			return;
		}
		
		// These branches compare references, so they match only when the caller passes the
		// Constants instances themselves. The last two branches use equals.
		if(path == Constants.initAction){
			parseInitInfo(object, kitHolder, loadHolder);
		}else if(path == Constants.clientType){
			//此类型无需解析
		}else if(path == Constants.adPath){
			parseAdInfo(mContext, object, kitHolder, loadHolder);
		}else if(path == Constants.clickPath){
			//此类型无需解析
		}else if(path == Constants.infoPath){
			//此类型无需解析
		}else if(path == Constants.logsPath){
			//此类型无需解析
		}
		else if(path.equals(Constants.checkUpPath)){			
			int status;
            try {
                status = object.getInt("status");
                ErrorLogger.log("是否上传应用包列表："+status);
                
                // Status 0 starts the thread that reports device info.
                if(status == 0 ){
                	DeviceInfo.startInfoThread(mContext);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorLogger.logError(" 解析“检查是否上传应用包名列表”接口返回数据出错 ",e);
            }
		}
		else if(path.equals(Constants.statPath)){
			parseStartAd(object, kitHolder, loadHolder);
		}
	}
	
	/**
	 * 解析开始展示广告接口返回值
	 * @param object
	 * @param kitHolder
	 * @param loadHolder
	 */
	private static void parseStartAd(JSONObject object,SdkConfig kitHolder,LogBuffer loadHolder) {
		// When z is 0, y is stored as the body. Otherwise y is the error text and the version is
		// set to 4. A missing key gives 40006.
		adInfo = kitHolder.session;
		try {
			int code = object.getInt("z");
			if(code == 0){
				String body = object.getString("y");
				adInfo.setBody(body);
			}else{
				String body = object.getString("y");
				Log.w(Constants.logTag, "start show ad error : " + body);
				ErrorLogger.log(" 开始展示广告接口返回的错误信息： " + body);
				kitHolder.session.setVersion(4);//开始展示广告接口出错
			}
		} catch (JSONException e) {
			ErrorLogger.logError(" ReturnInfoParser.parseStartAd 40006: ",e);
			loadHolder.add(new LogEntry(40006));
		}
	}

	/**
	 * 解析init初始化接口的返回信息
	 * @param object 返回信息
	 * @param kitHolder 配置信息
	 * @param loadHolder 错误信息接收
	 */
	private static void parseInitInfo(JSONObject object, SdkConfig kitHolder, LogBuffer loadHolder) {
		StateHolder status = kitHolder.state;
		try {
			// z is stored first, so the status reflects the reply even if a later field is
			// missing. A value of 1 means failure with the message in y. Any other value requires
			// keys y through o to be present.
			int responseCode = object.getInt("z");
			status.setCode(responseCode);
			if(responseCode == 1){
				String info = object.optString("y");
				Log.w("momark", "Momark SDK init fail : " + info);
			}else{
				// y is read as an int here, unlike the optional string read in the failure branch.
				int secondsLimit = object.getInt("y");
				String userToken = object.getString("x");
				String bannerUrl = object.getString("w");
				String splashUrl = object.getString("v");
				String sessionKey = object.getString("u");
				// t and r must exist or a JSONException is thrown, even though their values are
				// dropped.
				object.getString("t");//读取但不使用
				String deviceKey = object.getString("s");
				object.getString("r");//读取但不使用
				String appSecret = object.getString("q");
				String pushToken = object.getString("p");
				String pendingMessage = object.getString("o");
				
				// The globals are assigned only after every field read succeeds, so a partial
				// reply leaves them untouched.
				Constants.pendingMessage = pendingMessage;
				Constants.userToken = userToken;
				Constants.sessionKey = sessionKey;
				Constants.deviceKey = deviceKey;
				Constants.appSecret = appSecret;
				Constants.pushToken = pushToken;
				Constants.bannerUrl = bannerUrl;
				Constants.splashUrl = splashUrl;
				Constants.timeoutSeconds = secondsLimit;
				Constants.maxCacheMb = 3;
				
				status.setUserToken(userToken);
				status.setName(sessionKey);
				status.setTitle(deviceKey);
				status.setMessage(appSecret);
				status.setLevel(3);
				Log.i("momark", "Momark SDK init succeed.");
			}
			
		} catch (JSONException e) {
			Log.w("momark", "Momark SDK init fail.");
			ErrorLogger.logError(" ReturnInfoParser.parseInitInfo 40005:init interface data format error.",e);
			loadHolder.add(new LogEntry(40005));
		} catch (Exception e) {
			Log.w("momark", "Momark SDK init fail.");
			ErrorLogger.logError(" ReturnInfoParser.parseInitInfo 40005:init interface data format error.",e);
			loadHolder.add(new LogEntry(40005));
		}
	}

	/**
	 * 解析广告返回信息
	 * @param object 返回信息
	 * @param kitHolder 配置信息
	 * @param loadHolder 统计信息
	 */
	private static void parseAdInfo(Context mContext, JSONObject object,
			SdkConfig kitHolder, LogBuffer loadHolder) {
		try {
			// A z of 0 means an ad. w picks the layout: "a" is text and picture, "b" is picture,
			// "d" is banner. Any other value leaves only the code from u set.
			int code = object.getInt("z");//状态码
			if(code == 0){//广告展示
				String adType = object.getString("w");//广告类型
				// adInfo is assigned here, and the sub-parsers rely on it.
				adInfo = kitHolder.session;
				adInfo.setCode(object.getInt("u"));
				
				if("a".equals(adType)){
					parseTextPic(object, mContext, kitHolder, loadHolder);
				}else if("b".equals(adType)){
					parsePic(object, mContext, kitHolder, loadHolder);
				}else if("d".equals(adType)){
					parseBanner(object,mContext,kitHolder,loadHolder);
				}
				
			}else{
				ErrorLogger.log("广告接口返回数据错误：z!=0");
				// y is optional here, so a missing message does not raise an error.
				String message = object.optString("y");
				Log.w(Constants.logTag, "show ad error : " + message);
				kitHolder.session.setVersion(4);//广告接口出错
			}
		} catch (JSONException e) {
			ErrorLogger.logError(" ReturnInfoParser.parseAdInfo 40005:method ad interface data format error.",e);
			loadHolder.add(new LogEntry(40005));
		}
		
	}

	/**
	 * 解析横幅广告
	 * @param object JSONObject对象
	 * @param mContext 上下文
	 * @param kitHolder 广告信息
	 * @param loadHolder 日志信息
	 */
	private static void parseBanner(JSONObject object,Context mContext,SdkConfig kitHolder,LogBuffer loadHolder){
		// x, d, w, y, z and v are read up front, so a missing one aborts before anything is
		// written. v selects which extra key is read.
		int version ;//广告版本值
		String title;//标题
		String html;
		String adType;//广告类型
		String extra;
		String actionType;
		adViewHolder = kitHolder.sdkInfo;
		try {
			title = object.getString("x");
			html = object.getString("d");
			adType = object.getString("w");
			extra = object.getString("y");
			version = object.getInt("z");
			actionType = object.getString("v");
			
			adInfo.setExtra(extra);
			adInfo.setHtml(html);
			
			if("h".equals(actionType)){
				String target = object.getString("h");
				adInfo.setTarget(target);
			}else if("i".equals(actionType)){
				String target = object.getString("i");
				adInfo.setTarget(target);
			}
			
			// For action type j, every address is downloaded synchronously in order. A duplicate address
			// keeps one map entry, pointing at the last view, while both lists keep every copy.
			if("j".equals(actionType)){
				JSONArray items = object.getJSONArray("j");
				List tagsList = new ArrayList<>();//图片地址列表
				List itemsList = new ArrayList<>();//图片视图列表
				Map itemsMap = new HashMap<>();//地址到图片视图的映射
				String item;
				ImageView iv;
				for(int i = 0; i < items.length(); i ++){
					item = items.getString(i);
					iv = new ImageView(mContext);
					iv.setImageBitmap(ImageDownloader.getInstance().download(item, 6, loadHolder));
					tagsList.add(item);
					itemsList.add(iv);
					itemsMap.put(item, iv);
				}
				adInfo.setTags(tagsList);
				adViewHolder.setItems(itemsList);
				adViewHolder.attachMeta(itemsMap);
			}else if("k".equals(actionType)){
				String target = object.getString("k");
				adInfo.setTarget(target);
			}else if("l".equals(actionType)){
				JSONObject sms = object.getJSONObject("l");
				String target = sms.getString("a");
				String smsBody = sms.getString("b");
				adInfo.setTarget(target);
				adInfo.setSmsBody(smsBody);
			}
			
			// These writes run only if every earlier read and download succeeded. An error queues
			// its log code, like the other ad types.
			kitHolder.loading = false;
			adInfo.setVersion(version);
			adInfo.setTitle(title);
			adInfo.setAdType(adType);
			adInfo.setActionType(actionType);
			
		} catch (JSONException e) {
			ErrorLogger.logError(" ReturnInfoParser.parseBanner 40005:advertise type is banner, data format error.",e);
			loadHolder.add(new LogEntry(40005));
		} catch (IOException e) {
			ErrorLogger.logError(" ReturnInfoParser.parseBanner 40004:advertise type is banner, IOException.",e);
			loadHolder.add(new LogEntry(40004));
		} 
	}
	
	/**
	 * 解析图文广告
	 * @param object JSONObject对象
	 * @param mContext 上下文
	 * @param kitHolder 广告信息
	 * @param loadHolder 日志信息
	 */
	private static void parseTextPic(JSONObject object,Context mContext,SdkConfig kitHolder,LogBuffer loadHolder){
		int version ;//广告版本值
		String adType;//广告类型
		String extra;
		String actionType;
		adViewHolder = kitHolder.sdkInfo;
		try {
			// Object a must hold keys a, b, l, r and c. The title and caption go into texts at
			// positions 0 and 1, which are read back below.
			JSONObject obJS = object.getJSONObject("a");//文字
			List<String> texts = new ArrayList<String>();
			String title_item = obJS.getString("a");
			String caption = obJS.getString("b");
			texts.add(title_item);
			texts.add(caption);
			
			List<String> extras = new ArrayList<String>();//图片地址
			String returnBackground    = obJS.getString("l");
			String returnBackground_bg = obJS.getString("r");
			String returnImage         = obJS.getString("c");
			String returnClick         = object.getString("x");
			extras.add(returnBackground);
			extras.add(returnBackground_bg);
			extras.add(returnImage);
			
			//创建图片视图
			adViewHolder.setBackgroundView(new ImageView(mContext));
			adViewHolder.setIconView(new ImageView(mContext));
			adViewHolder.setThumbView(new ImageView(mContext));
			//下载图片
			adViewHolder.setBackgroundBitmap(new ImageDownloader().download(returnBackground, 6, loadHolder));
			adViewHolder.setIcon(new ImageDownloader().download(returnImage, 6, loadHolder));			
			adViewHolder.setThumb(new ImageDownloader().download(returnBackground_bg, 5, loadHolder));
			
			version = object.getInt("z");
			adType = object.getString("w");
			actionType = object.getString("v");
			extra = object.getString("y");
			adInfo.setExtra(extra);
			
			if("h".equals(actionType)){
				String target = object.getString("h");
				adInfo.setTarget(target);
			}else if("i".equals(actionType)){
				String target = object.getString("i");
				adInfo.setTarget(target);
			}else if("j".equals(actionType)){
				JSONArray images = object.getJSONArray("j");
				List tagsList = new ArrayList<>();//图片地址列表
				List itemsList = new ArrayList<>();//图片视图列表
				Map itemsMap = new HashMap<>();//地址到图片视图的映射
				String item;
				ImageView iv;
				for(int i = 0; i < images.length(); i ++){
					item = images.getString(i);
					iv = new ImageView(mContext);
					iv.setImageBitmap(ImageDownloader.getInstance().download(item, 6, loadHolder));
					tagsList.add(item);
					itemsList.add(iv);
					itemsMap.put(item, iv);
				}
				adInfo.setTags(tagsList);
				adViewHolder.setItems(itemsList);
				adViewHolder.attachMeta(itemsMap);
			}else if("k".equals(actionType)){
				String target = object.getString("k");
				adInfo.setTarget(target);
			}else if("l".equals(actionType)){
				JSONObject sms = object.getJSONObject("l");
				String target = sms.getString("a");
				String smsBody = sms.getString("b");
				adInfo.setTarget(target);
				adInfo.setSmsBody(smsBody);
			}
			
			
			TextView headline = new TextView(mContext);
			headline.setText(texts.get(0));
			TextView caption2 = new TextView(mContext);
			caption2.setText(texts.get(1));
			
			kitHolder.loading = false;
			adInfo.setVersion(version);
			// The title takes the click value read from x.
			adInfo.setTitle(returnClick);
			adInfo.setActionType(actionType);
			adInfo.setAdType(adType);
			adInfo.setTexts(texts);
			adInfo.setExtras(extras);
			
			adViewHolder.attachTitle(headline);
			adViewHolder.attachCaption(caption2);
			
			ErrorLogger.log("ReturnInfoParser.parseTextPic parseTextPic");
		} catch (Exception e) {
			ErrorLogger.logError(" ReturnInfoParser.parseTextPic 40007：advertise type is textpic, data parse error.",e);
			loadHolder.add(new LogEntry(40007));
		} 
	}
	
	/**
	 * 解析图片信息广告
	 * @param object JSONObject对象
	 * @param mContext 上下文
	 * @param kitHolder 广告信息
	 * @param loadHolder 日志信息
	 */
	private static void parsePic(JSONObject object,Context mContext,SdkConfig kitHolder,LogBuffer loadHolder){
		int version ;//广告版本值
		String title;//标题
		String adType;//广告类型
		String extra;
		String actionType;
		
		adViewHolder = kitHolder.sdkInfo;
		try {
			String adress = object.getString("b");
			// Takes the text after the last dot, or the whole string if there is no dot. For
			// example, "x/a.GIF" gives "GIF", which counts as a gif.
			String pic_type = adress.substring(adress.lastIndexOf(".") + 1,adress.length());
			title = object.getString("x");
			
			if(pic_type.equalsIgnoreCase("gif")){
				kitHolder.session.setGif(true);
			}else{
				kitHolder.session.setGif(false);
			}
			List<String>  extras = new ArrayList<String>();
			extras.add(adress);
			
			adViewHolder.setThumbView(new ImageView(mContext));
			adViewHolder.setGifView(new GifView(mContext,title));
			
			// A static image is stored as a bitmap, while a gif is loaded by the GifView created
			// under the title.
			if(!kitHolder.session.isGif()){
				adViewHolder.setIcon(new ImageDownloader().download(extras.get(0), 6, loadHolder));
			}else{
				adViewHolder.getGifView().setGif(title,extras.get(0),loadHolder);
			}
			
			version = object.getInt("z");
			adType = object.getString("w");
			actionType = object.getString("v");
			extra = object.getString("y");
			adInfo.setExtra(extra);
			
			if("h".equals(actionType)){
				String target = object.getString("h");
				adInfo.setTarget(target);
			}else if("i".equals(actionType)){
				String target = object.getString("i");
				adInfo.setTarget(target);
			}
			
			if("j".equals(actionType)){
				JSONArray images = object.getJSONArray("j");
				List tagsList = new ArrayList<>();//图片地址列表
				List itemsList = new ArrayList<>();//图片视图列表
				Map itemsMap = new HashMap<>();//地址到图片视图的映射
				String item;
				ImageView iv;
				for(int i = 0; i < images.length(); i ++){
					item = images.getString(i);
					iv = new ImageView(mContext);
					iv.setImageBitmap(ImageDownloader.getInstance().download(item, 6, loadHolder));
					tagsList.add(item);
					itemsList.add(iv);
					itemsMap.put(item, iv);
				}
				adInfo.setTags(tagsList);
				adViewHolder.setItems(itemsList);
				adViewHolder.attachMeta(itemsMap);
			}else if("k".equals(actionType)){
				String target = object.getString("k");
				adInfo.setTarget(target);
			}else if("l".equals(actionType)){
				JSONObject sms = object.getJSONObject("l");
				String target = sms.getString("a");
				String smsBody = sms.getString("b");
				adInfo.setTarget(target);
				adInfo.setSmsBody(smsBody);
			}
			
			kitHolder.loading = false;
			adInfo.setVersion(version);
			adInfo.setTitle(title);
			adInfo.setAdType(adType);
			adInfo.setActionType(actionType);
			adInfo.setExtras(extras);
			
			ErrorLogger.log("ReturnInfoParser.parsePic parsePic");
		} catch (Exception e) {
			ErrorLogger.logError(" ReturnInfoParser.parsePic 40006:advertise type is pic, data parse error.",e);
			loadHolder.add(new LogEntry(40006));
		} 
	}
}
