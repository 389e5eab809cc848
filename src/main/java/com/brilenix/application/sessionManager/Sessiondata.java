/*
 * Holds one shared, process-wide store of session values that screens read and write instead of
 * passing them to each other. Callers reach it through getInstance, which creates the store on
 * first use and then returns that same object. Each getter and setter works on one field directly,
 * with no checks or copying. A value written by one screen stays visible to every later caller
 * until it is overwritten, for example the token that ChangePassword sends with its request and
 * the fallback message it shows when a request fails.
 */
package com.brilenix.application.sessionManager;

import com.brilenix.application.object.AccountRecent;
import com.brilenix.application.object.Add_lead_users;
import com.brilenix.application.object.ContactrecentObject;
import com.brilenix.application.object.LeadFilter;
import com.brilenix.application.object.LeadFilterchild;
import com.brilenix.application.object.LoginObject;
import com.brilenix.application.object.ModuleObject;
import com.brilenix.application.object.SelectContact;
import com.brilenix.application.object.TaskDetailsObject;
import com.brilenix.application.object.TaskTodayObject;
import com.brilenix.application.others.Accouname_Object;

import java.util.ArrayList;

public class Sessiondata {

    /**
     * The single shared store, created by the first getInstance call and kept for as long as this
     * class stays loaded.
     */
    private static Sessiondata instance;

    /**
     * Fallback user message. ChangePassword shows it when the server reply is empty or cannot be
     * parsed as the expected JSON.
     */
    private String toast_msg = "Connection Problem,check your internet and try again !";

    /**
     * Every list field except leadFiltersSession_List starts as an empty list, so it can be read
     * before any setter runs. A setter can still replace it with null.
     */
    private ArrayList<ContactrecentObject> contactList_session= new ArrayList<>();

    /**
     * Empty until a setter stores a token. ChangePassword sends this value as its tokenId form
     * field.
     */
    private String user_token = "";

    private ArrayList<LeadFilterchild> Filter_apply_session_List= new ArrayList<>();

    /**
     * A text flag that starts as "yes". The code here gives it no other meaning or allowed values.
     */
    private String Lead_search_list_variant = "yes";

    /**
     * Unlike the other lists this one has no initializer, so getLeadFiltersSession_List returns
     * null until a setter has run.
     */
    private ArrayList<LeadFilter> leadFiltersSession_List;

    /**
     * A text flag that starts as "no", kept beside the lead filter lists.
     */
    private String filter_apply_value_List = "no";

    private ArrayList<Add_lead_users> Invite_User= new ArrayList<>();

    private ArrayList<SelectContact> selectContacts= new ArrayList<>();

    private String Contact_details_id="";

    private ArrayList<AccountRecent> accountList_session= new ArrayList<>();

    private ArrayList<Accouname_Object> accouname_object_select= new ArrayList<>();

    /**
     * Starts as "mytask". Like the other text fields with defaults, it accepts any string because
     * the setter does no check.
     */
    private String Dash_Action_bar="mytask";

    /**
     * Starts as "open".
     */
    private String Project_Action_bar="open";

    /**
     * Stored as the text "0" rather than a number, so callers must compare it as a string.
     */
    private String addAccount="0";

    private String addAccount_ID="";
    private ArrayList<TaskTodayObject> task_today_objects_seesion= new ArrayList<>();

    private String Task_details_id="";

    private ArrayList<TaskDetailsObject> taskDetailsObjectsession= new ArrayList<>();

    /**
     * Starts null, as do moduleObject_session and imageData, so callers must set these before
     * reading them.
     */
    private LoginObject loginObject_session;

    private ModuleObject moduleObject_session;

    private String login_userid="";

    private String Select_contact_name="";
    private String Select_contact_email="";
    private String Select_contact_phone="";

    private String Contact_select_id = "";
    private String Contact_select_name="";
    private String Contact_select_email="";
    private String Contact_select_phone="";
    private String Contact_select_account="";

