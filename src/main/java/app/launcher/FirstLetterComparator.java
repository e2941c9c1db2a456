/*
 * Orders ResolveInfo entries by only the first character of the whitespace-stripped label, with
 * ASCII letters upper-cased so case is ignored. Labels sharing that character compare equal, and
 * Collections.sort, being stable, keeps their input order.
 */
package app.launcher;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.Comparator;

public class FirstLetterComparator implements Comparator<ResolveInfo> {

    private PackageManager packageManager;

    public FirstLetterComparator(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    @Override
    public int compare(ResolveInfo resolveInfo1, ResolveInfo resolveInfo2) {
        return compareLabels(resolveInfo1, resolveInfo2);
    }

    /**
     * Needs a non-empty string; LaunchableAppSorter only passes labels that start with a letter or
     * digit.
     */
    private String firstLetter(String str) {
        String first = str.trim().substring(0, 1);
        if (first.matches("^[a-zA-Z].*")) {
            return first.toUpperCase();
        }
        return first;
    }

    private String stripWhitespace(String name) {
        String newName = TextUtils.isEmpty(name) ? "" : name.replaceAll("\\s", "");
        return newName.trim();
    }


    /**
     * Labels are reloaded on every comparison: "alpha" and "Beta" give "A" and "B", so alpha comes
     * first, while "Able" and "alpha" both give "A" and tie.
     */
    public int compareLabels(ResolveInfo resolveInfo1, ResolveInfo resolveInfo2) {
        String appname1 = resolveInfo1.loadLabel(packageManager).toString().trim();
        appname1 = firstLetter(stripWhitespace(appname1));
        String appname2 = resolveInfo2.loadLabel(packageManager).toString().trim();
        appname2 = firstLetter(stripWhitespace(appname2));
        return appname1.compareTo(appname2);
    }

}
