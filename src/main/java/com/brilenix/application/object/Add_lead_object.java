/*
 * Pairs one field name with a list of Add_lead_data entries; both start as null.
 */
package com.brilenix.application.object;

import java.util.ArrayList;

public class Add_lead_object {

    private String lead_field_name;
    private ArrayList<Add_lead_data> add_lead_datas;

    public String getLead_field_name() {
        return lead_field_name;
    }

    public void setLead_field_name(String lead_field_name) {
        this.lead_field_name = lead_field_name;
    }

    public ArrayList<Add_lead_data> getAdd_lead_datas() {
        return add_lead_datas;
    }

    /**
     * Stores the caller's list reference itself, so later changes made through that list, or
     * through the one getAdd_lead_datas returns, show up here too.
     */
    public void setAdd_lead_datas(ArrayList<Add_lead_data> add_lead_datas) {
        this.add_lead_datas = add_lead_datas;
    }
}
