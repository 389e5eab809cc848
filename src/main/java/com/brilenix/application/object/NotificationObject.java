/*
 * Carries one notification as plain fields with one getter and one setter each, which read and
 * write the field directly, so whatever a caller stores, including null or an unparsed date or
 * time string, comes back exactly as given.
 */
package com.brilenix.application.object;

/**
 * One notification row. All nine values are Strings that start null, with no format checking.
 */
public class NotificationObject {

    private String id;
    private String name;
    private String notification_id;
    private String action;
    /**
     * The name is used as it stands; nothing here gives it meaning beyond holding the text.
     */
    private String associato;
    private String associateTOGO;
    /**
     * Date and time are kept as two separate strings; nothing here combines, parses or orders
     * them, so any sorting by time has to happen where they are read.
     */
    private String createdate;
    private String createtime;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String status;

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

    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAssociato() {
        return associato;
    }

    public void setAssociato(String associato) {
        this.associato = associato;
    }

    public String getAssociateTOGO() {
        return associateTOGO;
    }

    public void setAssociateTOGO(String associateTOGO) {
        this.associateTOGO = associateTOGO;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
