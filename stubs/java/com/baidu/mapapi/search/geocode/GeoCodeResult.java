// Stand-in for the Baidu Map SDK GeoCodeResult (forward geocoding; the app never asks for it).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
