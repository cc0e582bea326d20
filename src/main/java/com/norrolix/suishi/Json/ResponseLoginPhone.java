/*
 * Gson target for a phone-number login reply: a code, a message and data with a session token and
 * the account's profile, including tag strings and a quizClear value. ResponseAccountRegister
 * reuses these nested Data and Account classes for its own data field.
 */
package com.norrolix.suishi.Json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseLoginPhone {

    public int code;

    @SerializedName("data")
    public Data data;

    public String message;

    public class Data{

        public String token;

        @SerializedName("account")
        public Account account;

        public class Account{

            public long lastLoginTime;

            public String account;

            public int id;

            public String bio;

            public long regTime;

            public String nick;

            public String identification;

            public int status;

            public int gender;

            public int identify;

            public String lastLoginIp;

            @SerializedName("tag")
            public List<String> tag;

            public String avatar;

            public String phone;
            public int quizClear;
        }
    }
}
