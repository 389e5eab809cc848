/*
 * Carries thirteen String values for one task entry, each reachable only through its own getter
 * and setter pair; no method here reads or combines another field, and none checks its input, so
 * unset values are null.
 */
package com.brilenix.application.object;

public class Calenderobject {
   private String Task_name;
   private String Task_asso;
   /**
    * Task_due, Task_time and Task_date are three separate String fields; setting one does not
    * update the others, so a caller that needs them consistent must set each itself.
    */
   private String Task_due;
   private String Task_time;
   private String Task_status;
   private String Task_owner;
   private String Task_id;
   private String Task_sec;
   private String Task_Project;
   /**
    * Task_priority and Task_pty are independent fields with separate accessors; a value written
    * through setTask_priority is not visible through getTask_pty.
    */
   private String Task_priority;
   private String Task_type;
   private String Task_date;
   private String Task_pty;

    public String getTask_name() {
        return Task_name;
    }

    /**
     * Setter parameters use a lower-case first letter, so the field is assigned without this.;
     * renaming the parameter to match the field exactly would make the assignment write the
     * parameter to itself and leave the field unchanged.
     */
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

    public String getTask_Project() {
        return Task_Project;
    }

    public void setTask_Project(String task_Project) {
        Task_Project = task_Project;
    }

    public String getTask_pty() {
        return Task_pty;
    }

    public void setTask_pty(String task_pty) {
        Task_pty = task_pty;
    }
}
