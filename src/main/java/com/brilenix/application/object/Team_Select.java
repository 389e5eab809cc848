package com.brilenix.application.object;

import java.util.ArrayList;

/**
 * One team in a selection list: id, name, whether it is selected, and its member details. The
 * Strings and the list start null, and team_enabled starts false.
 */
public class Team_Select {

    private String team_id;
    private String team_name;
    private boolean team_enabled;
    private ArrayList<String> team_membersDetails;

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public boolean isTeam_enabled() {
        return team_enabled;
    }

    public void setTeam_enabled(boolean team_enabled) {
        this.team_enabled = team_enabled;
    }

    public ArrayList<String> getTeam_membersDetails() {
        return team_membersDetails;
    }

    /**
     * Stores the list reference itself, not a copy.
     */
    public void setTeam_membersDetails(ArrayList<String> team_membersDetails) {
        this.team_membersDetails = team_membersDetails;
    }
}
