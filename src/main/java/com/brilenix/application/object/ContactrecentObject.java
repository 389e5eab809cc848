/*
 * Holds eight String values for one contact row, such as its ids, names, a create date and company
 * number and email, each behind a plain getter and setter that store and return the value as
 * given; nothing is validated or derived, so unset fields read as null.
 */
package com.brilenix.application.object;

public class ContactrecentObject {

    /**
     * contact_companyid and contact_contactid are separate fields; setting one leaves the other
     * unchanged.
     */
    private  String contact_companyid;
    private String contact_companyname;
    private  String contact_name;
    /**
     * Stored as plain text; no date parsing or format check happens here, so ordering or comparing
     * these values as dates is up to the caller.
     */
    private  String contact_cratedate;
    private  String contact_contactid;
    private  String contact_contact_type;
    /**
     * Number and email are kept as Strings without any format check, so leading zeros or a plus
     * sign in a number are kept as given.
     */
    private  String contact_company_number;
    private String contact_company_email;

    public String getContact_companyid() {
        return contact_companyid;
    }

    public void setContact_companyid(String contact_companyid) {
        this.contact_companyid = contact_companyid;
    }

    public String getContact_companyname() {
        return contact_companyname;
    }

    public void setContact_companyname(String contact_companyname) {
        this.contact_companyname = contact_companyname;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_cratedate() {
        return contact_cratedate;
    }

    public void setContact_cratedate(String contact_cratedate) {
        this.contact_cratedate = contact_cratedate;
    }

    public String getContact_contactid() {
        return contact_contactid;
    }

    public void setContact_contactid(String contact_contactid) {
        this.contact_contactid = contact_contactid;
    }

    public String getContact_contact_type() {
        return contact_contact_type;
    }

    public void setContact_contact_type(String contact_contact_type) {
        this.contact_contact_type = contact_contact_type;
    }

    public String getContact_company_number() {
        return contact_company_number;
    }

    public void setContact_company_number(String contact_company_number) {
        this.contact_company_number = contact_company_number;
    }

    public String getContact_company_email() {
        return contact_company_email;
    }

    public void setContact_company_email(String contact_company_email) {
        this.contact_company_email = contact_company_email;
    }
}
