package com.brilenix.application.object;

/**
 * One id and name pair. Both stay null until set.
 */
public class Add_lead_data {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
