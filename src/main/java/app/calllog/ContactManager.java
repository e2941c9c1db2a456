/*
 * Holds the process-wide cache of phone contacts and searches it. loadContacts runs a background
 * task that reads the contacts provider when the cache is null or empty, and otherwise hands back
 * the cached list. The task then delivers the list to up to two CallListListener callbacks.
 * getPhoneNameMap derives a number-to-name map from the cache. filterContacts fills searchResults
 * from the cache and writes match data into the cached CustomContact objects themselves.
 * Everything goes through the getInstance singleton, and the background task reads and writes its
 * fields directly.
 */
package app.calllog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.contact.store.CustomContactDatabase;
import app.phone.callback.CallListListener;

import search.ContactMatcher;

import call.NumberFormatter;
import contactutil.ContactPinyin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.phone.model.CustomContact;
import net.fennora.carman.phone.model.PinyinBaseUnit;
import net.fennora.carman.phone.model.PinyinUnit;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public class ContactManager {

    public static final String TAG = "c";
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static ContactManager instance;

    /**
     * Null until a read returns at least one row. readContacts replaces it with a new merged list,
     * while clearContacts empties it in place.
     */
    private List<CustomContact> contacts;
    /**
     * Cache for getPhoneNameMap; it is set to null whenever the contact list changes so that the
     * next call rebuilds it.
     */
    private Map<String, String> phoneToName;
    private CallListListener listener;
    private CallListListener secondListener;
    /**
     * Held weakly, so once the task object is collected the running check in loadContacts passes
     * and a new task may start.
     */
    private WeakReference<ContactLoadTask> loadTaskRef;

    /**
     * search results: name matches first, then phone number matches
     */
    private List<CustomContact> searchResults = null;

    /**
     * True from the start of a background load until its result has been delivered, including when
     * the cached list is reused.
     */
    private boolean searching = false;

    private StringBuffer keyword = null; // last keyword without results; keywords containing it are skipped

    private ContactManager() {
        keyword = new StringBuffer();
    }

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    /**
     * A null or empty result becomes onEmpty for each listener that is set; otherwise both
     * listeners receive the same list instance.
     */
    private void notifyListeners(List<CustomContact> result) {
        if (result == null || result.size() < 1) {
            if (listener != null) {
                listener.onEmpty();
            }
            if (secondListener != null) {
                secondListener.onEmpty();
            }
        } else {
            if (listener != null) {
                listener.onItems(result);
            }
            if (secondListener != null) {
                secondListener.onItems(result);
            }
        }
    }

    /**
     * Static, so it holds no reference to a manager and reaches the singleton through getInstance.
     */
    private static class ContactLoadTask extends AsyncTask<Object, Void, List<CustomContact>> {

        @Override
        protected List<CustomContact> doInBackground(Object... params) {
            ContactManager contactManager = ContactManager.getInstance();
            contactManager.searching = true;
            // A non-empty cache is returned as it is, without querying the provider.
            if(contactManager.contacts == null || contactManager.contacts.size() <= 0){
                Context context = AppContext.getApplication();
                return contactManager.readContacts(context);
            }
            return contactManager.contacts;
        }

        @Override
        protected void onPostExecute(List<CustomContact> result) {
            deliverContacts(result);
        }

        /**
         * Reached through onPostExecute, so it runs on the UI thread and the listeners are called
         * there.
         */
        protected void deliverContacts(List<CustomContact> result) {
            super.onPostExecute(result);
            ContactManager.getInstance().searching = false;
            ContactManager.getInstance().notifyListeners(result);
            L.d(TAG, "loadContacts finish");
        }

    }

    /**
     * Keys that start with an ASCII letter stay as they are, and anything else gets a '#' prefix.
     * For example, "ZS" stays "ZS" and "1A" becomes "#1A"; null or empty input gives null.
     */
    private String toIndexKey(String name) {
        if (name != null && name.length() > 0) {
            if (name.charAt(0) >= 'a' && name.charAt(0) <= 'z' || name.charAt(0) >= 'A' && name.charAt(0) <= 'Z') {
                return name;
            }
            return '#' + name;
        }
        return null;
    }

    /**
     * The list object is kept and emptied, so a list previously returned by getContacts empties
     * too, and the next load task reads the provider again because the cache size is 0.
     */
    public void clearContacts() {
        if (contacts != null) {
            contacts.clear();
        }
        phoneToName = null;
    }

    /**
     * Returns the live cached list rather than a copy; it is null before the first read that found
     * contacts.
     */
    public List<CustomContact> getContacts() {
        return contacts;
    }

    /**
     * Built on the first call and reused until the contacts change. When several contacts share a
     * number, the last one in list order wins. Returns null while no contacts are held.
     */
    public Map<String, String> getPhoneNameMap() {
        if (this.contacts == null) {
            return null;
        }
        if (this.phoneToName != null) {
            return this.phoneToName;
        }
        this.phoneToName = new HashMap<String, String>();
        for (CustomContact contact : this.contacts) {
            // Keys are the numbers as formatted by NumberFormatter during readContacts.
            this.phoneToName.put(contact.getPhoneNumber(), contact.getName());
        }
        return this.phoneToName;
    }

    public List<CustomContact> getSearchResults() {
        return searchResults;
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * Returns without starting anything while the previous task still reports RUNNING.
     */
    public void loadContacts(Context context) {
        if (this.loadTaskRef != null && this.loadTaskRef.get() != null && loadTaskRef.get().getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        L.d(TAG, "loadContacts");
        loadTaskRef = new WeakReference<>(new ContactLoadTask());
        loadTaskRef.get().execute();
    }

    /**
     * Returns only the rows read by this call and also appends them to the cache. Without the
     * READ_CONTACTS permission it returns an empty list and leaves the cache unchanged.
     */
    public List<CustomContact> readContacts(Context context) {
        long before = System.currentTimeMillis();
        final List<CustomContact> newContacts = new ArrayList<CustomContact>();
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.STARRED, ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
        };
        Cursor cursor = null;
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                return newContacts;
            }
            // Queries phone rows, one per stored number, so a contact with two numbers yields two
            // entries.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int isStarred = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED);
                int photoIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
                while (cursor.moveToNext()) {
                    String newName = cursor.getString(nameIndex);
                    String newPhone = cursor.getString(numberIndex);
                    newPhone = NumberFormatter.format(newPhone);
                    // Numbers that format to an empty string are dropped.
                    if (TextUtils .isEmpty(newPhone)) {
                        continue;
                    }
                    String starred = cursor.getString(isStarred);
                    CustomContact newContact = new CustomContact();
                    newContact.setName(newName);
                    newContact.setPhoneNumber(newPhone);
                    newContact.setStarred(starred);
                    newContact.setPinyinBuffer(new StringBuffer());
                    String photoUri = cursor.getString(photoIndex);
                    if (!TextUtils.isEmpty(photoUri)) {
                        newContact.setPhotoUri(photoUri);
                    }
                    ContactPinyin.fillPinyinUnits(newContact.getName(), newContact.getPinyinUnits());
                    newContact.setIndexKey(toIndexKey(ContactPinyin.getInitials(newContact.getPinyinUnits())));
                    // Duplicates are judged by CustomContact.equals, and the check scans the list,
                    // so each row costs time linear in the number of rows kept so far.
                    if (!newContacts.contains(newContact)) {
                        newContacts.add(newContact);
                    }
                }
                // Collections.sort is stable, so after the second sort the list is ordered by
                // name, and entries with equal names keep their index-key order.
                Collections.sort(newContacts, CustomContact.INDEX_KEY_COMPARATOR);
                Collections.sort(newContacts, CustomContact.NAME_COMPARATOR);
            }
        } catch (Exception e) {
            // Rows read before an exception are kept, still merged into the cache and returned,
            // possibly unsorted.
            L.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // An empty read leaves the cache and the map untouched; otherwise the new rows follow the
        // existing entries without being compared against them.
        if (newContacts.size() > 0) {
            List<CustomContact> merged = new ArrayList<CustomContact>();
            if (this.contacts != null) {
                merged.addAll(this.contacts);
            }
            // Appends to a copy of the cached list, then publishes the copy.
            merged.addAll(newContacts);
            this.contacts = merged;
            this.phoneToName = null;
        }

        // The flag stays false while reads return no contacts, so a later read tries again. Once a
        // read has any contacts the flag is set, yet every starred contact of that read is still
        // inserted, because the loop does not test the flag.
        boolean isAddCc = SpUtil.getBoolean(context, "CC_ADD", false);
        if (!isAddCc) {
            for (CustomContact customContact : newContacts) {
                if ("1".equals(customContact.getStarred())) {
                    //默认将手机上已经收藏的告诉模块插入到数据中,否则不从手机端更新收藏的联系人
                    CustomContactDatabase.getInstance(context).insertContact(customContact, false);
                }
                isAddCc = true;
                SpUtil.put(context, "CC_ADD", isAddCc);
            }
        }

        // Logs how long the read took, in milliseconds.
        long after = System.currentTimeMillis();
        L.i(TAG, "contact-------" + (after - before));

        return newContacts;
    }

    /**
     * Filter the contact list by a keyword.
     *
     * @param keywordStr Keyword string
     */
    public void filterContacts(String keywordStr) {

        List<CustomContact> newMatchedItemLst = new ArrayList<CustomContact>();
        List<CustomContact> phoneMatchedItemLst = new ArrayList<CustomContact>();

        // With no contacts, searchResults is left as it was.
        if (contacts == null || contacts.size() == 0) {
            return; // No contacts to search
        }

        // A null keyword lists every contact in cache order with its match data cleared (start -1,
        // length 0) and forgets the remembered keyword.
        if (keywordStr == null) {
            if (searchResults != null) {
                searchResults.clear();
            } else {
                searchResults = new ArrayList<CustomContact>();
            }

            for (int i = 0; i < contacts.size(); i++) {
                CustomContact contact = contacts.get(i);
                contact.setMatchType(CustomContact.MatchType.SearchByNull);
                contact.reset();
                contact.setMatchStart(-1);
                contact.setMatchLength(0);
                searchResults.add(contact);
            }

            keyword.delete(0, keyword.length());
            return;
        } else {
            // A keyword that contains the remembered one is treated as having no matches, so the
            // earlier empty result stands. For example, after "zx" found nothing, "zxy" returns at
            // once, while "z" clears the memory and searches.
            if (keyword.length() > 0) {
                if (keywordStr.contains(keyword.toString())) {
                    return;
                } else {
                    keyword.delete(0, keyword.length());
                }
            }
            if (searchResults != null) {
                searchResults.clear();
            } else {
                searchResults = new ArrayList<CustomContact>();
            }
        }

        int contactsSize = contacts.size();
        for (int i = 0; i < contactsSize; i++) {
            CustomContact contact = contacts.get(i);
            List<PinyinUnit> pinyinUnits = contact.getPinyinUnits();
            StringBuffer matchedBuffer = new StringBuffer();
            String originName = contacts.get(i).getName();
            // The name is tried first and the phone number only when the name fails, so a contact
            // lands in at most one of the two lists.
            if (ContactMatcher.matches(pinyinUnits, originName, keywordStr, matchedBuffer)) { //match name
                contact.setMatchType(CustomContact.MatchType.SearchByName);
                contact.setMatchText(matchedBuffer.toString());
                // The start is where the matched text occurs in the displayed name, or -1 when it
                // does not occur there.
                contact.setMatchStart(contact.getName().indexOf(contact.getMatchedText().toString()));
                contact.setMatchLength(contact.getMatchedText().length());
                newMatchedItemLst.add(contact);
                matchedBuffer.delete(0, matchedBuffer.length());
            } else if (contact.getPhoneNumber().contains(keywordStr)) { //match phoneNumber
                contact.setMatchType(CustomContact.MatchType.SearchByPhoneNumber);
                contact.setMatchText(keywordStr);
                contact.setMatchStart(contact.getPhoneNumber().indexOf(keywordStr));
                contact.setMatchLength(keywordStr.length());
                phoneMatchedItemLst.add(contact);
            } else {
                // Mixed Chinese and English names: match the keyword against the pinyin initials
                if(originName == null || originName.length() == 0){
                    continue;
                }
                if(!ContactPinyin.isChinese(originName)){
                    continue;
                }
                // Only the first base unit of the first pinyin unit is used. Its pinyin is split
                // on spaces into syllables, and a keyword with more characters than there are
                // syllables is skipped.
                PinyinUnit pinyinUnit = pinyinUnits.get(0);
                List<PinyinBaseUnit> pinyinBaseUnits = pinyinUnit.getBaseUnits();
                PinyinBaseUnit pinyinBaseUnit = pinyinBaseUnits.get(0);
                String pinyinStr = pinyinBaseUnit.getPinyin();
                String[] pinyinStrSpilits = pinyinStr.split(" ");
                if(pinyinStrSpilits.length < keywordStr.length()){
                    continue;
                }
                String[] originNameSpilits = originName.split(" ");

                int matchIndex = 0;
                String tmpKeywordStr = keywordStr;
                boolean isMatch = false;
                try {
                    // Each keyword character must equal the first letter of the next syllable,
                    // starting at the first syllable. With syllables "li" and "xiao", the keywords
                    // "lx" and "l" match, while "xl" does not. For each matched character, the
                    // first character of the name piece at the same position, split on spaces, is
                    // recorded. Any exception in this loop counts as no match and is logged.
                    while(matchIndex < pinyinStrSpilits.length && tmpKeywordStr.length() > 0){
                        if(tmpKeywordStr.length() > 0 && tmpKeywordStr.startsWith(String.valueOf(pinyinStrSpilits[matchIndex].charAt(0)))){
                            isMatch = true;
                            String tmpStr = originNameSpilits[matchIndex];
                            matchedBuffer.append(tmpStr.charAt(0));
                            tmpKeywordStr = tmpKeywordStr.substring(1);
                        } else {
                            isMatch = false;
                            break;
                        }
                        matchIndex++;
                    }

                } catch (Exception e) {
                    isMatch = false;
                    L.e(TAG, e);
                }
                if(isMatch){
                    contact.setMatchType(CustomContact.MatchType.SearchByName);
                    contact.setMatchText(matchedBuffer.toString());
                    // The start is the first occurrence of the first recorded character in the
                    // name.
                    contact.setMatchStart(originName.indexOf(matchedBuffer.toString().charAt(0)));
                    contact.setMatchLength(matchedBuffer.toString().length());
                    newMatchedItemLst.add(contact);
                    matchedBuffer.delete(0, matchedBuffer.length());
                }
            }
        }
        // Name matches, sorted by MATCH_NAME_COMPARATOR, are placed before phone matches, sorted
        // by MATCH_PHONE_COMPARATOR.
        searchResults.clear();
        if (keywordStr != null) {
            Collections.sort(newMatchedItemLst, CustomContact.MATCH_NAME_COMPARATOR);
        }
        searchResults.addAll(newMatchedItemLst);
        if (keywordStr != null) {
            Collections.sort(phoneMatchedItemLst, CustomContact.MATCH_PHONE_COMPARATOR);
        }
        searchResults.addAll(phoneMatchedItemLst);
        // An empty result is remembered, so later keywords containing this one return early.
        if (searchResults.size() <= 0) {
            if (keyword.length() <= 0) {
                keyword.append(keywordStr);
            }
        }
    }


    /**
     * Each setter fills one slot and replaces any listener already there; passing null turns that
     * slot off.
     */
    public void setListener(CallListListener listener) {
        this.listener = listener;
    }

    public void setSecondListener(CallListListener listener) {
        this.secondListener = listener;
    }

}
