package com.meldalor.zap.utils;

import com.meldalor.zap.entity.Level;

public class LevelNames {

    /**
     * Short name written between the brackets of a log line; NONE gives "".
     */
    public static String nameOf(Level level) {
        switch (level) {
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            case ERROR:
                return "E";
            default:
                return "";
        }
    }
}
