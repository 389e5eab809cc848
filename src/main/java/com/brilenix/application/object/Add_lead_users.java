package com.brilenix.application.object;

/**
 * One user row (a team member or a pending invite). The Strings start null and user_enable starts
 * false; nothing is checked here.
 */
public class Add_lead_users {

    private String user_id;
    private String user_name;
    private String user_email;
    private String user_pending;
    private boolean user_enable;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    /**
     * Kept as text; the screens treat "1" as a pending invite.
     */
    public String getUser_pending() {
        return user_pending;
    }

    public void setUser_pending(String user_pending) {
        this.user_pending = user_pending;
    }

    public boolean getUser_enable() {
        return user_enable;
    }

    public void setUser_enable(boolean user_enable) {
        this.user_enable = user_enable;
    }
}
