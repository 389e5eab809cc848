/*
 * Holds twenty-four String values describing one task, from its name, ids and due date and time to
 * owner, create details, contact details, completion date and time and notes. Each field has one
 * getter and one setter that store and return the value as given, with no parsing, defaulting or
 * cross-field checks, so any field not yet set reads as null and an id and its matching name are
 * not kept in step.
 */
package com.brilenix.application.object;

public class TaskDetailsObject {

   private  String task_name;
   /**
    * task_assignto_ID and task_associateto_ID are separate fields; both hold ids as Strings, so
    * values such as leading zeros are kept exactly as set.
    */
   private  String task_assignto_ID;
   private  String task_associateto_ID;
   /**
    * Due date and due time are held apart; combining them into one moment, and checking their
    * format, is left to the caller.
    */
   private  String task_duedate;
   private  String task_duetime;
   /**
    * task_statusID keeps a status id as text; this class holds no list of allowed values, so any
    * String, including null, is accepted.
    */
   private  String task_statusID;
   private  String task_pty;
   /**
    * task_ownerID and task_ownername are set independently, so changing the id does not change the
    * stored name.
    */
   private  String task_ownerID;
   private  String task_ownername;
   /**
    * task_sms_send and task_email_send are Strings rather than booleans; any check of them must
    * compare text and allow for null.
    */
   private  String task_sms_send;
   private  String task_email_send;
   private  String task_createuser;
   private  String task_createtime;
   /**
    * task_create_Date and task_id share one declaration, which gives both the String type and a
    * null start just like the separate declarations.
    */
   private  String task_create_Date,task_id;
   /**
    * task_associateto_Name sits apart from task_associateto_ID; this class does not look one up
    * from the other.
    */
   private  String task_associateto_Name;
   private  String task_type;
   private  String task_contact;
   private  String task_contact_no;
   private  String task_contact_email;
   private  String task_account;
   /**
    * Completion date and time are separate Strings, not filled in by any status change here; they
    * stay null until their setters run.
    */
   private  String task_completed_date;
   private  String task_completed_time;
   private  String task_Notes;

    /**
     * The task_id accessors come first even though task_id is declared late; member order has no
     * effect in Java.
     */
    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_assignto_ID() {
        return task_assignto_ID;
    }

    public void setTask_assignto_ID(String task_assignto_ID) {
        this.task_assignto_ID = task_assignto_ID;
    }

    public String getTask_associateto_Name() {
        return task_associateto_Name;
    }

    public void setTask_associateto_Name(String task_associateto_Name) {
        this.task_associateto_Name = task_associateto_Name;
    }

    public String getTask_associateto_ID() {
        return task_associateto_ID;
    }

    public void setTask_associateto_ID(String task_associateto_ID) {
        this.task_associateto_ID = task_associateto_ID;
    }

    public String getTask_duedate() {
        return task_duedate;
    }

    public void setTask_duedate(String task_duedate) {
        this.task_duedate = task_duedate;
    }

    public String getTask_duetime() {
        return task_duetime;
    }

    public void setTask_duetime(String task_duetime) {
        this.task_duetime = task_duetime;
    }

    public String getTask_statusID() {
        return task_statusID;
    }

    public void setTask_statusID(String task_statusID) {
        this.task_statusID = task_statusID;
    }

    public String getTask_pty() {
        return task_pty;
    }

    public void setTask_pty(String task_pty) {
        this.task_pty = task_pty;
    }

    public String getTask_ownerID() {
        return task_ownerID;
    }

    public void setTask_ownerID(String task_ownerID) {
        this.task_ownerID = task_ownerID;
    }

    public String getTask_sms_send() {
        return task_sms_send;
    }

    public void setTask_sms_send(String task_sms_send) {
        this.task_sms_send = task_sms_send;
    }

    public String getTask_email_send() {
        return task_email_send;
    }

    public void setTask_email_send(String task_email_send) {
        this.task_email_send = task_email_send;
    }

    public String getTask_createuser() {
        return task_createuser;
    }

    public void setTask_createuser(String task_createuser) {
        this.task_createuser = task_createuser;
    }

    public String getTask_createtime() {
        return task_createtime;
    }

    public void setTask_createtime(String task_createtime) {
        this.task_createtime = task_createtime;
    }

    public String getTask_create_Date() {
        return task_create_Date;
    }

    public void setTask_create_Date(String task_create_Date) {
        this.task_create_Date = task_create_Date;
    }

    public String getTask_ownername() {
        return task_ownername;
    }

    public void setTask_ownername(String task_ownername) {
        this.task_ownername = task_ownername;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getTask_contact() {
        return task_contact;
    }

    public void setTask_contact(String task_contact) {
        this.task_contact = task_contact;
    }

    public String getTask_account() {
        return task_account;
    }

    public void setTask_account(String task_account) {
        this.task_account = task_account;
    }

    public String getTask_contact_no() {
        return task_contact_no;
    }

    public void setTask_contact_no(String task_contact_no) {
        this.task_contact_no = task_contact_no;
    }

    public String getTask_contact_email() {
        return task_contact_email;
    }

    public void setTask_contact_email(String task_contact_email) {
        this.task_contact_email = task_contact_email;
    }

    public String getTask_completed_date() {
        return task_completed_date;
    }

    public void setTask_completed_date(String task_completed_date) {
        this.task_completed_date = task_completed_date;
    }

    public String getTask_completed_time() {
        return task_completed_time;
    }

    public void setTask_completed_time(String task_completed_time) {
        this.task_completed_time = task_completed_time;
    }

    public String getTask_Notes() {
        return task_Notes;
    }

    public void setTask_Notes(String task_Notes) {
        this.task_Notes = task_Notes;
    }
}
