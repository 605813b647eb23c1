// Stand-in for the Baidu Map SDK MapPoi (a tapped point of interest; the stand-in map has none).
package com.baidu.mapapi.map;

public class MapPoi {
}
