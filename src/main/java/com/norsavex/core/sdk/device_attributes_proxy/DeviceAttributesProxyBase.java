/*
 * Empty abstract base class with no members or behavior of its own.
 */
package com.norsavex.core.sdk.device_attributes_proxy;

public abstract class DeviceAttributesProxyBase {}
