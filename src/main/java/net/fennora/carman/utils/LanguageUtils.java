/*
 * Tells whether the default locale's language is Japanese, whatever its country.
 */
package net.fennora.carman.utils;

import java.util.Locale;

/**
 * The phone's language.
 */
public class LanguageUtils {

    public static boolean isJapanese() {
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
