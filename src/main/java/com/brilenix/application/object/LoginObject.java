/*
 * Keeps eight text values about the signed-in user, each written through its own setter; no
 * getters are declared, and nothing is converted, trimmed or checked on the way in.
 */
package com.brilenix.application.object;

/**
 * The signed-in user's details as text, filled at login or signup and kept in Sessiondata. Every
 * field starts null.
 */
public class LoginObject {

    /**
     * Each setter replaces its field outright, so calling one again overwrites the earlier value
     * and passing null clears it back to the starting state.
     */
    private String username;
    private String user_mobile;
    private String user_email;
    private String user_organization_name;
    private String user_website;
    private String user_profile;
    private String user_id;
    /**
     * Kept as plain text like the rest; any meaning is left to whoever reads it.
     */
    private String user_dash;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setUser_organization_name(String user_organization_name) {
        this.user_organization_name = user_organization_name;
    }

    public void setUser_website(String user_website) {
        this.user_website = user_website;
    }

    public void setUser_profile(String user_profile) {
        this.user_profile = user_profile;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_dash(String user_dash) {
        this.user_dash = user_dash;
    }
}
