// Stand-in for the Google Navigation SDK's minified string helper (not served): a lenient
// format that fills each %s in turn and appends the arguments left over in brackets.
package com.google.android.libraries.navigation.internal.acb;

public final class bl {
    private bl() {}

    public static String a(String template, Object... args) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        int start = 0;
        while (i < args.length) {
            int at = template.indexOf("%s", start);
            if (at < 0) {
                break;
            }
            out.append(template, start, at).append(args[i++]);
            start = at + 2;
        }
        out.append(template.substring(start));
        if (i < args.length) {
            out.append(" [").append(args[i++]);
            while (i < args.length) {
                out.append(", ").append(args[i++]);
            }
            out.append(']');
        }
        return out.toString();
    }
}
