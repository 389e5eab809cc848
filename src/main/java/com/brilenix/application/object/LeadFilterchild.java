/*
 * Holds one selectable entry with a head, name and id as Strings and a checkvalue flag.
 */
package com.brilenix.application.object;

public class LeadFilterchild {

    private String lead_head;
    private String lead_name;
    private String lead_id;
    /**
     * A Boolean object rather than boolean, so it starts as null; unboxing getCheckvalue() into a
     * boolean before setCheckvalue is called throws NullPointerException.
     */
    private Boolean checkvalue;

    public String getLead_name() {
        return lead_name;
    }

    public void setLead_name(String lead_name) {
        this.lead_name = lead_name;
    }

    public String getLead_id() {
        return lead_id;
    }

    public void setLead_id(String lead_id) {
        this.lead_id = lead_id;
    }

    public Boolean getCheckvalue() {
        return checkvalue;
    }

    public void setCheckvalue(Boolean checkvalue) {
        this.checkvalue = checkvalue;
    }

    public String getLead_head() {
        return lead_head;
    }

    public void setLead_head(String lead_head) {
        this.lead_head = lead_head;
    }
}
