/*
 * Stand-in for the app's backend server: a small working replacement server for tests and local
 * runs (see BackendServer). This file holds the endpoints and the in-memory state of one
 * organisation; every reply is built here from that state.
 */
package backend;

import backend.Model.Account;
import backend.Model.Contact;
import backend.Model.Invite;
import backend.Model.Notification;
import backend.Model.Project;
import backend.Model.Task;
import backend.Model.Team;
import backend.Model.TimelineEntry;
import backend.Model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** All endpoints; one instance = one organisation. Calls are serialised by {@link #handle}. */
final class Backend {

    /** A refusal: becomes a reply with this status code and message. */
    static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String[] COUNTRIES = {"Australia", "Bangladesh", "Canada", "China", "France",
        "Germany", "India", "Indonesia", "Italy", "Japan", "Malaysia", "Nepal", "Netherlands",
        "New Zealand", "Singapore", "South Africa", "Spain", "Sri Lanka", "United Arab Emirates",
        "United Kingdom", "United States"};
    private static final String[] NAME_TITLES = {"Mr.", "Mrs.", "Ms.", "Dr.", "Prof."};

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Invite> invites = new LinkedHashMap<String, Invite>();
    private final Map<String, Team> teams = new LinkedHashMap<String, Team>();
    private final Map<String, Project> projects = new LinkedHashMap<String, Project>();
    private final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
    private final List<Notification> notifications = new ArrayList<Notification>();
    private final List<TimelineEntry> timeline = new ArrayList<TimelineEntry>();
    private final Map<String, Contact> contacts = new LinkedHashMap<String, Contact>();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final SecureRandom random = new SecureRandom();
    private String orgName = "";
    private int nextId = 1;

    private static final Set<String> ENDPOINTS = new HashSet<String>(Arrays.asList("login", "gmailSignup",
            "forgetPassword", "logout", "userUpdate", "userList", "teamList", "inviteSubmit", "listTeam",
            "teamSubmit", "projects", "projectSubmit", "projectDetails", "projectUpdate", "projectMembersUpdate",
            "allTaskCompleted", "allTaskCancel", "projectDelete", "timeLine", "tasks", "allTasks", "taskSubmit",
            "taskUpdate", "taskDetails", "taskCompleted", "delete", "notificationCount", "notification",
            "openNotification", "notificationReader", "taskCheck", "projectCheck", "notificationClear",
            "contacts", "addContact", "contactSubmit", "contactDetails", "contactsFilters", "accounts",
            "accountChecker", "accountSubmit", "accountsFilters"));

    /** The caller of the request being handled (null for login, gmailSignup, forgetPassword). */
    private User me;

    // ================================================================ dispatch and envelope

    synchronized JSONObject handle(String name, Map<String, String> f) throws JSONException {
        try {
            me = null;
            if (!ENDPOINTS.contains(name)) {
                throw new ApiError("404", "Unknown request: " + name);
            }
            if (!name.equals("login") && !name.equals("gmailSignup") && !name.equals("forgetPassword")) {
                String userId = tokens.get(p(f, "tokenId"));
                if (userId == null || !users.containsKey(userId)) {
                    throw new ApiError("401", "Session expired, please login again");
                }
                me = users.get(userId);
            }
            return dispatch(name, f);
        } catch (ApiError e) {
            return envelope(new JSONObject(), e.code, e.getMessage());
        } catch (IllegalArgumentException e) { // bad date, time or number in the form
            return envelope(new JSONObject(), "400", e.getMessage());
        }
    }

    private JSONObject dispatch(String name, Map<String, String> f) throws JSONException {
        if (name.equals("login")) return login(f);
        if (name.equals("gmailSignup")) return gmailSignup(f);
        if (name.equals("forgetPassword")) return forgetPassword(f);
        if (name.equals("logout")) return logout(f);
        if (name.equals("userUpdate")) return userUpdate(f);
        if (name.equals("userList")) return userList();
        if (name.equals("teamList")) return teamList();
        if (name.equals("inviteSubmit")) return inviteSubmit(f);
        if (name.equals("listTeam")) return listTeam();
        if (name.equals("teamSubmit")) return teamSubmit(f);
        if (name.equals("projects")) return projectList(f);
        if (name.equals("projectSubmit")) return projectSubmit(f);
        if (name.equals("projectDetails")) return projectDetails(f);
        if (name.equals("projectUpdate")) return projectUpdate(f);
        if (name.equals("projectMembersUpdate")) return projectMembersUpdate(f);
        if (name.equals("allTaskCompleted")) return allTaskCompleted(f);
        if (name.equals("allTaskCancel")) return allTaskCancel(f);
        if (name.equals("projectDelete")) return projectDelete(f);
        if (name.equals("timeLine")) return timeLine(f);
        if (name.equals("tasks")) return taskList(f);
        if (name.equals("allTasks")) return allTasks(f);
        if (name.equals("taskSubmit")) return taskSubmit(f);
        if (name.equals("taskUpdate")) return taskUpdate(f);
        if (name.equals("taskDetails")) return taskDetails(f);
        if (name.equals("taskCompleted")) return taskCompleted(f);
        if (name.equals("delete")) return delete(f);
        if (name.equals("notificationCount")) return notificationCount();
        if (name.equals("notification")) return notificationList();
        if (name.equals("openNotification")) return openNotification();
        if (name.equals("notificationReader")) return notificationReader(f);
        if (name.equals("taskCheck")) return check(tasks.containsKey(p(f, "id")), "Task");
        if (name.equals("projectCheck")) return check(projects.containsKey(p(f, "id")), "Project");
        if (name.equals("notificationClear")) return notificationClear();
        if (name.equals("contacts")) return contactList(f);
        if (name.equals("addContact")) return addContact();
        if (name.equals("contactSubmit")) return contactSubmit(f);
        if (name.equals("contactDetails")) return contactDetails(f);
        if (name.equals("contactsFilters")) return contactsFilters();
        if (name.equals("accounts")) return accountList(f);
        if (name.equals("accountChecker")) return accountChecker(f);
        if (name.equals("accountSubmit")) return accountSubmit(f);
        if (name.equals("accountsFilters")) return accountsFilters();
        throw new ApiError("404", "Unknown request: " + name);
    }

    /** Adds status, status_code, statusCode (same value) and statusMessage. */
    static JSONObject envelope(JSONObject o, String code, String message) throws JSONException {
        o.put("status", "200".equals(code) ? "success" : "failure");
        o.put("status_code", code);
        o.put("statusCode", code);
        o.put("statusMessage", message == null ? "" : message);
        return o;
    }

    private static JSONObject ok(String message) throws JSONException {
        return envelope(new JSONObject(), "200", message);
    }

    /** Builds an object from key, value pairs; null values become "". */
    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return o;
    }

    /** The trimmed form value, "" when absent. */
    private static String p(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static ApiError bad(String message) {
        return new ApiError("400", message);
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private String randomString(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }

    /** "4//9" -> [4, 9], each an existing user. */
    private List<String> userIds(String joined) {
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : joined.split("//")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            if (!users.containsKey(id)) {
                throw bad("Unknown user: " + id);
            }
            ids.add(id);
        }
        return new ArrayList<String>(ids);
    }

    private String userName(String id) {
        User u = id == null ? null : users.get(id);
        return u == null ? "" : u.name;
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private boolean isAdmin() {
        return "Admin".equalsIgnoreCase(me.designation);
    }

    /** limit/end paging as the app sends it: end "" = first page, else rows end-limit .. end-1. */
    private static <T> List<T> page(List<T> all, Map<String, String> f, JSONObject out) throws JSONException {
        int limit;
        int end;
        try {
            limit = p(f, "limit").isEmpty() ? 100 : Math.max(1, Integer.parseInt(p(f, "limit")));
            end = p(f, "end").isEmpty() ? limit : Integer.parseInt(p(f, "end"));
        } catch (NumberFormatException e) {
            throw bad("limit and end must be numbers");
        }
        int from = Math.max(0, Math.min(end - limit, all.size()));
        int to = Math.max(from, Math.min(end, all.size()));
        out.put("nextData", all.size() > to ? "YES" : "NO");
        return all.subList(from, to);
    }

    private static boolean matches(String name, String search) {
        return search.isEmpty() || name.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
    }

    // ================================================================ users, sessions, teams

    private JSONObject session(User u, String message) throws JSONException {
        String token = randomString(32);
        tokens.put(token, u.id);
        JSONObject info = obj("name", u.name, "user_mobile", u.mobile, "user_id", u.id, "user_email", u.email,
                "profile_pic", u.img, "organization", obj("name", orgName, "website", ""),
                "con_campaigns", "1", "con_documents", "1", "con_invoices", "1", "con_leads", "1",
                "con_opportunities", "1", "con_orders", "1", "con_quotes", "1", "con_service", "1",
                "con_tickets", "1", "user_designation", u.designation, "demo_data", "0");
        JSONObject o = ok(message);
        o.put("tokenId", token);
        o.put("userInfo", info);
        return o;
    }

    private JSONObject login(Map<String, String> f) throws JSONException {
        User u = userByEmail(p(f, "email"));
        String password = f.get("password") == null ? "" : f.get("password");
        if (u == null || password.isEmpty() || !password.equals(u.password)) {
            throw new ApiError("401", "Invalid email or password");
        }
        if (!p(f, "android_id").isEmpty()) {
            u.androidId = p(f, "android_id");
        }
        return session(u, "Login successful");
    }

    /** Create-or-log-in: a new email creates the user; a known one logs in (checking a given password). */
    private JSONObject gmailSignup(Map<String, String> f) throws JSONException {
        String email = p(f, "email");
        String password = f.get("password") == null ? "" : f.get("password");
        if (email.isEmpty() || !email.contains("@")) {
            throw bad("Please enter a valid email");
        }
        User u = userByEmail(email);
        String message = "Login successful";
        if (u != null && !password.isEmpty() && !password.equals(u.password)) {
            throw new ApiError("401", "Invalid email or password");
        }
        if (u == null) {
            u = new User();
            u.id = newId();
            u.email = email;
            u.name = p(f, "name").isEmpty() ? email.substring(0, email.indexOf('@')) : p(f, "name");
            u.password = password;
            u.mobile = p(f, "mobile");
            u.designation = users.isEmpty() ? "Admin" : "Executive";
            if (users.isEmpty()) {
                orgName = p(f, "org_name").isEmpty() ? u.name + "'s Organization" : p(f, "org_name");
            }
            users.put(u.id, u);
            for (Iterator<Invite> it = invites.values().iterator(); it.hasNext(); ) {
                if (it.next().email.equalsIgnoreCase(email)) {
                    it.remove();
                }
            }
            message = "Account created successfully";
        }
        if (!p(f, "android_id").isEmpty()) {
            u.androidId = p(f, "android_id");
        }
        if (!p(f, "img").isEmpty()) {
            u.img = p(f, "img");
        }
        return session(u, message);
    }

    private JSONObject forgetPassword(Map<String, String> f) throws JSONException {
        User u = userByEmail(p(f, "email"));
        if (u == null) {
            throw new ApiError("404", "No account with this email");
        }
        u.password = randomString(8);
        mail(u.email, "your new password is " + u.password);
        return ok("A new password has been mailed to " + u.email);
    }

    private static void mail(String to, String text) {
        System.out.println("mail to " + to + ": " + text);
        System.out.flush();
    }

    private JSONObject logout(Map<String, String> f) throws JSONException {
        tokens.remove(p(f, "tokenId"));
        return ok("Logged out successfully");
    }

    private JSONObject userUpdate(Map<String, String> f) throws JSONException {
        String oldPassword = f.get("old_password") == null ? "" : f.get("old_password");
        String newPassword = f.get("new_password") == null ? "" : f.get("new_password");
        if (oldPassword.isEmpty() || !oldPassword.equals(me.password)) {
            throw bad("Old password is incorrect");
        }
        if (newPassword.isEmpty()) {
            throw bad("Please enter new password");
        }
        me.password = newPassword;
        return ok("Password changed successfully");
    }

    private List<User> usersByName() {
        List<User> list = new ArrayList<User>(users.values());
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        return list;
    }

    private JSONObject userList() throws JSONException {
        JSONArray arr = new JSONArray();
        for (User u : usersByName()) {
            arr.put(obj("id", u.id, "name", u.name, "user_email", u.email));
        }
        JSONObject o = ok("Users");
        o.put("users", arr);
        return o;
    }

    private JSONObject teamList() throws JSONException {
        JSONObject o = userList();
        JSONArray inv = new JSONArray();
        for (Invite i : invites.values()) {
            inv.put(obj("id", i.id, "name", i.name, "user_email", i.email));
        }
        o.put("invite", inv);
        o.put("statusMessage", "Members");
        return o;
    }

    private JSONObject inviteSubmit(Map<String, String> f) throws JSONException {
        String name = p(f, "name");
        String email = p(f, "email");
        if (name.isEmpty()) {
            throw bad("Please enter a name");
        }
        if (email.isEmpty() || !email.contains("@")) {
            throw bad("Please enter a valid email");
        }
        if (userByEmail(email) != null) {
            throw bad("This email is already a member");
        }
        for (Invite i : invites.values()) {
            if (i.email.equalsIgnoreCase(email)) {
                throw bad("This email has already been invited");
            }
        }
        Invite i = new Invite();
        i.id = newId();
        i.name = name;
        i.email = email;
        i.invitedBy = me.id;
        invites.put(i.id, i);
        mail(email, me.name + " invited you to join " + orgName);
        JSONObject o = ok("Invitation sent to " + email);
        o.put("invite_id", i.id);
        return o;
    }

    private JSONObject listTeam() throws JSONException {
        JSONArray arr = new JSONArray();
        for (Team t : teams.values()) {
            JSONArray members = new JSONArray();
            for (String id : t.members) {
                members.put(obj("user_id", id, "name", userName(id), "user_email", users.get(id).email));
            }
            arr.put(obj("team_id", t.id, "team_name", t.name, "member", members));
        }
        JSONObject o = ok("Teams");
        o.put("team", arr);
        return o;
    }

    private JSONObject teamSubmit(Map<String, String> f) throws JSONException {
        if (p(f, "team_name").isEmpty()) {
            throw bad("Please enter team name");
        }
        Team t = new Team();
        t.members = userIds(p(f, "members"));
        t.id = newId();
        t.name = p(f, "team_name");
        t.creatorId = me.id;
        teams.put(t.id, t);
        JSONObject o = ok("Team created successfully");
        o.put("team_id", t.id);
        return o;
    }

    // ================================================================ projects

    private Project project(Map<String, String> f) {
        Project pr = projects.get(p(f, "id"));
        if (pr == null) {
            throw new ApiError("404", "Project not found");
        }
        return pr;
    }

    private boolean canSee(Project pr) {
        Team t = teams.get(pr.teamId);
        return isAdmin() || me.id.equals(pr.ownerId) || me.id.equals(pr.creatorId) || pr.members.contains(me.id)
                || (t != null && t.members.contains(me.id));
    }

    private void requireManager(Project pr) {
        if (!isAdmin() && !me.id.equals(pr.ownerId)) {
            throw new ApiError("403", "You don't have rights to perform this action");
        }
    }

    private List<Task> projectTasks(Project pr) {
        List<Task> list = new ArrayList<Task>();
        for (Task t : tasks.values()) {
            if ("project".equals(t.associateTo) && pr.id.equals(t.associateId)) {
                list.add(t);
            }
        }
        sortTasks(list);
        return list;
    }

    private String percent(Project pr) {
        List<Task> list = projectTasks(pr);
        if (list.isEmpty()) {
            return "completed".equals(pr.state) ? "100" : "0";
        }
        int done = 0;
        for (Task t : list) {
            if (t.completed) {
                done++;
            }
        }
        return String.valueOf(Math.round(done * 100.0 / list.size()));
    }

    /** active / upcoming / overdue from the dates against today. */
    private static String projectType(Project pr) {
        LocalDate today = LocalDate.now();
        if (pr.start != null && pr.start.isAfter(today)) {
            return "upcoming";
        }
        if (pr.end != null && pr.end.isBefore(today)) {
            return "overdue";
        }
        return "active";
    }

    private void addTimeline(Project pr, String action, String text) {
        TimelineEntry e = new TimelineEntry();
        e.projectId = pr.id;
        e.userName = me.name;
        e.action = action;
        e.text = text;
        timeline.add(e);
    }

    private void notify(String userId, String message, String action, String associateTo, String associateId,
                        String associateToOfTask) {
        if (userId == null || userId.equals(me.id) || !users.containsKey(userId)) {
            return;
        }
        Notification n = new Notification();
        n.id = newId();
        n.userId = userId;
        n.message = message;
        n.action = action;
        n.associateTo = associateTo;
        n.associateId = associateId;
        n.associateToOfTask = associateToOfTask;
        notifications.add(n);
    }

    /** Owner and members of a project, without duplicates. */
    private Set<String> people(Project pr) {
        Set<String> s = new LinkedHashSet<String>();
        s.add(pr.ownerId);
        s.addAll(pr.members);
        return s;
    }

    private void notifyProject(Project pr, Set<String> who, String action, String message) {
        for (String id : who) {
            notify(id, message, action, "project", pr.id, "project");
        }
    }

    /** Reads start_date / edit_date (end) when sent; checks them before changing the project. */
    private void setDates(Project pr, Map<String, String> f) {
        LocalDate start = f.containsKey("start_date") ? Model.parseDate(f.get("start_date")) : pr.start;
        LocalDate end = f.containsKey("edit_date") ? Model.parseDate(f.get("edit_date")) : pr.end;
        if (start != null && end != null && end.isBefore(start)) {
            throw bad("End date cannot be before start date");
        }
        pr.start = start;
        pr.end = end;
    }

    private JSONObject projectList(Map<String, String> f) throws JSONException {
        String type = p(f, "type").isEmpty() ? "open" : p(f, "type").toLowerCase(Locale.ROOT);
        if (type.equals("canceled")) {
            type = "cancelled";
        }
        if (!type.equals("open") && !type.equals("completed") && !type.equals("cancelled")) {
            throw bad("Unknown project type: " + type);
        }
        String teamId = p(f, "team_id");
        List<Project> list = new ArrayList<Project>();
        for (Project pr : projects.values()) {
            if (pr.state.equals(type) && canSee(pr) && (teamId.isEmpty() || teamId.equals(pr.teamId))
                    && matches(pr.name, p(f, "search"))) {
                list.add(pr);
            }
        }
        Collections.sort(list, new Comparator<Project>() {
            @Override
            public int compare(Project a, Project b) {
                if (a.start == null || b.start == null) {
                    return a.start == null ? (b.start == null ? 0 : 1) : -1;
                }
                return a.start.compareTo(b.start);
            }
        });
        JSONObject o = ok("Projects");
        JSONArray arr = new JSONArray();
        for (Project pr : page(list, f, o)) {
            arr.put(obj("project_id", pr.id, "project_name", pr.name, "completed", percent(pr),
                    "create_date", Model.date(pr.created), "create_user", userName(pr.creatorId),
                    "name", userName(pr.ownerId), "startDate", Model.date(pr.start), "editDate", Model.date(pr.end),
                    "status", pr.state, "project_type", projectType(pr), "team_id", pr.teamId));
        }
        o.put("projects", arr);
        if (list.isEmpty()) {
            o.put("statusMessage", "No projects found");
        }
        return o;
    }

    private JSONObject projectSubmit(Map<String, String> f) throws JSONException {
        if (p(f, "project_name").isEmpty()) {
            throw bad("Please enter project name");
        }
        Project pr = new Project();
        setDates(pr, f);
        pr.ownerId = p(f, "project_owner_id").isEmpty() ? me.id : p(f, "project_owner_id");
        if (!users.containsKey(pr.ownerId)) {
            throw bad("Unknown user: " + pr.ownerId);
        }
        pr.teamId = p(f, "team_id");
        if (!pr.teamId.isEmpty() && !teams.containsKey(pr.teamId)) {
            throw bad("Team not found");
        }
        pr.members = userIds(p(f, "user_id"));
        pr.notification = "0".equals(p(f, "notification")) ? "0" : "1";
        pr.id = newId();
        pr.name = p(f, "project_name");
        pr.creatorId = me.id;
        projects.put(pr.id, pr);
        addTimeline(pr, "Created", "created the project " + pr.name);
        notifyProject(pr, people(pr), "added", me.name + " added you to the project " + pr.name);
        JSONObject o = ok("Project created successfully");
        o.put("project_id", pr.id);
        return o;
    }

    private JSONObject projectDetails(Map<String, String> f) throws JSONException {
        Project pr = project(f);
        Team team = teams.get(pr.teamId);
        JSONArray members = new JSONArray();
        for (String id : pr.members) {
            members.put(obj("user_id", id, "name", userName(id)));
        }
        JSONArray taskArr = new JSONArray();
        for (Task t : projectTasks(pr)) {
            taskArr.put(taskItem(t));
        }
        JSONObject project = obj("project_id", pr.id, "project_name", pr.name,
                "status", "completed".equals(pr.state) ? "yes" : "no", "state", pr.state,
                "start_date", Model.date(pr.start), "edit_date", Model.date(pr.end),
                "owner_name", userName(pr.ownerId), "notification", pr.notification,
                "team", obj("team_id", team == null ? "" : team.id, "team_name", team == null ? "" : team.name),
                "members", members, "tasks", taskArr, "completed", percent(pr), "project_type", projectType(pr));
        JSONObject o = ok("Project details");
        o.put("project_owner_id", pr.ownerId);
        o.put("user_designation", me.designation);
        o.put("project", project);
        return o;
    }

    private JSONObject projectUpdate(Map<String, String> f) throws JSONException {
        Project pr = project(f);
        requireManager(pr);
        if (f.containsKey("project_name") && p(f, "project_name").isEmpty()) {
            throw bad("Please enter project name");
        }
        String owner = p(f, "project_owner_id").isEmpty() ? pr.ownerId : p(f, "project_owner_id");
        if (!users.containsKey(owner)) {
            throw bad("Unknown user: " + owner);
        }
        String teamId = f.containsKey("team_id") ? p(f, "team_id") : pr.teamId;
        if (!teamId.isEmpty() && !teams.containsKey(teamId)) {
            throw bad("Team not found");
        }
        List<String> members = f.containsKey("user_id") ? userIds(p(f, "user_id")) : pr.members;
        setDates(pr, f);
        Set<String> before = people(pr);
        if (f.containsKey("project_name")) {
            pr.name = p(f, "project_name");
        }
        pr.ownerId = owner;
        pr.teamId = teamId;
        pr.members = members;
        if (f.containsKey("notification")) {
            pr.notification = "0".equals(p(f, "notification")) ? "0" : "1";
        }
        addTimeline(pr, "Updated", "updated the project " + pr.name);
        for (String id : people(pr)) {
            if (!before.contains(id)) {
                notify(id, me.name + " added you to the project " + pr.name, "added", "project", pr.id, "project");
            } else if ("1".equals(pr.notification)) {
                notify(id, me.name + " updated the project " + pr.name, "updated", "project", pr.id, "project");
            }
        }
        return ok("Project updated successfully");
    }

    private JSONObject projectMembersUpdate(Map<String, String> f) throws JSONException {
        Project pr = project(f);
        requireManager(pr);
        List<String> members = userIds(p(f, "user_id"));
        Set<String> before = people(pr);
        pr.members = members;
        StringBuilder names = new StringBuilder();
        for (String id : members) {
            names.append(names.length() == 0 ? "" : ", ").append(userName(id));
        }
        addTimeline(pr, "Members", "set the members of " + pr.name + " to " + (names.length() == 0 ? "nobody" : names));
        for (String id : members) {
            if (!before.contains(id)) {
                notify(id, me.name + " added you to the project " + pr.name, "added", "project", pr.id, "project");
            }
        }
        return ok("Members updated successfully");
    }

    private JSONObject allTaskCompleted(Map<String, String> f) throws JSONException {
        Project pr = project(f);
        requireManager(pr);
        for (Task t : projectTasks(pr)) {
            if (!t.completed) {
                t.completed = true;
                t.completedAt = LocalDateTime.now();
            }
        }
        pr.state = "completed";
        addTimeline(pr, "Completed", "completed the project " + pr.name + " and all its tasks");
        if ("1".equals(pr.notification)) {
            notifyProject(pr, people(pr), "completed", me.name + " completed the project " + pr.name);
        }
        return ok("Project completed successfully");
    }

    private JSONObject allTaskCancel(Map<String, String> f) throws JSONException {
        Project pr = project(f);
        requireManager(pr);
        pr.state = "cancelled";
        addTimeline(pr, "Cancelled", "cancelled the project " + pr.name);
        if ("1".equals(pr.notification)) {
            notifyProject(pr, people(pr), "cancelled", me.name + " cancelled the project " + pr.name);
        }
        return ok("Project cancelled successfully");
    }

    private JSONObject projectDelete(Map<String, String> f) throws JSONException {
        Project pr = project(f);
        requireManager(pr);
        for (Task t : projectTasks(pr)) {
            tasks.remove(t.id);
        }
        for (Iterator<TimelineEntry> it = timeline.iterator(); it.hasNext(); ) {
            if (it.next().projectId.equals(pr.id)) {
                it.remove();
            }
        }
        projects.remove(pr.id);
        if ("1".equals(pr.notification)) {
            notifyProject(pr, people(pr), "deleted", me.name + " deleted the project " + pr.name);
        }
        return ok("Project deleted successfully");
    }

    private JSONObject timeLine(Map<String, String> f) throws JSONException {
        if (!p(f, "type").isEmpty() && !"project".equalsIgnoreCase(p(f, "type"))) {
            throw bad("Unknown timeline type: " + p(f, "type"));
        }
        Project pr = project(f);
        JSONArray arr = new JSONArray();
        for (int i = timeline.size() - 1; i >= 0; i--) {
            TimelineEntry e = timeline.get(i);
            if (e.projectId.equals(pr.id)) {
                arr.put(obj("user_name", e.userName, "action", e.action, "text", e.text,
                        "createdate", Model.date(e.created) + " " + Model.time(e.created)));
            }
        }
        JSONObject o = ok("Timeline");
        o.put("timeline", arr);
        return o;
    }

    // ================================================================ tasks

    private Task task(String id) {
        Task t = tasks.get(id);
        if (t == null) {
            throw new ApiError("404", "Task not found");
        }
        return t;
    }

    private Project projectOf(Task t) {
        return "project".equals(t.associateTo) ? projects.get(t.associateId) : null;
    }

    private void requireTaskRights(Task t) {
        Project pr = projectOf(t);
        if (!isAdmin() && !me.id.equals(t.ownerId) && !me.id.equals(t.assignTo)
                && (pr == null || !me.id.equals(pr.ownerId))) {
            throw new ApiError("403", "You don't have rights to perform this action");
        }
    }

    private static void sortTasks(List<Task> list) {
        Collections.sort(list, new Comparator<Task>() {
            @Override
            public int compare(Task a, Task b) {
                if (a.dueDate == null || b.dueDate == null) {
                    if (a.dueDate != b.dueDate) {
                        return a.dueDate == null ? 1 : -1;
                    }
                } else if (!a.dueDate.equals(b.dueDate)) {
                    return a.dueDate.compareTo(b.dueDate);
                }
                if (a.dueTime != null && b.dueTime != null && !a.dueTime.equals(b.dueTime)) {
                    return a.dueTime.compareTo(b.dueTime);
                }
                if (a.dueTime == null ^ b.dueTime == null) {
                    return a.dueTime == null ? -1 : 1;
                }
                return Integer.valueOf(a.id).compareTo(Integer.valueOf(b.id));
            }
        });
    }

    /** The keys of a task in the lists (tasks, allTasks, projectDetails). */
    private JSONObject taskItem(Task t) throws JSONException {
        Project pr = projectOf(t);
        String status = t.completed ? "Completed" : "Pending";
        return obj("task_id", t.id, "task_name", t.name, "name", userName(t.assignTo),
                "duedate", Model.date(t.dueDate), "due_time", Model.time(t.dueTime),
                "task_create_date", Model.date(t.created), "taskstatus", status, "status", status,
                "task_type", t.type, "pty", t.pty, "associate_to", t.associateTo, "associate_id", t.associateId,
                "project_name", pr == null ? "" : pr.name, "assign_to", t.assignTo);
    }

    /** today, overdue, upcoming, completed or notscheduled. */
    private static boolean inCategory(Task t, String type, LocalDate today) {
        if (t.completed) return type.equals("completed");
        if (type.equals("today")) return t.dueDate != null && t.dueDate.equals(today);
        if (type.equals("overdue")) return t.dueDate != null && t.dueDate.isBefore(today);
        if (type.equals("upcoming")) return t.dueDate != null && t.dueDate.isAfter(today);
        if (type.equals("completed")) return t.completed;
        return t.dueDate == null; // notscheduled
    }

    /** The user whose tasks a list shows: user_id, or the caller when it is "". */
    private String listUser(Map<String, String> f) {
        String id = p(f, "user_id").isEmpty() ? me.id : p(f, "user_id");
        if (!users.containsKey(id)) {
            throw new ApiError("404", "User not found");
        }
        return id;
    }

    private List<Task> tasksOf(String userId, String type, String search) {
        LocalDate today = LocalDate.now();
        List<Task> list = new ArrayList<Task>();
        for (Task t : tasks.values()) {
            if (userId.equals(t.assignTo) && inCategory(t, type, today) && matches(t.name, search)) {
                list.add(t);
            }
        }
        sortTasks(list);
        if (type.equals("completed")) {
            Collections.sort(list, new Comparator<Task>() {
                @Override
                public int compare(Task a, Task b) {
                    return b.completedAt.compareTo(a.completedAt);
                }
            });
        }
        return list;
    }

    private JSONArray taskArray(List<Task> list) throws JSONException {
        JSONArray arr = new JSONArray();
        for (Task t : list) {
            arr.put(taskItem(t));
        }
        return arr;
    }

    private JSONObject taskList(Map<String, String> f) throws JSONException {
        String type = p(f, "type").toLowerCase(Locale.ROOT).replace("_", "").replace(" ", "");
        if (type.equals("notschedule") || type.equals("notscheduled")) {
            type = "notscheduled";
        } else if (!type.equals("today") && !type.equals("overdue") && !type.equals("upcoming")
                && !type.equals("completed")) {
            throw bad("Unknown task type: " + p(f, "type"));
        }
        List<Task> list = tasksOf(listUser(f), type, p(f, "search"));
        JSONObject o = ok(list.isEmpty() ? "No tasks found" : "Tasks");
        o.put("tasks", taskArray(page(list, f, o)));
        return o;
    }

    private JSONObject allTasks(Map<String, String> f) throws JSONException {
        String userId = listUser(f);
        JSONObject groups = obj("today", taskArray(tasksOf(userId, "today", "")),
                "not_schedule", taskArray(tasksOf(userId, "notscheduled", "")),
                "upcoming", taskArray(tasksOf(userId, "upcoming", "")));
        JSONObject o = ok("Tasks");
        o.put("tasks", groups);
        return o;
    }

    /** Sets association fields from the form; a project task keeps its project on update. */
    private void setAssociation(Task t, Map<String, String> f, boolean isNew) {
        if (!f.containsKey("associate_to") || (!isNew && "project".equals(t.associateTo))) {
            return;
        }
        String to = p(f, "associate_to").toLowerCase(Locale.ROOT);
        String id = p(f, "associate_id");
        if (to.equals("project")) {
            if (!projects.containsKey(id)) {
                throw new ApiError("404", "Project not found");
            }
        } else if (to.equals("contact") && !id.isEmpty()) {
            if (!contacts.containsKey(id)) {
                throw new ApiError("404", "Contact not found");
            }
        } else if (to.equals("contact")) {
            if (!f.containsKey("associate_id") && "contact".equals(t.associateTo)) {
                id = t.associateId; // calendar page: free-text contact, keeps a linked one
            }
        } else {
            to = "task";
            id = "";
        }
        t.associateTo = to;
        t.associateId = id;
    }

    private void setTaskFields(Task t, Map<String, String> f, boolean isNew) {
        if (f.containsKey("task_name")) {
            if (p(f, "task_name").isEmpty()) {
                throw bad("Please enter the title");
            }
            t.name = p(f, "task_name");
        }
        if (f.containsKey("due_date")) {
            t.dueDate = Model.parseDate(f.get("due_date"));
        }
        if (f.containsKey("due_time")) {
            t.dueTime = Model.parseTime(f.get("due_time"));
        }
        if (f.containsKey("pty")) {
            t.pty = "high".equalsIgnoreCase(p(f, "pty")) ? "High" : "Normal";
        }
        if (f.containsKey("assign_to") || isNew) {
            String a = p(f, "assign_to").isEmpty() ? t.ownerId : p(f, "assign_to");
            if (!users.containsKey(a)) {
                throw bad("Unknown user: " + a);
            }
            t.assignTo = a;
        }
        setAssociation(t, f, isNew);
        if (f.containsKey("description")) {
            t.description = p(f, "description");
        }
        if (f.containsKey("task_contact_name")) {
            t.contactName = p(f, "task_contact_name");
        }
        if (f.containsKey("task_contact_phone")) {
            t.contactPhone = p(f, "task_contact_phone");
        }
        if (f.containsKey("type")) {
            t.type = p(f, "type");
        }
        if (f.containsKey("sms")) {
            t.sms = p(f, "sms");
        }
        if (f.containsKey("email")) {
            t.email = p(f, "email");
        }
    }

    /** Notifies the assignee and the creator (not the caller) about a task. */
    private void notifyTask(Task t, String action, String verb, String previousAssignee) {
        Set<String> who = new LinkedHashSet<String>();
        who.add(t.assignTo);
        who.add(t.ownerId);
        for (String id : who) {
            String message = id.equals(t.assignTo) && !id.equals(previousAssignee)
                    ? me.name + " assigned you the task " + t.name
                    : me.name + " " + verb + " the task " + t.name;
            notify(id, message, id.equals(t.assignTo) && !id.equals(previousAssignee) ? "assigned" : action,
                    "task", t.id, "project".equals(t.associateTo) ? "project" : t.associateTo);
        }
    }

    private void taskTimeline(Task t, String action, String verb) {
        Project pr = projectOf(t);
        if (pr != null) {
            addTimeline(pr, action, verb + " the task " + t.name
                    + (action.equals("Task added") ? " (assigned to " + userName(t.assignTo) + ")" : ""));
        }
    }

    private JSONObject taskSubmit(Map<String, String> f) throws JSONException {
        if (p(f, "task_name").isEmpty()) {
            throw bad("Please enter the title");
        }
        Task t = new Task();
        t.ownerId = me.id;
        setTaskFields(t, f, true);
        t.id = newId();
        tasks.put(t.id, t);
        taskTimeline(t, "Task added", "added");
        notifyTask(t, "assigned", "assigned", null);
        JSONObject o = ok("Task added successfully");
        o.put("task_id", t.id);
        return o;
    }

    private JSONObject taskUpdate(Map<String, String> f) throws JSONException {
        Task old = task(p(f, "task_id"));
        requireTaskRights(old);
        String previousAssignee = old.assignTo;
        Task t = copyOf(old); // changed on a copy, so a refused field leaves the task as it was
        setTaskFields(t, f, false);
        tasks.put(t.id, t);
        taskTimeline(t, "Task updated", "updated");
        notifyTask(t, "updated", "updated", previousAssignee);
        return ok("Task updated successfully");
    }

    private static Task copyOf(Task t) {
        Task c = new Task();
        c.id = t.id;
        c.name = t.name;
        c.pty = t.pty;
        c.associateTo = t.associateTo;
        c.associateId = t.associateId;
        c.assignTo = t.assignTo;
        c.ownerId = t.ownerId;
        c.description = t.description;
        c.contactName = t.contactName;
        c.contactPhone = t.contactPhone;
        c.type = t.type;
        c.sms = t.sms;
        c.email = t.email;
        c.dueDate = t.dueDate;
        c.dueTime = t.dueTime;
        c.completed = t.completed;
        c.completedAt = t.completedAt;
        c.notes = t.notes;
        c.created = t.created;
        return c;
    }

    private JSONObject taskDetails(Map<String, String> f) throws JSONException {
        Task t = task(p(f, "id"));
        Project pr = projectOf(t);
        Contact c = "contact".equals(t.associateTo) ? contacts.get(t.associateId) : null;
        Account a = c == null ? null : accounts.get(c.companyId);
        String status = t.completed ? "Completed" : "Pending";
        JSONObject task = obj("task_id", t.id, "task_name", t.name, "assign_to", t.assignTo,
                "associate_id", t.associateId, "associate_to", t.associateTo,
                "due_date", Model.date(t.dueDate), "due_time", Model.time(t.dueTime), "status", status,
                "taskstatus", status, "pty", t.pty, "task_owner_id", t.ownerId, "sms", t.sms, "email", t.email,
                "create_user", userName(t.ownerId), "create_time", Model.time(t.created),
                "create_date", Model.date(t.created), "owner", userName(t.assignTo), "type", t.type,
                "contact", c != null ? c.name() : t.contactName, "company_name", a == null ? "" : a.name,
                "contact_no", c != null ? c.mobile : t.contactPhone, "contact_email", c == null ? "" : c.email,
                "completed_date", t.completed ? Model.date(t.completedAt) : "",
                "completed_time", t.completed ? Model.time(t.completedAt) : "",
                "task_contact_name", t.contactName, "task_contact_phone", t.contactPhone,
                "description", t.description, "project_name", pr == null ? "" : pr.name);
        JSONArray notes = new JSONArray();
        if (!t.description.isEmpty()) {
            notes.put(obj("note", t.description));
        }
        for (String n : t.notes) {
            notes.put(obj("note", n));
        }
        JSONObject o = ok("Task details");
        o.put("task", task);
        o.put("notes", notes);
        o.put("project_owner_id", pr != null ? pr.ownerId : t.ownerId);
        o.put("user_designation", me.designation);
        return o;
    }

    private JSONObject taskCompleted(Map<String, String> f) throws JSONException {
        Task t = task(p(f, "id"));
        requireTaskRights(t);
        if (!p(f, "note").isEmpty()) {
            t.notes.add(p(f, "note"));
        }
        if (t.completed) {
            return ok("Task already completed");
        }
        t.completed = true;
        t.completedAt = LocalDateTime.now();
        taskTimeline(t, "Task completed", "completed");
        notifyTask(t, "completed", "completed", t.assignTo);
        return ok("Task completed successfully");
    }

    private JSONObject delete(Map<String, String> f) throws JSONException {
        if (!p(f, "type").isEmpty() && !"task".equalsIgnoreCase(p(f, "type"))) {
            throw bad("Unknown type: " + p(f, "type"));
        }
        Task t = task(p(f, "id"));
        requireTaskRights(t);
        taskTimeline(t, "Task deleted", "deleted");
        tasks.remove(t.id);
        notifyTask(t, "deleted", "deleted", t.assignTo);
        return ok("Task deleted successfully");
    }

    // ================================================================ notifications

    private JSONObject notificationCount() throws JSONException {
        int count = 0;
        for (Notification n : notifications) {
            if (n.userId.equals(me.id) && !n.seen && !n.read) {
                count++;
            }
        }
        JSONObject o = ok("Notifications");
        o.put("notifications", String.valueOf(count));
        return o;
    }

    private JSONObject notificationList() throws JSONException {
        JSONArray arr = new JSONArray();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            Notification n = notifications.get(i);
            if (n.userId.equals(me.id)) {
                arr.put(obj("id", n.id, "message", n.message, "action", n.action, "status", n.read ? "2" : "1",
                        "createDate", Model.date(n.created), "createTime", Model.time(n.created),
                        "associate_to", n.associateTo, "associateTo", n.associateToOfTask,
                        "associate_id", n.associateId));
            }
        }
        JSONObject o = ok(arr.length() == 0 ? "No notifications" : "Notifications");
        o.put("notifications", arr);
        return o;
    }

    private JSONObject openNotification() throws JSONException {
        for (Notification n : notifications) {
            if (n.userId.equals(me.id)) {
                n.seen = true;
            }
        }
        return ok("Notifications seen");
    }

    private JSONObject notificationReader(Map<String, String> f) throws JSONException {
        for (Notification n : notifications) {
            if (n.userId.equals(me.id) && n.id.equals(p(f, "id"))) {
                n.read = true;
                n.seen = true;
                return ok("Notification read");
            }
        }
        throw new ApiError("404", "Notification not found");
    }

    private JSONObject check(boolean exists, String what) throws JSONException {
        if (!exists) {
            throw new ApiError("404", what + " deleted");
        }
        return ok(what + " found");
    }

    private JSONObject notificationClear() throws JSONException {
        for (Iterator<Notification> it = notifications.iterator(); it.hasNext(); ) {
            if (it.next().userId.equals(me.id)) {
                it.remove();
            }
        }
        return ok("All notifications cleared");
    }

    // ================================================================ contacts and accounts

    private JSONObject idNameList(String key, String[] names) throws JSONException {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            arr.put(obj("id", String.valueOf(i + 1), "name", names[i]));
        }
        return obj(key, arr);
    }

    private JSONObject addContact() throws JSONException {
        JSONObject settings = idNameList("country", COUNTRIES);
        settings.put("name_title", idNameList("name_title", NAME_TITLES).getJSONArray("name_title"));
        JSONObject o = ok("Contact settings");
        o.put("settings", settings);
        return o;
    }

    private JSONObject contactJson(Contact c) throws JSONException {
        Account a = accounts.get(c.companyId);
        return obj("contact_id", c.id, "contact_name", c.name(), "company_id", c.companyId,
                "company_name", a == null ? "" : a.name, "mobile", c.mobile, "email", c.email,
                "address", c.address, "city", c.city, "state", c.state, "postal_code", c.postalCode,
                "country", c.country, "createdate", Model.date(c.created));
    }

    private JSONObject contactList(Map<String, String> f) throws JSONException {
        List<Contact> list = new ArrayList<Contact>();
        for (Contact c : contacts.values()) {
            if (matches(c.name(), p(f, "search"))
                    && (p(f, "company_id").isEmpty() || p(f, "company_id").equals(c.companyId))
                    && (p(f, "country").isEmpty() || p(f, "country").equalsIgnoreCase(c.country))) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Contact>() {
            @Override
            public int compare(Contact a, Contact b) {
                int r = a.name().compareToIgnoreCase(b.name());
                return r != 0 ? r : Integer.valueOf(a.id).compareTo(Integer.valueOf(b.id));
            }
        });
        JSONObject o = ok(list.isEmpty() ? "No contacts found" : "Contacts");
        JSONArray arr = new JSONArray();
        for (Contact c : page(list, f, o)) {
            arr.put(contactJson(c));
        }
        o.put("contacts", arr);
        return o;
    }

    private JSONObject contactSubmit(Map<String, String> f) throws JSONException {
        if (p(f, "first_name").isEmpty()) {
            throw bad("Please enter contact name");
        }
        if (!p(f, "company_id").isEmpty() && !accounts.containsKey(p(f, "company_id"))) {
            throw new ApiError("404", "Account not found");
        }
        Contact c = new Contact();
        c.id = newId();
        c.title = p(f, "title");
        c.firstName = p(f, "first_name");
        c.lastName = p(f, "last_name");
        c.companyId = p(f, "company_id");
        c.mobile = p(f, "mobile");
        c.email = p(f, "email");
        c.address = p(f, "address");
        c.city = p(f, "city");
        c.state = p(f, "state");
        c.postalCode = p(f, "postal_code");
        c.country = "Select option".equalsIgnoreCase(p(f, "country")) ? "" : p(f, "country");
        c.creatorId = me.id;
        for (String k : new String[] {"designation", "department", "alt_email", "phone", "address1",
            "associate_to", "con_description"}) {
            c.extra.put(k, p(f, k));
        }
        contacts.put(c.id, c);
        JSONObject o = ok("Contact added successfully");
        o.put("url", c.id);
        return o;
    }

    private JSONObject contactDetails(Map<String, String> f) throws JSONException {
        Contact c = contacts.get(p(f, "id"));
        if (c == null) {
            throw new ApiError("404", "Contact not found");
        }
        JSONObject o = ok("Contact details");
        o.put("contact", contactJson(c));
        return o;
    }

    private JSONObject filter(String label, JSONArray values) throws JSONException {
        return obj("lable", label, "val", values);
    }

    private JSONObject contactsFilters() throws JSONException {
        JSONArray accountVals = new JSONArray();
        for (Account a : accountsByName()) {
            accountVals.put(obj("id", a.id, "name", a.name));
        }
        Set<String> countries = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (Contact c : contacts.values()) {
            if (!c.country.isEmpty()) {
                countries.add(c.country);
            }
        }
        JSONArray countryVals = new JSONArray();
        for (String c : countries) {
            countryVals.put(obj("id", c, "name", c));
        }
        JSONObject o = ok("Contact filters");
        o.put("contactFilters", obj("company_id", filter("Account", accountVals),
                "country", filter("Country", countryVals)));
        return o;
    }

    private List<Account> accountsByName() {
        List<Account> list = new ArrayList<Account>(accounts.values());
        Collections.sort(list, new Comparator<Account>() {
            @Override
            public int compare(Account a, Account b) {
                int r = a.name.compareToIgnoreCase(b.name);
                return r != 0 ? r : Integer.valueOf(a.id).compareTo(Integer.valueOf(b.id));
            }
        });
        return list;
    }

    private JSONObject accountList(Map<String, String> f) throws JSONException {
        List<Account> list = new ArrayList<Account>();
        for (Account a : accountsByName()) {
            if (matches(a.name, p(f, "search"))
                    && (p(f, "assign_to").isEmpty() || p(f, "assign_to").equals(a.assignTo))) {
                list.add(a);
            }
        }
        JSONObject o = ok(list.isEmpty() ? "No accounts found" : "Accounts");
        JSONArray arr = new JSONArray();
        for (Account a : page(list, f, o)) {
            arr.put(obj("company_id", a.id, "company_name", a.name, "name", userName(a.assignTo),
                    "assign_to", a.assignTo, "rating", a.rating, "company_create_date", Model.date(a.created)));
        }
        o.put("accounts", arr);
        return o;
    }

    private Account accountNamed(String name) {
        for (Account a : accounts.values()) {
            if (a.name.equalsIgnoreCase(name)) {
                return a;
            }
        }
        return null;
    }

    private JSONObject accountChecker(Map<String, String> f) throws JSONException {
        String name = p(f, "account");
        if (name.isEmpty()) {
            throw bad("Please enter account name");
        }
        if (accountNamed(name) != null) {
            throw new ApiError("300", "Account name already exists");
        }
        return ok("Account name is available");
    }

    private JSONObject accountSubmit(Map<String, String> f) throws JSONException {
        String name = p(f, "company_name");
        if (name.isEmpty()) {
            throw bad("Please enter account name");
        }
        if (accountNamed(name) != null) {
            throw new ApiError("300", "Account name already exists");
        }
        String assignTo = p(f, "assign_to").isEmpty() ? me.id : p(f, "assign_to");
        if (!users.containsKey(assignTo)) {
            throw bad("Unknown user: " + assignTo);
        }
        Account a = new Account();
        String rating = !p(f, "com_rating").isEmpty() ? p(f, "com_rating") : p(f, "rating_com");
        try {
            a.rating = rating.isEmpty() ? "0" : String.valueOf(Float.parseFloat(rating)).replaceAll("\\.0$", "");
        } catch (NumberFormatException e) {
            throw bad("Rating must be a number");
        }
        a.id = newId();
        a.name = name;
        a.assignTo = assignTo;
        a.creatorId = me.id;
        for (String k : new String[] {"phone", "com_email", "website", "com_cust_type", "source", "com_industry",
            "pan_no", "gstin", "bill_address", "bill_address1", "bill_city", "bill_state", "bill_postal_code",
            "bill_country", "associate_to", "com_description", "partner_id"}) {
            a.extra.put(k, p(f, k));
        }
        accounts.put(a.id, a);
        JSONObject o = ok("Account added successfully");
        o.put("url", a.id);
        return o;
    }

    private JSONObject accountsFilters() throws JSONException {
        JSONArray vals = new JSONArray();
        for (User u : usersByName()) {
            vals.put(obj("id", u.id, "name", u.name));
        }
        JSONObject o = ok("Account filters");
        o.put("accountFilters", obj("assign_to", filter("Assigned to", vals)));
        return o;
    }
}
