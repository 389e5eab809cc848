/*
 * Stand-in for the app's backend server: a small working replacement server for tests and local
 * runs (see BackendServer). This file holds the in-memory records and the date/time helpers.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The records the backend keeps in memory. Ids are strings from one counter shared by all kinds. */
final class Model {
    private Model() {
    }

    static final class User {
        String id, name, email, password, mobile = "", designation, androidId = "", img = "";
        LocalDateTime created = LocalDateTime.now();
    }

    static final class Invite {
        String id, name, email, invitedBy;
        LocalDateTime created = LocalDateTime.now();
    }

    static final class Team {
        String id, name, creatorId;
        List<String> members = new ArrayList<String>();
    }

    static final class Project {
        String id, name, ownerId, creatorId, teamId = "", notification = "1";
        String state = "open"; // open, completed or cancelled
        LocalDate start, end;
        List<String> members = new ArrayList<String>();
        LocalDateTime created = LocalDateTime.now();
    }

    static final class Task {
        String id, name, pty = "Normal", associateTo = "task", associateId = "", assignTo, ownerId;
        String description = "", contactName = "", contactPhone = "", type = "", sms = "", email = "";
        LocalDate dueDate;
        LocalTime dueTime;
        boolean completed;
        LocalDateTime completedAt;
        List<String> notes = new ArrayList<String>();
        LocalDateTime created = LocalDateTime.now();
    }

    static final class Notification {
        String id, userId, message, action, associateTo, associateId, associateToOfTask;
        boolean read, seen;
        LocalDateTime created = LocalDateTime.now();
    }

    static final class TimelineEntry {
        String projectId, userName, action, text;
        LocalDateTime created = LocalDateTime.now();
    }

    static final class Contact {
        String id, firstName, lastName = "", title = "", companyId = "", mobile = "", email = "";
        String address = "", city = "", state = "", postalCode = "", country = "", creatorId;
        Map<String, String> extra = new LinkedHashMap<String, String>();
        LocalDateTime created = LocalDateTime.now();

        String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    static final class Account {
        String id, name, assignTo, rating = "0", creatorId;
        Map<String, String> extra = new LinkedHashMap<String, String>();
        LocalDateTime created = LocalDateTime.now();
    }

    // ---------------------------------------------------------------- dates and times

    static final DateTimeFormatter DATE_OUT = DateTimeFormatter.ofPattern("MMM dd yyyy", Locale.US);
    static final DateTimeFormatter TIME_OUT = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    static String date(LocalDate d) {
        return d == null ? "" : DATE_OUT.format(d);
    }

    static String time(LocalTime t) {
        return t == null ? "" : TIME_OUT.format(t);
    }

    static String date(LocalDateTime d) {
        return d == null ? "" : DATE_OUT.format(d);
    }

    static String time(LocalDateTime d) {
        return d == null ? "" : TIME_OUT.format(d);
    }

    /** US, the server's default locale, then every language (for device-locale month and AM/PM names). */
    private static final List<Locale> LOCALES = new ArrayList<Locale>();

    static {
        LOCALES.add(Locale.US);
        LOCALES.add(Locale.getDefault());
        for (Locale l : Locale.getAvailableLocales()) {
            if (l.getCountry().isEmpty() && l.getVariant().isEmpty() && !l.getLanguage().isEmpty()) {
                LOCALES.add(l);
            }
        }
    }

    /**
     * Parses "MMM dd yyyy", "MMM dd, yyyy" (US, then the server's default locale, then any locale)
     * and "yyyy-MM-dd". Empty or "null" gives null. Anything else throws IllegalArgumentException.
     */
    static LocalDate parseDate(String raw) {
        String s = raw == null ? "" : raw.trim();
        if (s.isEmpty() || s.equalsIgnoreCase("null")) {
            return null;
        }
        try {
            return LocalDate.parse(s);
        } catch (DateTimeParseException ignored) {
            // not ISO
        }
        String n = s.replace(',', ' ').replace('\u00a0', ' ').replace('\u202f', ' ').replaceAll("\\s+", " ");
        String[] forms = {n, n.replace(".", "")};
        for (Locale l : LOCALES) {
            for (String form : forms) {
                LocalDate d = tryDate(form, l);
                if (d != null) {
                    return d;
                }
            }
        }
        throw new IllegalArgumentException("Invalid date: " + s);
    }

    private static LocalDate tryDate(String s, Locale l) {
        try {
            return LocalDate.parse(s, new DateTimeFormatterBuilder().parseCaseInsensitive()
                    .appendPattern("MMM d yyyy").toFormatter(l));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Parses "hh:mm aa", "h:mm aa" (US, default locale, any locale) and "HH:mm". Empty gives null. */
    static LocalTime parseTime(String raw) {
        String s = raw == null ? "" : raw.trim();
        if (s.isEmpty() || s.equalsIgnoreCase("null")) {
            return null;
        }
        String n = s.replaceAll("(?i)a\\.\\s?m\\.", "AM").replaceAll("(?i)p\\.\\s?m\\.", "PM")
                .replace('\u00a0', ' ').replace('\u202f', ' ').replaceAll("\\s+", " ");
        LocalTime t = tryTime(n, "H:mm", Locale.US);
        if (t != null) {
            return t;
        }
        for (Locale l : LOCALES) {
            t = tryTime(n, "h:mm a", l);
            if (t != null) {
                return t;
            }
        }
        throw new IllegalArgumentException("Invalid time: " + s);
    }

    private static LocalTime tryTime(String s, String pattern, Locale l) {
        try {
            return LocalTime.parse(s, new DateTimeFormatterBuilder().parseCaseInsensitive()
                    .appendPattern(pattern).toFormatter(l));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
