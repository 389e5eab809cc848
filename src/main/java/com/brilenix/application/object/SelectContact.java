/*
 * Holds a picked contact's name, email and phone as given; name and email have a getter and a
 * setter, while phone has only a setter.
 */
package com.brilenix.application.object;

/**
 * One contact picked from the phone book. The three Strings start null.
 */
public class SelectContact {

    private String contact_name;
    private String contact_email;
    private String contact_phone;

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    /**
     * Stores the number as raw text, with no formatting or validation.
     */
    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }
}
