package com.meldalor.zap.entity;

/**
 * Settings of ZapLogger, made with Config.Builder.
 */
public class Config {
    private final Level logcatLevel;
    private final boolean recordEnable;
    private final Level recordLevel;
    private final boolean compressEnable;
    private final long overdueDay;
    private final int fileSizeLimitDay;

    private Config(Builder builder) {
        logcatLevel = builder.logcatLevel;
        recordEnable = builder.recordEnable;
        recordLevel = builder.recordLevel;
        compressEnable = builder.compressEnable;
        overdueDay = builder.overdueDay;
        fileSizeLimitDay = builder.fileSizeLimitDay;
    }

    public Level getLogcatLevel() {
        return logcatLevel;
    }

    public boolean isRecordEnable() {
        return recordEnable;
    }

    public Level getRecordLevel() {
        return recordLevel;
    }

    public boolean isCompressEnable() {
        return compressEnable;
    }

    public long getOverdueDay() {
        return overdueDay;
    }

    public int getFileSizeLimitDay() {
        return fileSizeLimitDay;
    }

    public static class Builder {
        private Level logcatLevel = Level.DEBUG;
        private boolean recordEnable = false;
        private Level recordLevel = Level.DEBUG;
        private boolean compressEnable = false;
        private long overdueDay = 7L;
        private int fileSizeLimitDay = 15;

        /**
         * Lowest level written to logcat.
         */
        public Builder setLogcatLevel(Level logcatLevel) {
            this.logcatLevel = logcatLevel;
            return this;
        }

        /**
         * Whether calls are written to the log files at all.
         */
        public Builder setRecordEnable(boolean recordEnable) {
            this.recordEnable = recordEnable;
            return this;
        }

        /**
         * Lowest level written to the log files.
         */
        public Builder setRecordLevel(Level recordLevel) {
            this.recordLevel = recordLevel;
            return this;
        }

        /**
         * Whether a finished log file is gzipped.
         */
        public Builder setCompressEnable(boolean compressEnable) {
            this.compressEnable = compressEnable;
            return this;
        }

        /**
         * Day folders older than this many days are deleted at initialize.
         */
        public Builder setOverdueDay(long overdueDay) {
            this.overdueDay = overdueDay;
            return this;
        }

        /**
         * Size in MB of one log file within a day folder; a file that reaches it is finished and
         * the next numbered file is started.
         */
        public Builder setFileSizeLimitDay(int fileSizeLimitDay) {
            this.fileSizeLimitDay = fileSizeLimitDay;
            return this;
        }

        public Config create() {
            return new Config(this);
        }
    }
}
