// Replacement for the OSS upload client's object metadata: content type and extra headers.
package com.ld.sdk.account.imagecompress.oss.model;

import java.util.HashMap;
import java.util.Map;

public class ObjectMetadata {
    public String contentType;
    public final Map<String, String> headers = new HashMap<>();

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }
}
