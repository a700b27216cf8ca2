package com.ixnotec.common.base.core.util.checks;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): argument checks. */
public final class Arguments {
    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
