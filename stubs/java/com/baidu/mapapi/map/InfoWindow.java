package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK: a pop-up window over the map (the app only declares one). */
public class InfoWindow {
}
