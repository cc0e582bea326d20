/*
 * Gson target for a publish reply whose data is a single string.
 */
package com.norrolix.suishi.Json;

public class ResponsePublish {
    public int code;
    public String data;
    public String message;


}
