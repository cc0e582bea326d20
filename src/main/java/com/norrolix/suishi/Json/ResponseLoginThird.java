/*
 * Gson target for a third-party login reply, shaped like the phone-login reply with a token and an
 * account profile. Here phone is an object of the nested Phone class rather than a string, and
 * there is no tag list.
 */
package com.norrolix.suishi.Json;

import com.google.gson.annotations.SerializedName;

public class ResponseLoginThird {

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

            public String avatar;

            @SerializedName("phone")
            public Phone phone;

            public int quizClear;

            /**
             * Has no fields, so Gson skips every key inside the phone object; the field keeps only
             * whether the object was present or null.
             */
            public class Phone{

            }
        }
    }
}
