/*
 * Holds fixed identifiers for the service jar build: name, version, hash and ERP number.
 */
package com.norsavex.core.sdk;

class ServiceJarBuildInfo {
    public static final String NAME = "vewdcore-service.jar";
    public static final String VERSION = "4.25/arm";
    public static final String HASH = "9b66e0bfea86c9d2978110a97457f487328567e9697bf97ba63f5bad03c7ebfc";
    public static final String ERP_NUMBER = "9106403";
}
