package net.fennora.carman.phone.model;

import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A phone contact as the phone page and the favourite-contact store use it: name and number, the
 * pinyin units and index key for search, and the state of the last search match. The contact
 * reader sets the number as the phone number, the store as the number: both name one field.
 */
public class CustomContact {

    public enum MatchType {
        SearchByNull,
        SearchByName,
        SearchByPhoneNumber
    }

    private static final Collator collator = Collator.getInstance(Locale.CHINA);

    /**
     * By index key (the initials), empty keys last.
     */
    public static final Comparator<CustomContact> INDEX_KEY_COMPARATOR = (lhs, rhs) -> {
        String left = lhs.indexKey == null ? "" : lhs.indexKey;
        String right = rhs.indexKey == null ? "" : rhs.indexKey;
        if (left.isEmpty() || right.isEmpty()) {
            return Boolean.compare(left.isEmpty(), right.isEmpty());
        }
        return left.compareTo(right);
    };

    public static final Comparator<CustomContact> NAME_COMPARATOR =
            (lhs, rhs) -> collator.compare(String.valueOf(lhs.name), String.valueOf(rhs.name));

    /**
     * Name matches that start earlier in the name come first, then shorter names.
     */
    public static final Comparator<CustomContact> MATCH_NAME_COMPARATOR = (lhs, rhs) -> {
        int byStart = Integer.compare(lhs.matchStart, rhs.matchStart);
        return byStart != 0 ? byStart : Integer.compare(String.valueOf(lhs.name).length(), String.valueOf(rhs.name).length());
    };

    /**
     * Number matches that start earlier in the number come first.
     */
    public static final Comparator<CustomContact> MATCH_PHONE_COMPARATOR =
            (lhs, rhs) -> Integer.compare(lhs.matchStart, rhs.matchStart);

    private String name;
    private String number;
    private String starred;
    private String photoUri;
    private String indexKey;
    private int position;
    private int vip;
    private StringBuffer pinyinBuffer;
    private final List<PinyinUnit> pinyinUnits = new ArrayList<>();
    private MatchType matchType = MatchType.SearchByNull;
    private String matchedText = "";
    private int matchStart = -1;
    private int matchLength;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhoneNumber() {
        return number;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.number = phoneNumber;
    }

    public String getStarred() {
        return starred;
    }

    public void setStarred(String starred) {
        this.starred = starred;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setIndexKey(String indexKey) {
        this.indexKey = indexKey;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setPinyinBuffer(StringBuffer pinyinBuffer) {
        this.pinyinBuffer = pinyinBuffer;
    }

    public List<PinyinUnit> getPinyinUnits() {
        return pinyinUnits;
    }

    public void setMatchType(MatchType matchType) {
        this.matchType = matchType;
    }

    public String getMatchedText() {
        return matchedText;
    }

    public void setMatchText(String matchedText) {
        this.matchedText = matchedText;
    }

    public void setMatchStart(int matchStart) {
        this.matchStart = matchStart;
    }

    public void setMatchLength(int matchLength) {
        this.matchLength = matchLength;
    }

    /**
     * Clears the last match: the matched text and the pinyin units' selection.
     */
    public void reset() {
        matchedText = "";
        for (PinyinUnit unit : pinyinUnits) {
            unit.setSelected(false);
            unit.setMatchIndex(-1);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CustomContact)) {
            return false;
        }
        CustomContact other = (CustomContact) o;
        return TextUtils.equals(name, other.name) && TextUtils.equals(number, other.number);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + (number == null ? 0 : number.hashCode());
    }
}
