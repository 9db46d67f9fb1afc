package com.dorlavo.momark.model;

/**	
 * init请求上报的设备信息
 */
public final class ConfigInfo{
	
	/**
	 * Plain holder for the device's details. Every field starts as null or 0, and nothing here
	 * checks or copies the values.
	 */
	private String resolution;
	private String networkType;
	private String appVersion;	
	private String name;
	private String longitude;
	private String latitude;
	private String operator;
	private String osVersion;
	private String model;
	/**
	 * No range is enforced, so zero or negative counts are stored as given.
	 */
	private int retryCount;
	private String brand;
	private int emulator;
	
	public final String getResolution() {
		return resolution;
	}

	public final void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public final String getNetworkType() {
		return networkType;
	}

	public final void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public final String getAppVersion() {
		return appVersion;
	}

	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getLongitude() {
		return longitude;
	}

	public final void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public final String getLatitude() {
		return latitude;
	}

	public final void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public final String getOsVersion() {
		return osVersion;
	}

	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public final int getRetryCount() {
		return retryCount;
	}

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public final String getOperator() {
		return operator;
	}

	public final void setOperator(String operator) {
		this.operator = operator;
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

	public final String getModel() {
		return model;
	}

	public final void setModel(String model) {
		this.model = model;
	}

	
}
