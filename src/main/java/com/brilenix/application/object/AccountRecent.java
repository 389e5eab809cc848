/*
 * Holds five text values about one account, each kept in its own private String field with a plain
 * getter and setter and no checks, so each value starts as null and stays null until its setter is
 * called.
 */
package com.brilenix.application.object;

public class AccountRecent {

    private  String account_companyid;
    private  String account_companyname;
    private  String account_rating;
    /**
     * Kept as a String exactly as set; nothing here parses or checks it as a date, so any format,
     * an empty string or null passes through unchanged.
     */
    private  String account_cratedate;
    private  String account_username;

    public String getAccount_companyid() {
        return account_companyid;
    }

    public void setAccount_companyid(String account_companyid) {
        this.account_companyid = account_companyid;
    }

    public String getAccount_companyname() {
        return account_companyname;
    }

    public void setAccount_companyname(String account_companyname) {
        this.account_companyname = account_companyname;
    }

    public String getAccount_rating() {
        return account_rating;
    }

    public void setAccount_rating(String account_rating) {
        this.account_rating = account_rating;
    }

    public String getAccount_cratedate() {
        return account_cratedate;
    }

    public void setAccount_cratedate(String account_cratedate) {
        this.account_cratedate = account_cratedate;
    }

    public String getAccount_username() {
        return account_username;
    }

    public void setAccount_username(String account_username) {
        this.account_username = account_username;
    }
}
