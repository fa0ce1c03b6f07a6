// Replacement for the image compressor's filter interface (Luban, repackaged in the SDK).
package com.ld.sdk.account.imagecompress;

public interface CompressionPredicate {
    /** Whether this image is compressed at all. */
    boolean apply(String path);
}
