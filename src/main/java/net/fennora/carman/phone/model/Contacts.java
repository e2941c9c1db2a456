/*
 * Contact model on top of BaseContact that holds a name, a number, a call count, pinyin units and
 * a text buffer used for search matching, plus favorite, blocked, starred, hidden and selected
 * flags. Static comparators order contact lists by number, by sort key, by collated name, with
 * digit-led names last, with full matches first, or by call count; each casts its arguments to
 * Contacts. clone deep-copies the pinyin units and buffer. writeToParcel and the Parcel
 * constructor must keep the same field order, or every later field is read from the wrong bytes.
 */
package net.fennora.carman.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import fm.BaseContact;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Contacts extends BaseContact implements Cloneable, Parcelable {
    public enum SortType {
        SortKey,
        CallTimes
    }

    public enum SearchType {
        SearchByNull,
        SearchByName,
        SearchByPhoneNumber
    }

    private static final SortType defaultSortType = SortType.CallTimes;

    private int matchScore;
    private SearchType searchType;
    private String name;
    private String number;
    private int callTimes;
    private List pinyinUnits;
    private StringBuffer pinyinBuffer;
    private boolean favorite;
    private boolean blocked;
    private boolean starred;
    private boolean hidden;
    private boolean selected;
    private Contacts mergedContact;

    /**
     * Chinese-locale collation, so nameComparator orders Chinese names by that locale's rules
     * rather than by raw char values.
     */
    private static Comparator collator = Collator.getInstance(Locale.CHINA);

    /**
     * Only a perfect rate matters: rate is score divided by name length, and a contact whose rate
     * is exactly 1.0 sorts before one whose rate is not. For example, score 5 on a 5-char name
     * gives 1.0 and score 3 on a 5-char name gives 0.6, so the result is -1. Any two partial
     * matches compare as equal, whatever their rates.
     */
    public static int compareMatchRate(Contacts lhs, Contacts rhs) {
        int len1 = lhs.getName().length();
        int len2 = rhs.getName().length();
        int score1 = lhs.getMatchScore();
        int score2 = rhs.getMatchScore();
        float rate1 = score1 / (len1 * 1.0f);
        float rate2 = score2 / (len2 * 1.0f);
        if (rate1 == 1.0f) {
            return rate2 == 1.0f ? 0 : -1;
        } else {
            return rate2 == 1.0f ? 1 : 0;
        }
    }

    public static int compareInts(int lhs, int rhs) {
        if (lhs < rhs)
            return -1;
        else if (lhs == rhs)
            return 0;
        else
            return 1;
    }

    /**
     * Names starting with a digit go after the others. For example, "9lives" against "Anna"
     * returns 1. An empty name throws StringIndexOutOfBoundsException from charAt(0).
     */
    public static int compareDigitNames(Contacts lhs, Contacts rhs) {
        if (Character.isDigit(lhs.getName().charAt(0)))
            return Character.isDigit(rhs.getName().charAt(0)) ? 0 : 1;
        else if (Character.isDigit(rhs.getName().charAt(0)))
            return -1;
        else
            return 0;
    }

    /**
     * Orders by numeric phone value, largest first: "100" against "20" gives -1. A number that
     * Long.parseLong cannot read throws NumberFormatException.
     */
    public static Comparator numberComparator = new Comparator() {
        public int compare(Object obj1, Object obj2) {
            Contacts lhs = (Contacts) obj1;
            Contacts rhs = (Contacts) obj2;
            return compareContacts(lhs, rhs);
        }

        public int compareContacts(Contacts lhs, Contacts rhs) {
            long leftNumber = Long.parseLong(lhs.getNumber());
            long rightNumber = Long.parseLong(rhs.getNumber());
            if (leftNumber < rightNumber)
                return 1;
            else if (leftNumber == rightNumber)
                return 0;
            else
                return -1;
        }
    };
    /**
     * Arguments are swapped in the compareTo call, so sort keys come out in descending order.
     */
    public static Comparator sortKeyComparator = new Comparator() {
        public int compare(Object obj1, Object obj2) {
            Contacts lhs = (Contacts) obj1;
            Contacts rhs = (Contacts) obj2;
            return compareContacts(lhs, rhs);
        }

        public int compareContacts(Contacts lhs, Contacts rhs) {
            return rhs.getSortKey().compareTo(lhs.getSortKey());
        }
    };
    public static Comparator nameComparator = new Comparator() {
        public int compare(Object obj1, Object obj2) {
            Contacts lhs = (Contacts) obj1;
            Contacts rhs = (Contacts) obj2;
            return compareContacts(lhs, rhs);
        }

        public int compareContacts(Contacts lhs, Contacts rhs) {
            return collator.compare(lhs.name, rhs.name);
        }
    };
    public static Comparator digitFirstComparator = new Comparator() {
        public int compare(Object obj1, Object obj2) {
            Contacts lhs = (Contacts) obj1;
            Contacts rhs = (Contacts) obj2;
            return compareContacts(lhs, rhs);
        }

        public int compareContacts(Contacts lhs, Contacts rhs) {
            return compareDigitNames(lhs, rhs);
        }
    };
    /**
     * Wraps compareMatchRate, so only contacts matching their whole name are lifted to the front.
     */
    public static Comparator matchRateComparator = new Comparator() {
        public int compare(Object obj1, Object obj2) {
            Contacts lhs = (Contacts) obj1;
            Contacts rhs = (Contacts) obj2;
            return compareContacts(lhs, rhs);
        }

        public int compareContacts(Contacts lhs, Contacts rhs) {
            if (compareMatchRate(lhs, rhs) == 0)
                return 0;
            else
                return compareMatchRate(lhs, rhs);
        }
    };
    /**
     * Ascending by call count, so the fewest calls come first.
     */
    public static Comparator callTimesComparator = new Comparator() {
        public int compare(Object obj1, Object obj2) {
            Contacts lhs = (Contacts) obj1;
            Contacts rhs = (Contacts) obj2;
            return compareContacts(lhs, rhs);
        }

        public int compareContacts(Contacts lhs, Contacts rhs) {
            return compareInts(lhs.getCallTimes(), rhs.getCallTimes());
        }
    };

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the list and buffer are replaced below to keep
        // the copy from sharing them with the original.
        Contacts contact = (Contacts) super.clone();
        contact.pinyinUnits = new ArrayList();
        for (PinyinUnit unit : (List<PinyinUnit>) pinyinUnits) {
            contact.pinyinUnits.add(unit.clone());
        }
        contact.searchType = searchType;
        contact.pinyinBuffer = new StringBuffer(pinyinBuffer);
        // The merged contact stays shared between original and copy, not cloned.
        contact.mergedContact = mergedContact;
        return contact;
    }

    public int getMatchScore() {
        return matchScore;
    }

    public int getCallTimes() {
        return callTimes;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
        dest.writeTypedList(pinyinUnits);
        // A null search type is written as -1; the Parcel constructor maps -1 back to null and any
        // other value to SearchType.values()[n], so the enum order must not change.
        dest.writeInt(this.searchType == null ? -1 : this.searchType.ordinal());
        dest.writeSerializable(this.pinyinBuffer);
        dest.writeInt(this.callTimes);
        dest.writeInt(this.matchScore);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.blocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.starred ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mergedContact, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Contacts(Parcel in) {
        this.name = in.readString();
        this.number = in.readString();
        this.pinyinUnits = in.createTypedArrayList(PinyinUnit.CREATOR);
        int tmpSearchType = in.readInt();
        this.searchType = tmpSearchType == -1 ? null : SearchType.values()[tmpSearchType];
        this.pinyinBuffer = (StringBuffer) in.readSerializable();
        this.callTimes = in.readInt();
        this.matchScore = in.readInt();
        this.favorite = in.readByte() != 0;
        this.blocked = in.readByte() != 0;
        this.starred = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.mergedContact = in.readParcelable(Contacts.class.getClassLoader());
    }

    public static final Parcelable.Creator<Contacts> CREATOR = new Parcelable.Creator<Contacts>() {
        @Override
        public Contacts createFromParcel(Parcel source) {
            return new Contacts(source);
        }

        @Override
        public Contacts[] newArray(int size) {
            return new Contacts[size];
        }
    };
}
