/*
 * Static pass-throughs to DeviceTypeUtils, placed in a jni_zero namespace so that native code can
 * query device type, model names, the isDevice checks, Fire TV status and region without holding a
 * Context. Each method returns the DeviceTypeUtils result unchanged.
 */
package com.norsavex.core.sdk;

import com.norsavex.core.shared.DeviceTypeUtils;

import org.jni_zero.JNINamespace;

import unnamed.AppContextHolder;

@JNINamespace("omi::android::detail")
class DeviceTypeUtilsHelper {
    static public int    detectDevice()         { return DeviceTypeUtils.detectDevice(); }
    static public String getMappedBuildModel()  { return DeviceTypeUtils.getMappedBuildModel(); }
    static public String fullModelName()        { return DeviceTypeUtils.fullModelName(); }
    static public boolean isDeviceMediatek()    { return DeviceTypeUtils.isDeviceMediatek(); }
    static public boolean isDeviceFOS8()        { return DeviceTypeUtils.isDeviceFOS8(); }
    static public boolean isDeviceT31CPR()      { return DeviceTypeUtils.isDeviceT31CPR(); }
    static public boolean isDeviceMT9025()      { return DeviceTypeUtils.isDeviceMT9025(); }
    static public boolean isDeviceMT9026()      { return DeviceTypeUtils.isDeviceMT9026(); }
    static public boolean isDeviceNT72676()     { return DeviceTypeUtils.isDeviceNT72676(); }
    static public boolean isFireTv()            { return DeviceTypeUtils.isFireTv(); }
    static public String  getBuildModel()       { return DeviceTypeUtils.getBuildModel(); }
    /**
     * Unlike CountryIdUtils, this returns the raw region from DeviceTypeUtils for any device,
     * taking the application context from AppContextHolder.
     */
    static public String  getCountryId()        { return DeviceTypeUtils.getCountryId(AppContextHolder.getContext()); }
}
