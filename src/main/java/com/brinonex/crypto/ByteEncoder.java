/*
 * Gzips outbound bodies through one shared, stateless instance. A compression IOException comes
 * out as an unchecked IllegalStateException, so callers need no try block.
 */
package com.brinonex.crypto;

import java.io.IOException;

/** The transform of outbound frame bodies: gzip. */
public class ByteEncoder {
    private static final ByteEncoder INSTANCE = new ByteEncoder();

    public static ByteEncoder getInstance() {
        return INSTANCE;
    }

    public byte[] encode(byte[] data) {
        try {
            return GzipUtil.compress(data);
        } catch (IOException e) {
            // Wraps the IOException to keep it as the cause while leaving encode's signature free
            // of checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
