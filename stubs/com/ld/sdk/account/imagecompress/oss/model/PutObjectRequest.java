// Replacement for the OSS upload client's upload request.
package com.ld.sdk.account.imagecompress.oss.model;

import com.ld.sdk.account.imagecompress.oss.callback.OSSProgressCallback;

public class PutObjectRequest {
    public final String bucketName, uploadFilePath;
    private final String objectKey;
    public ObjectMetadata metadata;
    public OSSProgressCallback<PutObjectRequest> progressCallback;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public void setProgressCallback(OSSProgressCallback<PutObjectRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
