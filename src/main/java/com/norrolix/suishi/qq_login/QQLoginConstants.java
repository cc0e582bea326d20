/*
 * Holds the QQ login app id as one public compile-time constant.
 */
package com.norrolix.suishi.qq_login;

public class QQLoginConstants {
    public static final String APP_ID = "YOUR_QQ_APP_ID";
}
