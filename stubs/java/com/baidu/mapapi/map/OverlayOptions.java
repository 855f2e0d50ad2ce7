package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK: the description from which BaiduMap.addOverlay makes an overlay. */
public abstract class OverlayOptions {

	abstract Overlay create();
}
