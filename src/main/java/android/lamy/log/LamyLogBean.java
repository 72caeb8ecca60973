/*
 * Holds one event-log row as plain mutable fields, each with a getter and setter. Nothing is
 * checked or defaulted, so unset strings stay null and category_id stays 0. The underscores in
 * record_time and category_id carry over into the accessor names.
 */
package android.lamy.log;

/**
 * One row of the event log, as LamyLogManager reads it.
 */
public class LamyLogBean {
    private String user;
    private String content;
    private String ip;
    private String record_time;
    private int category_id;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }
}
