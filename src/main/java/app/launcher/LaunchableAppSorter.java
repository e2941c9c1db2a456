/*
 * Splits launcher entries into three groups by the first character of the trimmed label and joins
 * them in a new list. Other labels come first, sorted by PinyinComparator. Labels starting with a
 * digit follow, then those starting with an ASCII letter; both of these groups are sorted with
 * FirstLetterComparator.
 */
package app.launcher;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LaunchableAppSorter {

    private PackageManager packageManager;

    public LaunchableAppSorter(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * Only reads the input. Example: labels "Zed", "7 Days" and one starting with a Han character
     * come back as the Han one, "7 Days", then "Zed".
     */
    public List sortLaunchable(List list) {
        ArrayList normalList = new ArrayList();
        ArrayList digitList = new ArrayList();
        ArrayList letterList = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
            String appname = resolveInfo.loadLabel(packageManager).toString().trim();
            if (appname.matches("^[0-9].*")) {
                digitList.add(resolveInfo);
            } else if (appname.matches("^[a-zA-Z].*")) {
                letterList.add(resolveInfo);
            } else {
                normalList.add(resolveInfo);
            }
        }
        sortByFirstLetter(letterList);
        sortByFirstLetter(digitList);
        sortByPinyin(normalList);
        normalList.addAll(digitList);
        normalList.addAll(letterList);
        return normalList;

    }

    private void sortByFirstLetter(ArrayList list) {
        Collections.sort(list, new FirstLetterComparator(packageManager));
    }

    private void sortByPinyin(ArrayList list) {
        Collections.sort(list, new PinyinComparator(packageManager));
    }
}
