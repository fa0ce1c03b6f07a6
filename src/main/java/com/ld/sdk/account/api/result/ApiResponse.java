/*
 * A generic envelope that Gson fills for every reply; subclasses fix the data type.
 */
package com.ld.sdk.account.api.result;

/** Every server reply: {"code":200,"message":"...","data":...}; code 200 is success. */
public class ApiResponse<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 200;
    }
}