    private String Project_details_id="";

    private String Calender_username="";


    private String Task_ViewPage="0";

    private ArrayList<Add_lead_users> Filter_user_session= new ArrayList<>();

    /**
     * Raw bytes kept as they are passed in. The setter stores the caller's array itself, so later
     * changes to that array show up here.
     */
    private byte[] imageData;

    /**
     * Creates the store on the first call only. Every later call returns the same object, so
     * values set through one reference are seen through all others.
     */
    public static Sessiondata getInstance() {


        // The null test is what limits creation to a single object. Without it each caller would
        // get a separate, empty store.
        if (instance == null) {
            instance = new Sessiondata();
        }
        return instance;


    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes the
     * shared session list.
     */
    public ArrayList<ContactrecentObject> getContactList_session() {
        return contactList_session;
    }

    /**
     * Swaps in the caller's list by reference. Later changes the caller makes to that list also
     * change the session value.
     */
    public void setContactList_session(ArrayList<ContactrecentObject> contactList_session) {
        this.contactList_session = contactList_session;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }


    public ArrayList<LeadFilterchild> getFilter_apply_session_List() {
        return Filter_apply_session_List;
    }

    public void setFilter_apply_session_List(ArrayList<LeadFilterchild> filter_apply_session_List) {
        Filter_apply_session_List = filter_apply_session_List;
    }

    public String getLead_search_list_variant() {
        return Lead_search_list_variant;
    }

    public void setLead_search_list_variant(String lead_search_list_variant) {
        Lead_search_list_variant = lead_search_list_variant;
    }

    public String getToast_msg() {
        return toast_msg;
    }

    public void setToast_msg(String toast_msg) {
        this.toast_msg = toast_msg;
    }

    public String getFilter_apply_value_List() {
        return filter_apply_value_List;
    }

    public void setFilter_apply_value_List(String filter_apply_value_List) {
        this.filter_apply_value_List = filter_apply_value_List;
    }

    /**
     * Returns null if setLeadFiltersSession_List has not been called yet, because the field has no
     * initial list.
     */
    public ArrayList<LeadFilter> getLeadFiltersSession_List() {
        return leadFiltersSession_List;
    }

    public void setLeadFiltersSession_List(ArrayList<LeadFilter> leadFiltersSession_List) {
        this.leadFiltersSession_List = leadFiltersSession_List;
    }

    public String getContact_details_id() {
        return Contact_details_id;
    }

    public void setContact_details_id(String contact_details_id) {
        Contact_details_id = contact_details_id;
    }

    public ArrayList<AccountRecent> getAccountList_session() {
        return accountList_session;
    }

    public void setAccountList_session(ArrayList<AccountRecent> accountList_session) {
        this.accountList_session = accountList_session;
    }

    public String getDash_Action_bar() {
        return Dash_Action_bar;
    }

    public void setDash_Action_bar(String dash_Action_bar) {
        Dash_Action_bar = dash_Action_bar;
    }

    public ArrayList<Accouname_Object> getAccouname_object_select() {
        return accouname_object_select;
    }

    public void setAccouname_object_select(ArrayList<Accouname_Object> accouname_object_select) {
        this.accouname_object_select = accouname_object_select;
    }

    public String getAddAccount() {
        return addAccount;
    }

    public void setAddAccount(String addAccount) {
        this.addAccount = addAccount;
    }

    public String getAddAccount_ID() {
        return addAccount_ID;
    }

    public void setAddAccount_ID(String addAccount_ID) {
        this.addAccount_ID = addAccount_ID;
    }

    public ArrayList<TaskTodayObject> getTask_today_objects_seesion() {
        return task_today_objects_seesion;
    }

    public void setTask_today_objects_seesion(ArrayList<TaskTodayObject> task_today_objects_seesion) {
        this.task_today_objects_seesion = task_today_objects_seesion;
    }

    public String getTask_details_id() {
        return Task_details_id;
    }

    public void setTask_details_id(String task_details_id) {
        Task_details_id = task_details_id;
    }

    public ArrayList<TaskDetailsObject> getTaskDetailsObjectsession() {
        return taskDetailsObjectsession;
    }

    public void setTaskDetailsObjectsession(ArrayList<TaskDetailsObject> taskDetailsObjectsession) {
        this.taskDetailsObjectsession = taskDetailsObjectsession;
    }

    public String getContact_select_id() {
        return Contact_select_id;
    }

    public void setContact_select_id(String contact_select_id) {
        Contact_select_id = contact_select_id;
    }

    public String getContact_select_name() {
        return Contact_select_name;
    }

    public void setContact_select_name(String contact_select_name) {
        Contact_select_name = contact_select_name;
    }

    public String getContact_select_email() {
        return Contact_select_email;
    }

    public void setContact_select_email(String contact_select_email) {
        Contact_select_email = contact_select_email;
    }

    public String getContact_select_phone() {
        return Contact_select_phone;
    }

    public void setContact_select_phone(String contact_select_phone) {
        Contact_select_phone = contact_select_phone;
    }

    public String getContact_select_account() {
        return Contact_select_account;
    }

    public void setContact_select_account(String contact_select_account) {
        Contact_select_account = contact_select_account;
    }

    public String getProject_Action_bar() {
        return Project_Action_bar;
    }

    public void setProject_Action_bar(String project_Action_bar) {
        Project_Action_bar = project_Action_bar;
    }

    public String getProject_details_id() {
        return Project_details_id;
    }

    public void setProject_details_id(String project_details_id) {
        Project_details_id = project_details_id;
    }

    public ArrayList<Add_lead_users> getFilter_user_session() {
        return Filter_user_session;
    }

    public void setFilter_user_session(ArrayList<Add_lead_users> filter_user_session) {
        Filter_user_session = filter_user_session;
    }

    public LoginObject getLoginObject_session() {
        return loginObject_session;
    }

    public void setLoginObject_session(LoginObject loginObject_session) {
        this.loginObject_session = loginObject_session;
    }

    public ModuleObject getModuleObject_session() {
        return moduleObject_session;
    }

    public void setModuleObject_session(ModuleObject moduleObject_session) {
        this.moduleObject_session = moduleObject_session;
    }

    public String getLogin_userid() {
        return login_userid;
    }

    public void setLogin_userid(String login_userid) {
        this.login_userid = login_userid;
    }

    public String getCalender_username() {
        return Calender_username;
    }

    public void setCalender_username(String calender_username) {
        Calender_username = calender_username;
    }

    public ArrayList<Add_lead_users> getInvite_User() {
        return Invite_User;
    }

    public void setInvite_User(ArrayList<Add_lead_users> invite_User) {
        Invite_User = invite_User;
    }

    public ArrayList<SelectContact> getSelectContacts() {
        return selectContacts;
    }

    public void setSelectContacts(ArrayList<SelectContact> selectContacts) {
        this.selectContacts = selectContacts;
    }

    public String getSelect_contact_name() {
        return Select_contact_name;
    }

    public void setSelect_contact_name(String select_contact_name) {
        Select_contact_name = select_contact_name;
    }

    public String getSelect_contact_email() {
        return Select_contact_email;
    }

    public void setSelect_contact_email(String select_contact_email) {
        Select_contact_email = select_contact_email;
    }

    /**
     * Returns the stored array itself, or null if nothing has been set yet.
     */
    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public String getSelect_contact_phone() {
        return Select_contact_phone;
    }

    public void setSelect_contact_phone(String select_contact_phone) {
        Select_contact_phone = select_contact_phone;
    }

    /**
     * Held as a string that starts as "0". Like addAccount, readers must compare it as text.
     */
    public String getTask_ViewPage() {
        return Task_ViewPage;
    }

    public void setTask_ViewPage(String task_ViewPage) {
        Task_ViewPage = task_ViewPage;
    }
}
