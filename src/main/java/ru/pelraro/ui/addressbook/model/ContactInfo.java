/*
 * Holds what the contact card shows of one address: the name and email set at construction, the
 * full and muted flags set from outside, and the details that fillInfoBy copies from a kept
 * Contact. Phones come from a comma-separated string, the birthday from a date text, and the other
 * details from a JSON text read through text(), so absent, JSON null and empty values all end up
 * null. copy() gives an instance with its own lists. equals compares every field, while hashCode
 * uses only name, email and serverId.
 */
package ru.pelraro.ui.addressbook.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.pelraro.data.contact.Contact;
import ru.pelraro.ui.addressbook.card.GenderLabelResolver;

/**
 * What the contact card shows of a contact: its name and address, whether the address belongs to a
 * kept contact (full) and is muted, and the details of the kept contact (see fillInfoBy).
 */
public class ContactInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * One number of the contact; equality and hash follow the number text alone, so lists of
     * phones compare by content in ContactInfo.equals.
     */
    public static class Phone implements Serializable {
        private final String phone;

        public Phone(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Phone && phone.equals(((Phone) o).phone);
        }

        @Override
        public int hashCode() {
            return phone.hashCode();
        }
    }

    /**
     * A social profile as a type and a value; two are equal when both strings match.
     */
    public static class Social implements Serializable {
        private final String type;
        private final String value;

        public Social(String type, String value) {
            this.type = type;
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Social && type.equals(((Social) o).type) && value.equals(((Social) o).value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }
    }

    /** A birthday: day and month (1-12), the year when known. */
    public static class Birthday implements Serializable {
        private final int day;
        private final int month;
        private final Integer year;

        public Birthday(int day, int month, Integer year) {
            this.day = day;
            this.month = month;
            this.year = year;
        }

        public int getDay() {
            return day;
        }

        public int getMonth() {
            return month;
        }

        public Integer getYear() {
            return year;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Birthday && day == ((Birthday) o).day && month == ((Birthday) o).month
                    && Objects.equals(year, ((Birthday) o).year);
        }

        @Override
        public int hashCode() {
            return Objects.hash(day, month, year);
        }
    }

    private final String name;
    private final String email;
    private boolean full;
    private boolean muted;
    private String serverId;
    /**
     * Null when the contact has no phones, otherwise one entry per comma-separated piece.
     */
    private List<Phone> phones;
    private String gender;
    private String nick;
    private String company;
    private String jobTitle;
    private String boss;
    /**
     * Starts empty rather than null, and fillInfoBy always replaces it with a new list, so copy()
     * can copy it without a null check.
     */
    private List<Social> socials = new ArrayList<>();
    private Birthday birthday;
    private String comment;
    private String address;

    public ContactInfo(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public String getServerId() {
        return serverId;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public String getGender() {
        return gender;
    }

    public String getNick() {
        return nick;
    }

    public String getCompany() {
        return company;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getBoss() {
        return boss;
    }

    public List<Social> getSocials() {
        return socials;
    }

    public Birthday getBirthday() {
        return birthday;
    }

    public String getComment() {
        return comment;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Takes the kept contact's details: server id, phones, birthday (yyyy-MM-dd, or --MM-dd with no
     * year), the gender's label, nick, company, job title, boss, socials, comment and address.
     * Empty values stay null.
     */
    public void fillInfoBy(GenderLabelResolver genderLabelResolver, Contact contact) {
        // Every field is reset before it is filled, so a second call replaces the earlier details
        // rather than merging with them.
        serverId = contact.getServerId();
        phones = null;
        // For example "111, 222" becomes two phones, "111" and "222"; a null or empty string
        // leaves phones null.
        if (contact.getPhones() != null && !contact.getPhones().isEmpty()) {
            phones = new ArrayList<>();
            for (String phone : contact.getPhones().split(",")) {
                phones.add(new Phone(phone.trim()));
            }
        }
        birthday = null;
        String date = contact.getBirthday();
        // A date shorter than seven characters gives no birthday. The last five characters are
        // month and day, and what comes before them, minus dashes, is the year. "1990-04-17" gives
        // day 17, month 4, year 1990. "--04-17" leaves "-", which becomes empty and so gives a
        // null year. A non-numeric part makes parseInt throw NumberFormatException out of this
        // method.
        if (date != null && date.length() >= 7) {
            String[] parts = date.substring(date.length() - 5).split("-");
            String year = date.substring(0, date.length() - 6).replace("-", "");
            birthday = new Birthday(Integer.parseInt(parts[1]), Integer.parseInt(parts[0]),
                    year.isEmpty() ? null : Integer.valueOf(year));
        }
        // The empty object is kept when the contact has no details or they are not valid JSON.
        // Every text lookup below then gives null, and the socials stay empty.
        JSONObject details = new JSONObject();
        try {
            if (contact.getDetails() != null) details = new JSONObject(contact.getDetails());
        } catch (org.json.JSONException ignored) {
            // details kept in another form are left out
        }
        // The resolver receives null when the details have no gender.
        gender = genderLabelResolver.getGenderLabel(text(details, "gender"));
        nick = text(details, "nick");
        company = text(details, "company");
        jobTitle = text(details, "job_title");
        boss = text(details, "boss");
        comment = text(details, "comment");
        address = text(details, "address");
        socials = new ArrayList<>();
        // Entries that are not objects, or that have no non-empty value, are skipped, and a
        // missing type becomes "other". A missing or non-array socials key ends the loop at once.
        JSONArray list = details.optJSONArray("socials");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject social = list.optJSONObject(i);
            if (social != null && text(social, "value") != null) {
                socials.add(new Social(social.optString("type", "other"), social.optString("value")));
            }
        }
    }

    /**
     * Folds a missing key, a JSON null and an empty string into null; other values come back as
     * text, so a number is returned in its string form.
     */
    private static String text(JSONObject object, String key) {
        String value = object.isNull(key) ? "" : object.optString(key, "");
        return value.isEmpty() ? null : value;
    }

    /**
     * The phone and social lists are new, so changing a copy's lists leaves the original's alone.
     * Their elements and the birthday are shared, and those classes have only final fields.
     */
    public ContactInfo copy() {
        ContactInfo copy = new ContactInfo(name, email);
        copy.full = full;
        copy.muted = muted;
        copy.serverId = serverId;
        copy.phones = phones == null ? null : new ArrayList<>(phones);
        copy.gender = gender;
        copy.nick = nick;
        copy.company = company;
        copy.jobTitle = jobTitle;
        copy.boss = boss;
        copy.socials = new ArrayList<>(socials);
        copy.birthday = birthday;
        copy.comment = comment;
        copy.address = address;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactInfo)) return false;
        ContactInfo that = (ContactInfo) o;
        return full == that.full && muted == that.muted && Objects.equals(name, that.name)
                && Objects.equals(email, that.email) && Objects.equals(serverId, that.serverId)
                && Objects.equals(phones, that.phones) && Objects.equals(gender, that.gender)
                && Objects.equals(nick, that.nick) && Objects.equals(company, that.company)
                && Objects.equals(jobTitle, that.jobTitle) && Objects.equals(boss, that.boss)
                && Objects.equals(socials, that.socials) && Objects.equals(birthday, that.birthday)
                && Objects.equals(comment, that.comment) && Objects.equals(address, that.address);
    }

    /**
     * Uses only name, email and serverId, a subset of what equals compares, so equal instances get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, email, serverId);
    }
}
