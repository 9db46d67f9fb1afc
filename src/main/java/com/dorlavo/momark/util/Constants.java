package com.dorlavo.momark.util;

/**
 * SDK的常量与运行时参数：接口路径、接口地址，以及init接口返回后保存的值。
 * 所有地址都建立在同一个服务器地址上，可用系统属性 momark.server 指向本机。
 */
public final class Constants {

	public static final String sdkVersion = "1.0";
	public static final String logTag = "momark";

	// 接口路径
	public static final String initAction = "init";
	public static final String adPath = "ad";
	public static final String clickPath = "click";
	public static final String logsPath = "logs";
	public static final String messagePath = "message";
	public static final String checkUpPath = "ckup";
	public static final String uploadPkPath = "uploadPk";
	public static final String statPath = "stat";
	public static final String edadTag = "edad";
	public static final String infoPath = "info";
	public static final String clientType = "client";

	// 接口地址
	public static final String serverUrl = System.getProperty("momark.server", "http://api.momark.example");
	public static final String platformApiUrl = serverUrl + "/" + initAction;
	public static final String adUrl = serverUrl + "/" + adPath;
	public static final String clickUrl = serverUrl + "/" + clickPath;
	public static final String logsUrl = serverUrl + "/" + logsPath;
	public static final String messageUrl = serverUrl + "/" + messagePath;
	public static final String checkUpUrl = serverUrl + "/" + checkUpPath;
	public static final String uploadPkUrl = serverUrl + "/" + uploadPkPath;
	public static final String statUrl = serverUrl + "/" + statPath;
	public static final String edadUrl = serverUrl + "/" + edadTag;

	// AdManager.init 保存的开发者参数
	public static String appId;
	public static String channelId;

	// init接口返回的值
	public static String pendingMessage;
	public static String userToken;
	public static String sessionKey;
	public static String deviceKey;
	public static String appSecret;
	public static String pushToken;
	public static String bannerUrl;
	public static String splashUrl;
	public static int timeoutSeconds;
	public static int maxCacheMb;
	public static String hostVersion;

	private Constants() {
	}
}
