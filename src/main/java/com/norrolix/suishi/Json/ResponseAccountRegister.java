/*
 * Gson target for a registration reply: a numeric code, a message and a data object carrying a
 * token and an account profile. The data field is typed as ResponseLoginPhone.Data, so a parsed
 * reply fills that class, including its quizClear field, rather than the Data and Account classes
 * nested here.
 */
package com.norrolix.suishi.Json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseAccountRegister {

    @SerializedName("data")
    public ResponseLoginPhone.Data data;

    public String message;

    public int code;

    public class Data{

        public String token;
        @SerializedName("account")
        public ResponseLoginPhone.Data.Account account;

        public class Account{

            public String nick;

            public int id;

            public String phone;

            public long lastLoginTime;

            public String identification;

            public String account;

            public int status;

            public long regTime;

            public int gender;

            public int identify;

            public String bio;

            public String lastLoginIp;

            @SerializedName("tag")
            public List<String> tag;

            public String avatar;
        }
    }
}
