/*
 * Mutable holder for six strings that describe a task, filled through setters after the
 * no-argument constructor; every field starts as null. No setter checks its argument, so null and
 * empty values are kept exactly as given.
 */
package com.velrodex.sky.model;

public final class TaskInfo {
    /**
     * Returns a new array on each call, naming the six fields in declaration order, so callers may
     * change it freely.
     */
    public static String[] getFieldNames() {
        return new String[]{"path", "target", "action", "status", "message", "meta"};
    }

    private String path;
    private String target;
    private String action;

    private String status;

    private String message;

    private String meta;

    public TaskInfo() {
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String value) {
        this.path = value;
    }

    public final String getTarget() {
        return this.target;
    }

    public final void setTarget(String value) {
        this.target = value;
    }

    public final String getAction() {
        return this.action;
    }

    public final void setAction(String value) {
        this.action = value;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String value) {
        this.status = value;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String value) {
        this.message = value;
    }

    public final String getMeta() {
        return this.meta;
    }

    public final void setMeta(String value) {
        this.meta = value;
    }
}
