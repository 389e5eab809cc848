package com.brilenix.application.others;

/**
 * The account picked on the account list: its id, its name and whether it is checked. The
 * Strings start null and account_check starts false.
 */
public class Accouname_Object {

    private String account_id;
    private String account_name;
    private boolean account_check;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAccount_check(boolean account_check) {
        this.account_check = account_check;
    }
}
