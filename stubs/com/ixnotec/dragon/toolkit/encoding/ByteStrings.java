package com.ixnotec.dragon.toolkit.encoding;

import java.nio.charset.StandardCharsets;

/** Stand-in for part of the speech kit's dragon toolkit (com.ixnotec.dragon.toolkit, not served): bytes as text. */
public final class ByteStrings {
    public static String fromBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
