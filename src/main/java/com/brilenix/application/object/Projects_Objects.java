/*
 * Holds ten String fields for one project entry, each with a plain getter and setter and no
 * validation, so any field not set reads as null.
 */
package com.brilenix.application.object;

public class Projects_Objects {

    /**
     * project_project_name and project_name are two distinct fields with separate accessors; a
     * value set through one is not returned by the other.
     */
    private String project_project_name;
    private String project_status;
    private String project_project_id;
    /**
     * project_completed is a String, so whatever value it carries is not parsed or range-checked
     * here; a caller needing a number must parse it and handle null or non-numeric text.
     */
    private String project_completed;
    private String project_name;
    /**
     * The start, create and edit dates are each independent Strings; nothing here parses them or
     * keeps them in order, so an edit date earlier than the create date is accepted.
     */
    private String project_startDate;
    private String project_create_user;
    private String project_create_date;
    private String project_editDate;
    private String project_type;

    /**
     * Accessors follow alphabetical order of the field names rather than declaration order, which
     * does not affect behaviour.
     */
    public String getProject_completed() {
        return project_completed;
    }

    public void setProject_completed(String project_completed) {
        this.project_completed = project_completed;
    }

    public String getProject_create_date() {
        return project_create_date;
    }

    public void setProject_create_date(String project_create_date) {
        this.project_create_date = project_create_date;
    }

    public String getProject_create_user() {
        return project_create_user;
    }

    public void setProject_create_user(String project_create_user) {
        this.project_create_user = project_create_user;
    }

    public String getProject_editDate() {
        return project_editDate;
    }

    public void setProject_editDate(String project_editDate) {
        this.project_editDate = project_editDate;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getProject_project_id() {
        return project_project_id;
    }

    public void setProject_project_id(String project_project_id) {
        this.project_project_id = project_project_id;
    }

    public String getProject_project_name() {
        return project_project_name;
    }

    public void setProject_project_name(String project_project_name) {
        this.project_project_name = project_project_name;
    }

    public String getProject_startDate() {
        return project_startDate;
    }

    public void setProject_startDate(String project_startDate) {
        this.project_startDate = project_startDate;
    }

    public String getProject_status() {
        return project_status;
    }

    public void setProject_status(String project_status) {
        this.project_status = project_status;
    }

    public String getProject_type() {
        return project_type;
    }

    public void setProject_type(String project_type) {
        this.project_type = project_type;
    }
}
