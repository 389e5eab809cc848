/*
 * Holds sixteen String values for one task entry, each behind a getter and setter that store and
 * return it unchanged and check nothing, so unset fields read as null.
 */
package com.brilenix.application.object;

public class TaskTodayObject {
    /**
     * task_taskname and task_name are two separate fields with their own accessors; setting one
     * does not change what the other returns.
     */
    private  String task_taskname;
    private  String task_duetime;
    private  String task_createdate;
    private  String task_duedate;
    /**
     * task_status and task_taskstatus are likewise independent, so a caller reading one must know
     * which one was filled.
     */
    private  String task_status;
    private  String task_taskstatus;
    private  String task_type;
    /**
     * task_name and task_id share one declaration; both are Strings that start as null.
     */
    private String task_name,task_id;
    /**
     * task_number is text, so digits, spaces or a leading plus sign are kept exactly as set and
     * nothing is parsed.
     */
    private String task_number;
    private String task_associate_to;
    /**
     * contact_type drops the task_ prefix used by the other fields, so its accessors are
     * getContact_type and setContact_type.
     */
    private String contact_type;
    private String task_company_name;
    private String task_contact_person;
    /**
     * task_pty is stored as given; no ordering or comparison of it is done here.
     */
    private String task_pty;
    private String task_projectname;

    /**
     * The task_id accessors come first though the field is declared in the middle; the order does
     * not affect behaviour.
     */
    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_taskname() {
        return task_taskname;
    }

    public void setTask_taskname(String task_taskname) {
        this.task_taskname = task_taskname;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_duetime() {
        return task_duetime;
    }

    public void setTask_duetime(String task_duetime) {
        this.task_duetime = task_duetime;
    }

    public String getTask_createdate() {
        return task_createdate;
    }

    public void setTask_createdate(String task_createdate) {
        this.task_createdate = task_createdate;
    }

    public String getTask_taskstatus() {
        return task_taskstatus;
    }

    public void setTask_taskstatus(String task_taskstatus) {
        this.task_taskstatus = task_taskstatus;
    }

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public String getTask_duedate() {
        return task_duedate;
    }

    public void setTask_duedate(String task_duedate) {
        this.task_duedate = task_duedate;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getTask_contact_person() {
        return task_contact_person;
    }

    public void setTask_contact_person(String task_contact_person) {
        this.task_contact_person = task_contact_person;
    }

    public String getTask_company_name() {
        return task_company_name;
    }

    public void setTask_company_name(String task_company_name) {
        this.task_company_name = task_company_name;
    }

    public String getTask_number() {
        return task_number;
    }

    public void setTask_number(String task_number) {
        this.task_number = task_number;
    }

    public String getContact_type() {
        return contact_type;
    }

    public void setContact_type(String contact_type) {
        this.contact_type = contact_type;
    }

    public String getTask_pty() {
        return task_pty;
    }

    public void setTask_pty(String task_pty) {
        this.task_pty = task_pty;
    }

    public String getTask_associate_to() {
        return task_associate_to;
    }

    public void setTask_associate_to(String task_associate_to) {
        this.task_associate_to = task_associate_to;
    }

    public String getTask_projectname() {
        return task_projectname;
    }

    public void setTask_projectname(String task_projectname) {
        this.task_projectname = task_projectname;
    }
}
