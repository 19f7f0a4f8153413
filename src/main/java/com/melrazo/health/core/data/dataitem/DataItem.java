/*
 * Holds one timestamped sample: a numeric reading or a status string, each paired with a long time
 * t0. Status strings carry a numeric tag in parentheses followed by text, which getStatusTag and
 * getStatusInfo split apart. clear resets every field so that one instance can be reused from a
 * pool.
 */
package com.melrazo.health.core.data.dataitem;

import java.io.Serializable;
import java.sql.Timestamp;

public class DataItem implements Serializable {

    private static final long serialVersionUID = -6849794470754667710L;
    private long t0;
    /**
     * Float.MAX_VALUE marks a value that was never set; clear restores it, and the status-only
     * constructor leaves it in place.
     */
    private float value = Float.MAX_VALUE;
    private String status = null;
    public static final int NORMAL = 0;
    public static final int ABNORMAL = 1;
    public static final int UNKNOWN = 2;
    public static final int WARNING = 3;

    public DataItem() {
    }

    public void clear() {
        t0 = 0L;
        value = Float.MAX_VALUE;
        status = null;
    }

    public DataItem(long t0, float value) {
        this.t0 = t0;
        this.value = value;
    }

    public DataItem(long t0, String status) {
        this.t0 = t0;
        this.status = status;
    }

    public long getT0() {
        return t0;
    }

    public void setT0(long t0) {
        this.t0 = t0;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 获取状态的标志位
     *
     * @return 返回 0:正常 1:异常 2:未知 3:警告
     */
    public int getStatusTag() {
        // Missing, empty or unparseable tags all yield UNKNOWN (2). Example: "(3)pump hot" gives
        // 3. "(x)abc" fails parseInt, prints the trace and returns 2. ")(" throws from substring
        // and also returns 2.
        int ret = UNKNOWN;
        if (null == status || "".equals(status)) {
            return ret;
        }
        int b = status.indexOf("(");
        int e = status.indexOf(")");
        if (b < 0 || e < 0)
            return ret;
        try {
            String s = status.substring(b + 1, e);
            ret = Integer.parseInt(s);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取状态信息
     */
    public String getStatusInfo() {
        String ret = "";
        if (null == status || "".equals(status)) {
            return ret;
        }
        // Takes the text after the first ")": "(1)fault" gives "fault", and a status without ")"
        // gives "".
        int e = status.indexOf(")");
        if (e > -1)
            ret = status.substring(e + 1);
        return ret;
    }

    public boolean isNullData() {
        // Only the exact value 9999999F counts as null data; the Float.MAX_VALUE default does not.
        return value == 9999999F;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(DataItem.class.getName());
        buffer.append("[ t0=").append(t0).append(" (").append(new Timestamp(t0)).append(")");
        buffer.append(", value=").append(value);
        buffer.append(", status=").append(status).append(" ]");
        return buffer.toString();
    }

    public void print() {
        System.out.println(this);
    }
}
