package com.baidu.location;

/** Stand-in for the Baidu location SDK: what a LocationClient uses and how often it reports. */
public class LocationClientOption {

	boolean openGps;
	boolean needAddress;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** Kept only: the stand-in reports the platform's coordinates unconverted. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between reports; under 1000 means a single report. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
