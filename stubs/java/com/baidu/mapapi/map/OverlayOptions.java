// Stand-in for the Baidu Map SDK OverlayOptions: base of the overlays a BaiduMap keeps.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
