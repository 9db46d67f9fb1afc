package com.dorlavo.momark;

import com.dorlavo.momark.util.Constants;

/**
 * SDK入口：保存开发者的应用ID与密钥，供初始化线程检查。
 */
public final class AdManager {

	public static void init(String appId, String secret) {
		Constants.appId = appId;
		Constants.channelId = secret;
	}

	private AdManager() {
	}
}
