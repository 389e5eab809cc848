/*
 * Holds eleven String values: nine Module_ entries plus Desination and Demo, each with its own
 * getter and setter that store and return the value unchanged. No method here reads a Module_
 * value as a flag or compares it, so what any value means is decided by whoever sets or reads it,
 * and an unset entry is null.
 */
package com.brilenix.application.object;

public class ModuleObject {

    /**
     * Values are Strings rather than booleans, so a caller testing them must compare text and
     * handle null, for example by calling equals on a known literal rather than on the field.
     */
    private  String Module_Leads;
    private  String Module_Opportunities;
    private  String Module_Quotes;
    private  String Module_Tickets;
    private  String Module_Document;
    private  String Module_Invoice;
    private  String Module_Campaigns;
    private  String Module_Orders;
    private  String Module_Service;
    private String Desination;
    private String Demo;

    public String getModule_Campaigns() {
        return Module_Campaigns;
    }

    /**
     * The module accessors are ordered alphabetically by module name rather than in field order;
     * the order has no effect on behaviour.
     */
    public void setModule_Campaigns(String module_Campaigns) {
        Module_Campaigns = module_Campaigns;
    }

    public String getModule_Document() {
        return Module_Document;
    }

    public void setModule_Document(String module_Document) {
        Module_Document = module_Document;
    }

    public String getModule_Invoice() {
        return Module_Invoice;
    }

    public void setModule_Invoice(String module_Invoice) {
        Module_Invoice = module_Invoice;
    }

    public String getModule_Leads() {
        return Module_Leads;
    }

    public void setModule_Leads(String module_Leads) {
        Module_Leads = module_Leads;
    }

    public String getModule_Opportunities() {
        return Module_Opportunities;
    }

    public void setModule_Opportunities(String module_Opportunities) {
        Module_Opportunities = module_Opportunities;
    }

    public String getModule_Orders() {
        return Module_Orders;
    }

    public void setModule_Orders(String module_Orders) {
        Module_Orders = module_Orders;
    }

    public String getModule_Quotes() {
        return Module_Quotes;
    }

    public void setModule_Quotes(String module_Quotes) {
        Module_Quotes = module_Quotes;
    }

    public String getModule_Service() {
        return Module_Service;
    }

    public void setModule_Service(String module_Service) {
        Module_Service = module_Service;
    }

    public String getModule_Tickets() {
        return Module_Tickets;
    }

    public void setModule_Tickets(String module_Tickets) {
        Module_Tickets = module_Tickets;
    }

    public String getDesination() {
        return Desination;
    }

    public void setDesination(String desination) {
        Desination = desination;
    }

    public String getDemo() {
        return Demo;
    }

    public void setDemo(String demo) {
        Demo = demo;
    }
}
