// Stand-in for the Baidu Map SDK LogoPosition.
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom
}
