/*
 * Holds the library's version string and its prefixed full form.
 */
package com.meldalor.zap;

public class Version {
    /**
     * Current Version
     */
    public static final String VERSION = "1.0.0";
    public static final String FULL_VERSION = "Zap_" + VERSION;
}
