/*
 * Recycles log entries through a static singly linked free list so they can be reused instead of
 * allocated: obtain pops a pooled entry or makes a new one and fills its fields, and recycle
 * resets an entry and pushes it back only while fewer than 50 are pooled, otherwise leaving it to
 * the garbage collector.
 */
package com.meldalor.zap.entity;

/**
 * Log entry kept in a small reusable pool.
 */
public class ZapData {

    public Level level = Level.NONE;
    public String tag = "";
    public String msg = "";

    private static ZapData sPool;
    private ZapData next;
    public static int sPoolSize = 0;
    private static final Object sPoolLock = new Object();

    /**
     * Pops the list head under the lock; an empty pool falls through to a fresh allocation outside
     * it.
     */
    public static ZapData obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                ZapData data = sPool;
                sPool = sPool.next;
                data.next = null;
                sPoolSize--;
                return data;
            }
        }

        return new ZapData();
    }

    public static ZapData obtain(Level level, String tag, String msg) {
        ZapData data = obtain();
        data.level = level;
        data.tag = tag;
        data.msg = msg;
        return data;
    }

    public void recycle() {
        level = Level.NONE;
        tag = "";
        msg = "";

        synchronized (sPoolLock) {
            if (sPoolSize < 50) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    @Override
    public String toString() {
        return "ZapData{" +
                "level=" + level +
                ", tag='" + tag + '\'' +
                ", msg='" + msg + '\'' +
                ", next=" + next +
                '}';
    }
}
