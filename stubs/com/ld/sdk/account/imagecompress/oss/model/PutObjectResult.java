// Replacement for the OSS upload client's upload result, which ImageUploader never reads.
package com.ld.sdk.account.imagecompress.oss.model;

public class PutObjectResult {
}
