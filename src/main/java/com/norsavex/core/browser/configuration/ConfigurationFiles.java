/*
 * Holds a fixed-size list naming the two JSON configuration files.
 */
package com.norsavex.core.browser.configuration;

import java.util.Arrays;
import java.util.List;

public abstract class ConfigurationFiles {
    public static final List CONFIG_FILE_NAMES =
            Arrays.asList("shelves.json", "settings.json");

}
