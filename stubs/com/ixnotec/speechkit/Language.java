package com.ixnotec.speechkit;

/** Stand-in for part of the speech kit (com.ixnotec.speechkit; the kit and its cloud are not served): a recognition language, by its kit code (such as "eng-USA"). */
public class Language {
    private final String code;

    public Language(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
