/*
 * Holds one calendar marker: a colour and a millisecond timestamp, plus an optional payload and a
 * set of task text fields. The timestamp drives ordering in EventComparator, while equals and
 * hashCode give value identity. Colour, timestamp and payload have no setters. Every task string
 * can be changed after construction, and name, date, due, sec, priority and status can be set only
 * through setters.
 */
package com.brilenix.application.compactcalendarview.domain;

import android.support.annotation.Nullable;

public class Event {

    private int color;

    private String Task_id, Task_owner, Task_time, Task_type, project_name, pty,Task_asso;

    private long timeInMillis;

    private Object data;

    /**
     * Leaves data and every task string null; equals and hashCode treat those nulls as ordinary
     * matching values.
     */
    public Event(int color, long timeInMillis) {
        this.color = color;
        this.timeInMillis = timeInMillis;
    }

    /**
     * Priority goes into pty, not Task_priority, so getPty returns it while getTask_priority stays
     * null until setTask_priority is called.
     */
    public Event(int color, long timeInMillis, Object data, String id, String owner, String time, String type, String asso, String projectName , String priority) {
        this.color = color;
        this.timeInMillis = timeInMillis;
        this.data = data;
        this.Task_id = id;
        this.Task_owner = owner;
        this.Task_time = time;
        this.Task_type = type;
        this.Task_asso = asso;
        this.project_name = projectName;
        this.pty = priority;
    }


    public int getColor() {
        return color;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    @Nullable
    public Object getData() {
        return data;
    }

    /**
     * Two events are equal when colour, timestamp, id, owner, time, type and payload all match;
     * association, project name, pty and the setter-only fields are ignored, so events differing
     * only there compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        if (color != event.color) return false;
        if (timeInMillis != event.timeInMillis) return false;
        // Null-safe comparison: two nulls match, while a null on only one side returns false.
        if (Task_id != null ? !Task_id.equals(event.Task_id) : event.Task_id != null) return false;
        if (Task_owner != null ? !Task_owner.equals(event.Task_owner) : event.Task_owner != null) return false;
        if (Task_time != null ? !Task_time.equals(event.Task_time) : event.Task_time != null) return false;
        if (Task_type != null ? !Task_type.equals(event.Task_type) : event.Task_type != null) return false;
        return !(data != null ? !data.equals(event.data) : event.data != null);

    }

    /**
     * Hashes only colour, timestamp and payload, a subset of the fields equals checks, so equal
     * events always share a hash; changing a task string through a setter can change equality
     * without changing the hash.
     */
    @Override
    public int hashCode() {
        int result = color;
        // Folds the 64-bit timestamp into an int by XORing its high half onto its low half: for
        // 2^32 + 5 the shift yields 1, the XOR gives 2^32 + 4, and the cast keeps 4.
        result = 31 * result + (int) (timeInMillis ^ (timeInMillis >>> 32));
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    /**
     * Omits association, project name, pty and the setter-only fields, so two events that print
     * alike can still differ.
     */
    @Override
    public String toString() {
        return "Event{" +
                "color=" + color +
                ", Task_id=" + Task_id +
                ", Task_owner=" + Task_owner +
                ", Task_time=" + Task_time +
                ", Task_type=" + Task_type +
                ", timeInMillis=" + timeInMillis +
                ", data=" + data +
                '}';
    }

    private String Task_name;
    private String Task_date;
    private String Task_due;
    private String Task_sec;
    private String Task_priority;

    private String Task_status;


    public String getTask_name() {
        return Task_name;
    }

    public void setTask_name(String task_name) {
        Task_name = task_name;
    }

    public String getTask_time() {
        return Task_time;
    }

    public void setTask_time(String task_time) {
        Task_time = task_time;
    }

    public String getTask_sec() {
        return Task_sec;
    }

    public void setTask_sec(String task_sec) {
        Task_sec = task_sec;
    }

    public String getTask_priority() {
        return Task_priority;
    }

    public void setTask_priority(String task_priority) {
        Task_priority = task_priority;
    }

    public String getTask_type() {
        return Task_type;
    }

    public void setTask_type(String task_type) {
        Task_type = task_type;
    }

    public String getTask_date() {
        return Task_date;
    }

    public void setTask_date(String task_date) {
        Task_date = task_date;
    }

    public String getTask_id() {
        return Task_id;
    }

    public void setTask_id(String task_id) {
        Task_id = task_id;
    }

    public String getTask_status() {
        return Task_status;
    }

    public void setTask_status(String task_status) {
        Task_status = task_status;
    }

    public String getTask_owner() {
        return Task_owner;
    }

    public void setTask_owner(String task_owner) {
        Task_owner = task_owner;
    }

    public String getTask_due() {
        return Task_due;
    }

    public void setTask_due(String task_due) {
        Task_due = task_due;
    }

    public String getTask_asso() {
        return Task_asso;
    }

    public void setTask_asso(String task_asso) {
        Task_asso = task_asso;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getPty() {
        return pty;
    }

    public void setPty(String pty) {
        this.pty = pty;
    }
}
