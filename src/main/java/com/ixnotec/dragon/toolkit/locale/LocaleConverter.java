/*
 * Turns a Java Locale into a code of the form "lll-CCC" using two fixed lookup chains: the
 * two-letter language picks a three-letter language part, then the two-letter country picks a
 * three-letter suffix. Any supported language combines with any supported country, so "de" with
 * "JP" yields "deu-JPN"; an unlisted language or country yields null.
 */
package com.ixnotec.dragon.toolkit.locale;

import java.util.Locale;

public class LocaleConverter {
    /**
     * Converts a locale with two-letter language and country codes into a
     * "lll-CCC" code, or returns null if the combination is not supported.
     */
    public static String toIso3Locale(Locale locale) {
        if (locale == null) {
            return null;
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Both codes must be exactly two characters; a language-only locale such as Locale.ENGLISH
        // has an empty country and so returns null before any lookup.
        if (language == null || language.length() != 2) {
            return null;
        }
        if (country == null || country.length() != 2) {
            return null;
        }
        String languagePart = "";
        // Matching is case-sensitive; Locale reports language in lower case and country in upper
        // case, which is how these literals are written.
        if (language.equals("de")) {
            languagePart = languagePart + "deu";
        } else if (language.equals("en")) {
            languagePart = languagePart + "eng";
        } else if (language.equals("es")) {
            languagePart = languagePart + "spa";
        } else if (language.equals("fr")) {
            languagePart = languagePart + "fra";
        } else if (language.equals("it")) {
            languagePart = languagePart + "ita";
        } else if (language.equals("ja")) {
            languagePart = languagePart + "jpn";
        } else if (language.equals("ko")) {
            languagePart = languagePart + "kor";
        } else if (language.equals("zh")) {
            // For Chinese the language part depends on the country: CT, GD or HK select "yue" and
            // every other country "cmn", so zh-HK becomes "yue-CHN" via the HK branch below and
            // zh-CN becomes "cmn-CHN".
            if (country.equals("CT") || country.equals("GD") || country.equals("HK")) {
                languagePart = languagePart + "yue";
            } else {
                languagePart = languagePart + "cmn";
            }
        } else if (language.equals("tr")) {
            languagePart = languagePart + "tur";
        } else if (language.equals("no")) {
            languagePart = languagePart + "nor";
        } else if (language.equals("sv")) {
            languagePart = languagePart + "swe";
        } else if (language.equals("pl")) {
            languagePart = languagePart + "pol";
        } else if (language.equals("pt")) {
            languagePart = languagePart + "por";
        } else if (language.equals("fi")) {
            languagePart = languagePart + "fin";
        } else if (language.equals("da")) {
            languagePart = languagePart + "dan";
        } else if (language.equals("nl")) {
            languagePart = languagePart + "nld";
        } else if (language.equals("uk")) {
            languagePart = languagePart + "ukr";
        } else if (language.equals("el")) {
            languagePart = languagePart + "ell";
        } else if (language.equals("ru")) {
            languagePart = languagePart + "rus";
        } else {
            // Any other language returns null without looking at the country.
            return null;
        }
        String languagePrefix = languagePart + "-";
        // From here the country alone decides the suffix, except for US.
        if (country.equals("CA")) {
            return languagePrefix + "CAN";
        } else if (country.equals("CN")) {
            return languagePrefix + "CHN";
        } else if (country.equals("DE")) {
            return languagePrefix + "DEU";
        } else if (country.equals("ES")) {
            return languagePrefix + "ESP";
        } else if (country.equals("FR")) {
            return languagePrefix + "FRA";
        } else if (country.equals("GB")) {
            return languagePrefix + "GBR";
        } else if (country.equals("IT")) {
            return languagePrefix + "ITA";
        } else if (country.equals("JP")) {
            return languagePrefix + "JPN";
        } else if (country.equals("KR")) {
            return languagePrefix + "KOR";
        } else if (country.equals("TW")) {
            return languagePrefix + "TWN";
        } else if (country.equals("US")) {
            // Spanish with US takes the suffix XLA instead of USA: es-US gives "spa-XLA", while
            // en-US gives "eng-USA".
            if (language.equals("es")) {
                return languagePrefix + "XLA";
            }
            return languagePrefix + "USA";
        } else if (country.equals("TR")) {
            return languagePrefix + "TUR";
        } else {
            if (country.equals("NO")) {
                return languagePrefix + "NOR";
            }
            if (country.equals("SE")) {
                return languagePrefix + "SWE";
            }
            if (country.equals("AU")) {
                return languagePrefix + "AUS";
            }
            if (country.equals("PL")) {
                return languagePrefix + "POL";
            }
            if (country.equals("BR")) {
                return languagePrefix + "BRA";
            }
            if (country.equals("PT")) {
                return languagePrefix + "PRT";
            }
            if (country.equals("FI")) {
                return languagePrefix + "FIN";
            }
            if (country.equals("DK")) {
                return languagePrefix + "DNK";
            }
            if (country.equals("NL")) {
                return languagePrefix + "NLD";
            }
            if (country.equals("UA")) {
                return languagePrefix + "UKR";
            }
            if (country.equals("GR")) {
                return languagePrefix + "GRC";
            }
            if (country.equals("RU")) {
                return languagePrefix + "RUS";
            }
            // CT and GD share CHS, and HK maps to CHN, the same suffix as CN; e.g. zh-GD gives
            // "yue-CHS" and en-GD gives "eng-CHS".
            if (country.equals("CT") || country.equals("GD")) {
                return languagePrefix + "CHS";
            }
            if (country.equals("HK")) {
                return languagePrefix + "CHN";
            }
            // Countries outside the list, such as CH, return null even for a supported language.
            return null;
        }
    }
}
