/*
 * Builds log lines of timestamp, space, bracketed level name, tag, colon and message plus newline
 * in one reused buffer: format refreshes the timestamp prefix when stale, then appendEntry cuts
 * the buffer back to that prefix and adds the entry.
 */
package com.meldalor.zap.format;

import android.text.TextUtils;

import com.meldalor.zap.entity.Level;
import com.meldalor.zap.utils.LevelNames;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Returns a formatted message of the format:
 * <p>
 * date [level]tag: msg
 * </p>
 */
public class LogFormatter {
    private Date lastTime = null;
    private String lastTimestamp = "";
    private StringBuffer buffer;
    private SimpleDateFormat dateFormat;

    public LogFormatter() {
        this("yyyy-MM-dd HH:mm:ss");
    }

    public LogFormatter(String timestampFormat) {
        dateFormat = new SimpleDateFormat(timestampFormat, Locale.getDefault());
        buffer = new StringBuffer();
        lastTime = Calendar.getInstance().getTime();
    }

    private void resetBuffer() {
        if (buffer != null) {
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            // prefixLength marks where the timestamp and its space end, so appendEntry keeps them
            // between entries.
            prefixLength = buffer.append(lastTimestamp).append(" ").length();
        }
    }

    private int prefixLength = 0;

    private String appendEntry(Level level, String tag, String msg) {
        if (buffer == null) return "";

        if (buffer.length() > prefixLength) {
            buffer.delete(prefixLength, buffer.length());
        }

        return buffer.append("[").append(LevelNames.nameOf(level))
                .append("]").append(tag).append(": ").append(msg).append("\n").toString();
    }

    public synchronized String format(Level level, String tag, String msg) {
        // The empty check forces a first timestamp, since the constructor already sets lastTime to
        // now; later, a call 1001 ms after the last refresh rebuilds it, while one at 900 ms
        // reuses the old text.
        if ((System.currentTimeMillis() - lastTime.getTime()) > 1000 || TextUtils.isEmpty(lastTimestamp)) {
            lastTime.setTime(System.currentTimeMillis());
            lastTimestamp = dateFormat.format(lastTime);
            resetBuffer();
        }

        return appendEntry(level, tag, msg);
    }
}
