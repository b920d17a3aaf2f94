package com.meldalor.zap.impl;

import android.app.Application;
import android.text.format.DateUtils;
import android.util.Log;

import com.meldalor.zap.entity.Config;
import com.meldalor.zap.entity.Level;
import com.meldalor.zap.entity.ZapData;
import com.meldalor.zap.format.LogFormatter;
import com.meldalor.zap.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * Writes each call to logcat and, when recording, hands it to one background thread that appends
 * it to the file log_&lt;n&gt;.log in today's yyyy-MM-dd folder under FileUtils.getLogDir. A file
 * that reaches the size limit is finished (gzipped when compression is on) and log_&lt;n+1&gt;.log
 * is started.
 */
public class ZapLogger {
    private static final String DEFAULT_TAG = "acme_zap";
    private static final String FILE_PREFIX = "log_";

    private static final ZapLogger INSTANCE = new ZapLogger();

    private Config config;
    private String logDir;
    private final LogFormatter formatter = new LogFormatter();
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private ExecutorService writer;

    private ZapLogger() {
    }

    public static ZapLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Deletes the expired day folders on the calling thread before any line is written.
     */
    public synchronized void initialize(Application application, Config config) {
        this.config = config;
        logDir = FileUtils.getLogDir(application);
        FileUtils.deleteExpiredLogs(application, config.getOverdueDay() * DateUtils.DAY_IN_MILLIS);
        if (config.isRecordEnable() && writer == null) {
            writer = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Waits for the queued lines to be written, then drops later lines from the file; logcat
     * output goes on.
     */
    public void recycle() {
        ExecutorService old;
        synchronized (this) {
            old = writer;
            writer = null;
        }
        if (old != null) {
            old.shutdown();
            try {
                old.awaitTermination(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void debug(Object msg) {
        log(Level.DEBUG, DEFAULT_TAG, msg);
    }

    public void debug(String tag, Object msg) {
        log(Level.DEBUG, tag, msg);
    }

    public void info(Object msg) {
        log(Level.INFO, DEFAULT_TAG, msg);
    }

    public void info(String tag, Object msg) {
        log(Level.INFO, tag, msg);
    }

    public void warn(Object msg) {
        log(Level.WARN, DEFAULT_TAG, msg);
    }

    public void warn(String tag, Object msg) {
        log(Level.WARN, tag, msg);
    }

    public void error(Object msg) {
        log(Level.ERROR, DEFAULT_TAG, msg);
    }

    public void error(String tag, Object msg) {
        log(Level.ERROR, tag, msg);
    }

    private void log(Level level, String tag, Object msg) {
        String text = String.valueOf(msg);
        if (level.compareTo(config.getLogcatLevel()) >= 0) {
            switch (level) {
                case DEBUG:
                    Log.d(tag, text);
                    break;
                case INFO:
                    Log.i(tag, text);
                    break;
                case WARN:
                    Log.w(tag, text);
                    break;
                default:
                    Log.e(tag, text);
                    break;
            }
        }
        if (level.compareTo(config.getRecordLevel()) >= 0) {
            record(ZapData.obtain(level, tag, text));
        }
    }

    private synchronized void record(final ZapData data) {
        if (writer == null) {
            data.recycle();
            return;
        }
        writer.execute(() -> write(data));
    }

    /**
     * Runs on the writer thread only, so the formatter, the date format and the file numbering
     * are never used by two threads at once.
     */
    private void write(ZapData data) {
        try {
            String dayDir = FileUtils.ensureDir(logDir, dayFormat.format(new Date()));
            // Each number leaves one entry in the folder (.log, or .log.gz once finished), so the
            // last number is the count less one.
            int index = Math.max(FileUtils.countFiles(dayDir, FILE_PREFIX) - 1, 0);
            File file = new File(dayDir, FILE_PREFIX + index + ".log");
            if (file.length() >= config.getFileSizeLimitDay() * 1024L * 1024L) {
                if (config.isCompressEnable()) {
                    compress(file);
                }
                file = new File(dayDir, FILE_PREFIX + (index + 1) + ".log");
            }
            try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                out.write(formatter.format(data.level, data.tag, data.msg));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            data.recycle();
        }
    }

    /**
     * Replaces the file with file.gz.
     */
    private void compress(File file) throws IOException {
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new GZIPOutputStream(new FileOutputStream(file.getPath() + ".gz"))) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
        FileUtils.deleteFile(file.getAbsolutePath());
    }
}
