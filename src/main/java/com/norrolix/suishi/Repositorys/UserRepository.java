/*
 * Fetches, caches and updates user profiles. Reads go through getUserinfo, which either posts the
 * Room copy from UserInfoDao or calls update to fetch from the server. In the fetch path,
 * UserInfoHttpCallback saves the result and posts it to the single shared userInfoLiveData. Each
 * write or follow method sends one HTTP request with the local token and returns a new LiveData.
 * That LiveData receives true when the reply's code equals HttpCodes.SUCCESS, and false on any
 * other code or an IOException.
 */
package com.norrolix.suishi.Repositorys;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.Responses.ResponseBase;
import com.norrolix.suishi.Responses.ResponseUserInfo;
import com.norrolix.suishi.model.UserInfoBean;
import com.norrolix.suishi.room.MyDatabase;
import com.norrolix.suishi.room.UserInfoDao;
import com.norrolix.suishi.server_address.HttpHall;
import com.norrolix.suishi.server_address.HttpOtherUser;
import com.norrolix.suishi.server_address.HttpUser;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ThreadPoolUtil;
import com.norrolix.suishi.util.ToastUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class UserRepository {
    /**
     * Eagerly created single instance, so MyDatabase.get() runs through the constructor as soon as
     * this class is initialized.
     */
    private static UserRepository mInst = new UserRepository();

    /**
     * Shared by every getUserinfo and update call whatever the account, so observers see the
     * latest posted profile and should check its account when several are requested. postValue
     * keeps only the last of several values posted before the main thread runs.
     */
    private MutableLiveData<UserInfoBean> userInfoLiveData = new MutableLiveData<>();
    private UserInfoDao dao;

    public MutableLiveData<UserInfoBean> userInfoIsOk() {
        return userInfoLiveData;
    }

    public static UserRepository getInstance() {
        return mInst;
    }

    /**
     * Public, so further instances can be built, but each has its own userInfoLiveData; observers
     * of getInstance() see only the singleton's posts.
     */
    public UserRepository() {
        dao = MyDatabase.get().getUserInfoDao();
    }

    /**
     * Always goes to the network. Objects.equals tolerates null, so a null account matches a null
     * local account and takes the self-info endpoint. An account differing from the logged-in one
     * goes through HttpOtherUser, and both paths share UserInfoHttpCallback.
     */
    public void update(String account) {
        String token = ToolUtil.GetLocalToken();
        if (Objects.equals(account, ToolUtil.GetLocalAccount())) {
            HttpUser.getSelfUserInfo(token, new UserInfoHttpCallback());
        } else {
            HttpOtherUser.getOtherInfo(account, token, new UserInfoHttpCallback());
        }
    }

    /**
     * Writes straight to Room without posting to userInfoLiveData, so observers see the change
     * only on a later cached getUserinfo.
     */
    public void setUserInfo(UserInfoBean userInfo) {
        dao.save(userInfo);
    }

    /**
     * Example: for a cached account with goCache true, the Room row is posted with no request.
     * With goCache false, or when query returns null, update runs instead. The work sits in the
     * Runnable given to ThreadPoolUtil with 10 as its delay argument, so results arrive only
     * through userInfoLiveData.
     */
    public void getUserinfo(String account, boolean goCache) {
        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
            @Override
            public void run() {
                UserInfoBean userInfo = dao.query(account);
                if (userInfo == null || !goCache) {
                    update(account);
                } else {
                    userInfoLiveData.postValue(userInfo);
                }
            }
        }, 10);
    }

    /**
     * Puts the nickname in the first of the ten profile slots before the token and empty strings
     * in the rest. The returned LiveData is new per call, so only its own observer learns the
     * outcome, and the Room copy is left as it was.
     */
    public MutableLiveData<Boolean> updateNickname(String nickName) {
        MutableLiveData<Boolean> ret = new MutableLiveData<>();
        HttpUser.updateUserInfo(nickName, "", "", "",
                "", "", "", "",
                "", "", ToolUtil.GetLocalToken(),
                new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                ret.postValue(false);
                LogUtil.e("error: ", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the body, so it is read once. A body that is not valid JSON
                // makes fromJson throw here, and ret then gets no value.
                String body = response.body().string();
                // serializeNulls only changes how Gson writes JSON, so for this parse it acts like
                // the plain Gson used in followUser.
                Gson gson = new GsonBuilder().serializeNulls().create();
                ResponseBase responseBase = gson.fromJson(body, ResponseBase.class);
                if (responseBase.getCode() == HttpCodes.SUCCESS.getValue()) {
                    ret.postValue(true);
                } else {
                    LogUtil.e("error: ", responseBase.getMessage());
                    ret.postValue(false);
                }
            }
        });
        return ret;
    }

    /**
     * The second slot carries the avatar, the same slot the bean overload fills from getAvatar().
     */
    public MutableLiveData<Boolean> uploadHead(String head) {
        MutableLiveData<Boolean> ret = new MutableLiveData<>();
        HttpUser.updateUserInfo("", head, "",
                "", "", "", "",
                "", "", "",
                ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                ret.postValue(false);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Gson gson = new GsonBuilder().serializeNulls().create();
                ResponseBase responseBase = gson.fromJson(body, ResponseBase.class);
                if (responseBase.getCode() == HttpCodes.SUCCESS.getValue()) {
                    ret.postValue(true);
                } else {
                    LogUtil.e("error", responseBase.getMessage());
                    ret.postValue(false);
                }
            }
        });

        return ret;
    }

    /**
     * Sets the first and third slots, nickname and bio, in one request; unlike the bean overload,
     * it does not save to Room on success.
     */
    public MutableLiveData<Boolean> updateUserInfo(String nickname, String bio) {
        MutableLiveData<Boolean> ret = new MutableLiveData<>();
        HttpUser.updateUserInfo(nickname, "", bio, "",
                "", "", "", "",
                "", "", ToolUtil.GetLocalToken(),
                new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                ret.postValue(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Gson gson = new GsonBuilder().serializeNulls().create();
                ResponseBase responseBase = gson.fromJson(body, ResponseBase.class);
                if (responseBase.getCode() == HttpCodes.SUCCESS.getValue()) {
                    ret.postValue(true);
                } else {
                    LogUtil.e("error", responseBase.getMessage());
                    ret.postValue(false);
                }
            }
        });
        return ret;
    }

    /**
     * A server refusal is logged at debug level and reported as false, the same value a network
     * failure gives, so callers cannot tell the two apart.
     */
    public MutableLiveData<Boolean> followUser(String account) {
        String token = ToolUtil.GetLocalToken();
        MutableLiveData<Boolean> followLiveData = new MutableLiveData<>();
        HttpHall.followUser(account, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                followLiveData.postValue(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Gson gson = new Gson();
                ResponseBase responseBase = gson.fromJson(body, ResponseBase.class);
                if (responseBase.getCode() == HttpCodes.SUCCESS.getValue()) {
                    followLiveData.postValue(true);
                } else {
                    LogUtil.d("follow user: ", responseBase.getMessage());
                    followLiveData.postValue(false);
                }
            }
        });
        return followLiveData;
    }

    /**
     * Mirrors followUser through HttpHall.unfollowUser with the same true/false rule. Its failure
     * path prints the stack trace without logging through LogUtil.
     */
    public MutableLiveData<Boolean> unfollowUser(String account) {
        String token = ToolUtil.GetLocalToken();
        MutableLiveData<Boolean> followLiveData = new MutableLiveData<>();
        HttpHall.unfollowUser(account, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                followLiveData.postValue(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Gson gson = new Gson();
                ResponseBase responseBase = gson.fromJson(body, ResponseBase.class);
                if (responseBase.getCode() == HttpCodes.SUCCESS.getValue()) {
                    followLiveData.postValue(true);
                } else {
                    LogUtil.d("follow user: ", responseBase.getMessage());
                    followLiveData.postValue(false);
                }
            }
        });
        return followLiveData;
    }

    /**
     * Sends the brief in the third slot, which the bean overload fills from getBio(), with every
     * other profile field empty.
     */
    public MutableLiveData<Boolean> updateUserBrief(String brief) {
        MutableLiveData<Boolean> ret = new MutableLiveData<>();
        HttpUser.updateUserInfo("", "", brief,
                "", "", "", "",
                "", "", "",
                ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                ret.postValue(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Gson gson = new GsonBuilder().serializeNulls().create();
                ResponseBase responseBase = gson.fromJson(body, ResponseBase.class);
                if (responseBase.getCode() == HttpCodes.SUCCESS.getValue()) {
                    ret.postValue(true);
                } else {
                    LogUtil.e("error: ", responseBase.getMessage());
                    ret.postValue(false);
                }
            }
        });
        return ret;
    }

    /**
     * Sends every field of the bean except the fourth slot, which stays empty. Gender goes as its
     * decimal string, e.g. 1 becomes "1". The bean is saved to Room only after a SUCCESS reply and
     * before true is posted, so an observer reading the cache then finds the new values.
     */
    public MutableLiveData<Boolean> updateUserInfo(UserInfoBean userInfoBean) {
        MutableLiveData<Boolean> ret = new MutableLiveData<>();
        String token = ToolUtil.GetLocalToken();
        HttpUser.updateUserInfo(userInfoBean.getNickname(), userInfoBean.getAvatar(),
                userInfoBean.getBio(), "",
                Integer.toString(userInfoBean.getGender()), userInfoBean.getBirthday(), userInfoBean.getAddress(),
                userInfoBean.getSchool(), userInfoBean.getTrade(), userInfoBean.getIntro(),
                token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                ret.postValue(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Gson gson = new GsonBuilder().serializeNulls().create();
                ResponseBase responseBase = gson.fromJson(body, ResponseBase.class);
                if (responseBase.getCode() == HttpCodes.SUCCESS.getValue()) {
                    dao.save(userInfoBean);
                    ret.postValue(true);
                } else {
                    LogUtil.e("error: ", responseBase.getMessage());
                    ret.postValue(false);
                }
            }
        });
        return ret;
    }

    /**
     * Inner class, so it writes to the enclosing instance's dao and userInfoLiveData for both
     * fetch paths.
     */
    class UserInfoHttpCallback implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            LogUtil.e("error: ", e.getMessage());
            // An empty bean is posted so observers still receive a value; the toast matches the
            // rejected-reply branch.
            userInfoLiveData.postValue(new UserInfoBean());
            ToastUtil.showShort(R.string.token_check_error);

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String body = response.body().string();
            Gson gson = new Gson();
            ResponseUserInfo responseUserInfo = gson.fromJson(body, ResponseUserInfo.class);
            if (responseUserInfo.code == HttpCodes.SUCCESS.getValue()) {
                // Every successful fetch is cached before posting, for any account, so a later
                // getUserinfo with goCache true finds the row. Only the logged-in account's
                // profile also replaces the copy held by MyApplication.
                dao.save(responseUserInfo.data);
                if (Objects.equals(responseUserInfo.data.getAccount(), ToolUtil.GetLocalAccount())) {
                    MyApplication.setUserInfoBean(responseUserInfo.data);
                }
                userInfoLiveData.postValue(responseUserInfo.data);
            } else {
                LogUtil.e("error", responseUserInfo.message);
                userInfoLiveData.postValue(new UserInfoBean());
                ToastUtil.showShort(R.string.token_check_error);
            }
        }
    }
}
