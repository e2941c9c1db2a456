/*
 * Orders ResolveInfo entries by the first character of each label's pinyin form, built with
 * pinyin4j. The label's whitespace is removed, and each Han character becomes its first pinyin
 * reading, in lower case and without tone. Other characters are kept as they are. Only the first
 * character of the result is compared, so labels sharing that initial compare equal.
 */
package app.launcher;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.Comparator;

import net.fennora.carman.utils.L;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinComparator implements Comparator<ResolveInfo> {

    private PackageManager packageManager;

    public PinyinComparator(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    @Override
    public int compare(ResolveInfo resolveInfo1, ResolveInfo resolveInfo2) {
        return comparePinyin(resolveInfo1, resolveInfo2);
    }
    
    /**
     * Lowercase toneless output with ü written as u:; a new format object is built for each
     * character converted.
     */
    private HanyuPinyinOutputFormat createPinyinFormat() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);//定义转成拼音是大写还是小写
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);//用于定义转成拼音是否带音标
        format.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);//用于定义转成拼音所用的V-character
        return format;
    }

    private String firstChar(String str) {
        return str.trim().substring(0, 1);
    }

    /**
     * Appends "-" and the original text, so an empty label yields "-" and firstChar still has a
     * character to take.
     */
    private String toPinyin(String orgin) throws BadHanyuPinyinOutputFormatCombination {
        char[] arr = orgin.toCharArray();
        // 这里用于记录全拼，用于排序
        String allPinyin = "";
        for (int i = 0; i < arr.length; i++) {
            String[] tempPinyinArr = PinyinHelper.toHanyuPinyinStringArray(arr[i], createPinyinFormat());
            //如果不是汉字的情况，返回null
            if (tempPinyinArr != null) {
                allPinyin += tempPinyinArr[0]; //追加拼音，这里只取第一个匹配到的拼音
            } else {
                allPinyin += arr[i];
            }
        }
        return allPinyin + "-" + orgin;
    }

    private String stripSpaces(String name) {
        String newName = TextUtils.isEmpty(name) ? "" : name.replaceAll("\\s", "");
        newName = newName.replaceAll("\\s", "");
        return newName.trim();
    }


    /**
     * A label whose first Han character reads "wei" yields "w", one starting with "+" yields "+",
     * and "+" sorts before "w" by char value. A format exception makes the pair compare equal.
     */
    public int comparePinyin(ResolveInfo resolveInfo1, ResolveInfo resolveInfo2) {
        try {
            String appname1 = resolveInfo1.loadLabel(packageManager).toString();
            appname1 = stripSpaces(appname1);
            appname1 = firstChar(toPinyin(appname1));
            // 得到s2的拼音（这里只取拼音首字母）
            String appname2 = resolveInfo2.loadLabel(packageManager).toString();
            appname2 = stripSpaces(appname2);
            appname2 = firstChar(toPinyin(appname2));
            // 将汉字都转化成拼音后，然后进行比较
            return appname1.compareTo(appname2);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            L.e("HanziComparator", e);
        }
        return 0;
    }
}
