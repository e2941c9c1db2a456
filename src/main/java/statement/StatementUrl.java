package statement;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * The disclaimer page in the app's language: asset disclaimer_<language>.html, every Chinese
 * variant sharing disclaimer_zh_rch.html, and the English page when there is none for the language.
 */
public class StatementUrl {

    public static String get(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        String language = configuration.locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = "en";
        } else if (language.contains("zh")) {
            language = "zh_rch";
        }
        try {
            String[] files = context.getAssets().list("");
            if (files == null || !Arrays.asList(files).contains("disclaimer_" + language + ".html")) {
                language = "en";
            }
        } catch (Exception e) {
            language = "en";
        }
        return String.format("file:///android_asset/disclaimer_%s.html", language);
    }
}
