// Stand-in for PhotoPicker's SelectModel (com.foamtrace.photopicker).
package com.foamtrace.photopicker;

public enum SelectModel { SINGLE, MULTI }
