/*
 * Holds a result's code, message and data; code defaults to -1, and msg and data default to empty
 * strings.
 */
package cn.elrero.gamesdk.core.entity;

public class ResultInfo {
    public int code = -1;
    public String msg = "";
    public String data = "";

    @Override
    public String toString() {
        return "ResultInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
