package com.ixnotec.dragon.toolkit.util.files.checks;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): the dragon toolkit's argument and state checks. */
public final class Preconditions {
    public static void checkArgForNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static void checkArgsForNull(String names, Object[] values) {
        if (values == null) {
            throw new IllegalArgumentException(names + " must not be null");
        }
    }

    public static void checkState(Object owner, boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(owner.getClass().getSimpleName() + ": " + message);
        }
    }
}
