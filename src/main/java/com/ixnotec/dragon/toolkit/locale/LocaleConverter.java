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
        if (language == null || language.length() != 2) {
            return null;
        }
        if (country == null || country.length() != 2) {
            return null;
        }
        String str = "";
        if (language.equals("de")) {
            str = str + "deu";
        } else if (language.equals("en")) {
            str = str + "eng";
        } else if (language.equals("es")) {
            str = str + "spa";
        } else if (language.equals("fr")) {
            str = str + "fra";
        } else if (language.equals("it")) {
            str = str + "ita";
        } else if (language.equals("ja")) {
            str = str + "jpn";
        } else if (language.equals("ko")) {
            str = str + "kor";
        } else if (language.equals("zh")) {
            // For "zh" the country picks the language code: CT, GD and HK give "yue" and any other
            // country gives "cmn", so this must agree with the country mapping below.
            if (country.equals("CT") || country.equals("GD") || country.equals("HK")) {
                str = str + "yue";
            } else {
                str = str + "cmn";
            }
        } else if (language.equals("tr")) {
            str = str + "tur";
        } else if (language.equals("no")) {
            str = str + "nor";
        } else if (language.equals("sv")) {
            str = str + "swe";
        } else if (language.equals("pl")) {
            str = str + "pol";
        } else if (language.equals("pt")) {
            str = str + "por";
        } else if (language.equals("fi")) {
            str = str + "fin";
        } else if (language.equals("da")) {
            str = str + "dan";
        } else if (language.equals("nl")) {
            str = str + "nld";
        } else if (language.equals("uk")) {
            str = str + "ukr";
        } else if (language.equals("el")) {
            str = str + "ell";
        } else if (language.equals("ru")) {
            str = str + "rus";
        } else {
            return null;
        }
        // The country part comes after the hyphen, so "en" with "GB" gives "eng-GBR"; a supported
        // language with an unlisted country still returns null.
        String str2 = str + "-";
        if (country.equals("CA")) {
            return str2 + "CAN";
        } else if (country.equals("CN")) {
            return str2 + "CHN";
        } else if (country.equals("DE")) {
            return str2 + "DEU";
        } else if (country.equals("ES")) {
            return str2 + "ESP";
        } else if (country.equals("FR")) {
            return str2 + "FRA";
        } else if (country.equals("GB")) {
            return str2 + "GBR";
        } else if (country.equals("IT")) {
            return str2 + "ITA";
        } else if (country.equals("JP")) {
            return str2 + "JPN";
        } else if (country.equals("KR")) {
            return str2 + "KOR";
        } else if (country.equals("TW")) {
            return str2 + "TWN";
        } else if (country.equals("US")) {
            // Spanish in the US maps to "spa-XLA", not "spa-USA"; every other language with US
            // gives "-USA".
            if (language.equals("es")) {
                return str2 + "XLA";
            }
            return str2 + "USA";
        } else if (country.equals("TR")) {
            return str2 + "TUR";
        } else {
            if (country.equals("NO")) {
                return str2 + "NOR";
            }
            if (country.equals("SE")) {
                return str2 + "SWE";
            }
            if (country.equals("AU")) {
                return str2 + "AUS";
            }
            if (country.equals("PL")) {
                return str2 + "POL";
            }
            if (country.equals("BR")) {
                return str2 + "BRA";
            }
            if (country.equals("PT")) {
                return str2 + "PRT";
            }
            if (country.equals("FI")) {
                return str2 + "FIN";
            }
            if (country.equals("DK")) {
                return str2 + "DNK";
            }
            if (country.equals("NL")) {
                return str2 + "NLD";
            }
            if (country.equals("UA")) {
                return str2 + "UKR";
            }
            if (country.equals("GR")) {
                return str2 + "GRC";
            }
            if (country.equals("RU")) {
                return str2 + "RUS";
            }
            // These country codes are only reached for pairs like "zh" with "CT", giving
            // "yue-CHS", and "zh" with "HK" gives "yue-CHN".
            if (country.equals("CT") || country.equals("GD")) {
                return str2 + "CHS";
            }
            if (country.equals("HK")) {
                return str2 + "CHN";
            }
            return null;
        }
    }
}
