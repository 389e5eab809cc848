/*
 * Groups a list of LeadFilterchild entries under two labels, lead_lable and head_lead_lable; all
 * three start as null.
 */
package com.brilenix.application.object;

import java.util.ArrayList;

public class LeadFilter {

    private String lead_lable;

    public String getLead_lable() {
        return lead_lable;
    }

    public void setLead_lable(String lead_lable) {
        this.lead_lable = lead_lable;
    }

    public ArrayList<LeadFilterchild> getLeadFilterchildren() {
        return leadFilterchildren;
    }

    public void setLeadFilterchildren(ArrayList<LeadFilterchild> leadFilterchildren) {
        this.leadFilterchildren = leadFilterchildren;
    }


    private String head_lead_lable;

    public String getHead_lead_lable() {
        return head_lead_lable;
    }

    public void setHead_lead_lable(String head_lead_lable) {
        this.head_lead_lable = head_lead_lable;
    }

    /**
     * Declared after the accessors that use it, which Java allows; getLeadFilterchildren returns
     * and setLeadFilterchildren stores this same list reference, so edits through either are
     * shared.
     */
    private ArrayList<LeadFilterchild> leadFilterchildren;

}
