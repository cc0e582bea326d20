/*
 * Static fields, shared across the whole process, hold the phone number and SMS code gathered for
 * a login.
 */
package com.norrolix.suishi.Login;

public class Login {
    //登录索要的数据
    public static String phone;
    public static String smsCode;
}
