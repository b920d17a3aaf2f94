package com.meldalor.zap.entity;

/**
 * Log levels in rising order; a call is kept when its level is at or above the threshold. NONE
 * is the unset value, and as a threshold it keeps nothing.
 */
public enum Level {
    DEBUG, INFO, WARN, ERROR, NONE
}
