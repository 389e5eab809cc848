package com.brilenix.application.timelineview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of a timeline list. Task rows fill all eight values; project activity rows fill the
 * name, time, priority, due and sec slots. Every value is kept as text, unchanged.
 */
public class TimelineRow {

    /**
     * Width of the row's marker image in dp; every row uses the same size.
     */
    private static final int IMAGE_SIZE = 40;

    private String task_id;
    private String task_name;
    private String task_time;
    private String task_sec;
    private String task_priority;
    private String task_status;
    private String task_owner;
    private String task_due;

    /**
     * A project activity row: the user's name, the entry text, the action, the create date and an
     * extra suffix. The screen shows "name - action" above the text, and the create date is the
     * row's date. The id, status and owner stay null.
     */
    public TimelineRow(String task_name, String task_time, String task_priority, String task_due,
                       String task_sec) {
        this.task_name = task_name;
        this.task_time = task_time;
        this.task_priority = task_priority;
        this.task_due = task_due;
        this.task_sec = task_sec;
    }

    /**
     * A task row: id, title, due time without its AM/PM marker, the marker ("AM", "PM" or ""),
     * priority, status, assignee name and due date, in that order.
     */
    public TimelineRow(String task_id, String task_name, String task_time, String task_sec,
                       String task_priority, String task_status, String task_owner, String task_due) {
        this.task_id = task_id;
        this.task_name = task_name;
        this.task_time = task_time;
        this.task_sec = task_sec;
        this.task_priority = task_priority;
        this.task_status = task_status;
        this.task_owner = task_owner;
        this.task_due = task_due;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getTask_time() {
        return task_time;
    }

    public String getTask_sec() {
        return task_sec;
    }

    public String getTask_priority() {
        return task_priority;
    }

    public String getTask_status() {
        return task_status;
    }

    public String getTask_owner() {
        return task_owner;
    }

    public String getTask_due() {
        return task_due;
    }

    /**
     * The date rows are ordered by and aged from (the adapters' getPastTime): the due date, which
     * for an activity row is its create date as the server sends it, e.g. "Mar 05 2019 02:05 PM".
     * Null when the text is not such a date.
     */
    public Date getDate() {
        try {
            return task_due == null ? null : new SimpleDateFormat("MMM dd yyyy hh:mm aa", Locale.US).parse(task_due);
        } catch (ParseException e) {
            return null;
        }
    }

    public int getImageSize() {
        return IMAGE_SIZE;
    }
}
