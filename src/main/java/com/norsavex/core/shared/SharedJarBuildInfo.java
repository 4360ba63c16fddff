/*
 * Constant strings that identify this build of the shared library: its jar name, version, a
 * numeric code and a hash.
 */
package com.norsavex.core.shared;

/**
 * Describes version of Core shared.jar.
 */
public class SharedJarBuildInfo {
    public static final String NAME = "vewdcore-shared.jar";
    public static final String VERSION = "4.25/arm";
    public static final String ERP_NUMBER = "9106403";
    public static final String HASH = "9b66e0bfea86c9d2978110a97457f487328567e9697bf97ba63f5bad03c7ebfc";
}
