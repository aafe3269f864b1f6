/*
 * A fixed set of java.util.Locale constants, each pairing an ISO 639 language code with an ISO
 * 3166 country code, that other code can refer to by name instead of building locales inline.
 * Nothing here checks at runtime whether a speech engine or the device actually handles a given
 * locale; the set is only what is declared below. Several constant names mention only the
 * language, but every constant still carries a country, so a comparison with a language-only
 * locale such as new Locale("pl") will not match.
 */
package com.syvezo.httextspeech.Utils;

import java.util.Locale;

/**
 * Holds only static fields; all members are public and final, so the Locale references cannot be
 * reassigned.
 */
public class SupportedLocale {
    /**
     * The two-argument constructor takes the language first and the country second, so hi_IN means
     * Hindi as used in India.
     */
    public static final Locale HINDI_INDIA = new Locale("hi", "IN");
    public static final Locale ENGLISH_INDIA = new Locale("en", "IN");
    public static final Locale DUTCH_BELGIUM = new Locale("nl", "BE");
    public static final Locale DUTCH_NETHERLANDS = new Locale("nl", "NL");
    public static final Locale ENGLISH_AUSTRALIA = new Locale("en", "AU");
    public static final Locale ENGLISH_NEWZEALAND = new Locale("en", "NZ");
    public static final Locale ENGLISH_SINGAPORE = new Locale("en", "SG");
    public static final Locale POLISH = new Locale("pl", "PL");
    public static final Locale RUSSIAN = new Locale("ru", "RU");
    public static final Locale SPANISH = new Locale("es", "ES");

    public static final Locale BULGARIAN = new Locale("bg", "BG");
    public static final Locale DANISH = new Locale("da", "DK");
    public static final Locale GREEK = new Locale("el", "GR");
    /**
     * Hebrew uses the older ISO 639 code iw rather than he.
     */
    public static final Locale HEBREW = new Locale("iw", "IL");
    public static final Locale HUNGARIAN = new Locale("hu", "HU");

    /**
     * Indonesian likewise uses the older code in rather than id.
     */
    public static final Locale INDONESIAN = new Locale("in", "ID");
    public static final Locale LATVIAN = new Locale("lv", "LV");

    public static final Locale PORTUGUESE_PORTUGAL = new Locale("pt", "PT");
    public static final Locale ROMANIAN_ROMANIA = new Locale("ro", "RO");
    public static final Locale SERBIAN = new Locale("sr", "RS");
    public static final Locale SWEDISH = new Locale("sv", "SE");
    public static final Locale TAGALOG = new Locale("tl", "PH");
    public static final Locale THAI = new Locale("th", "TH");
    public static final Locale VIETNAMESE = new Locale("vi", "VN");

    public static final Locale CATALAN_SPAIN = new Locale("ca", "ES");
    public static final Locale CZECH = new Locale("cs", "CZ");
    /**
     * Because Locale equality compares both language and country, es_US and the es_ES SPANISH
     * constant above are distinct values.
     */
    public static final Locale SPANISH_US = new Locale("es", "US");
    public static final Locale FINNISH = new Locale("fi", "FI");
    public static final Locale CROATIAN = new Locale("hr", "HR");
    public static final Locale LITHUANIAN = new Locale("lt", "LT");
    public static final Locale NORWEGIAN = new Locale("nb", "NO");
    public static final Locale PORTUGUESE_BRAZIL = new Locale("pt", "BR");
    public static final Locale SLOVAK = new Locale("sk", "SK");
    public static final Locale SLOVENIAN = new Locale("sl", "SI");
    public static final Locale TURKISH = new Locale("tr", "TR");
    /**
     * Egypt and Israel share the language ar but differ in country, so these two constants are not
     * equal to each other.
     */
    public static final Locale ARABIC_EGYPT = new Locale("ar", "EG");
    public static final Locale ARABIC_ISRAEL = new Locale("ar", "IL");
}
