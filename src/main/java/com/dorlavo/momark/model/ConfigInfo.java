package com.dorlavo.momark.model;

/**	
 * SDK配置参数
 */
public final class ConfigInfo{
	
	/**
	 * Plain holder for SDK settings. Every field starts as null or 0, and nothing here checks or
	 * copies the values.
	 */
	private String appId;
	private String appKey;
	private String token;	
	private String name;
	private String deviceId;
	private String region;
	private String platform;
	private String packageName;
	private String versionName;
	/**
	 * No range is enforced, so zero or negative counts are stored as given.
	 */
	private int retryCount;
	private String brand;
	private int emulator;
	
	public final String getAppId() {
		return appId;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final String getAppKey() {
		return appKey;
	}

	public final void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getDeviceId() {
		return deviceId;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final String getRegion() {
		return region;
	}

	public final void setRegion(String region) {
		this.region = region;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final int getRetryCount() {
		return retryCount;
	}

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public final String getPlatform() {
		return platform;
	}

	public final void setPlatform(String platform) {
		this.platform = platform;
	}

	public final String getBrand() {
		return brand;
	}

	public final void setBrand(String brand) {
		this.brand = brand;
	}

	/** 1 when the device id marks an emulator, else 0 */
	public final void setEmulator(int emulator) {
		this.emulator = emulator;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	
}
