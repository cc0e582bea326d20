/*
 * Lets the user set a password with the phone number and SMS code held in the activity-scoped
 * SettingAccountViewModel. The OK button sends these with the typed password and stored token
 * through HttpLogin.SettingPassword. On success the returned token is saved and the container is
 * replaced by PersonalInfoFragment. The skip link makes the same move with no request, and the
 * toolbar home item pops the back stack.
 */
package com.norrolix.suishi.ui.setting_info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.norrolix.suishi.Json.ResponseRefreshToken;
import com.norrolix.suishi.R;
import com.norrolix.suishi.server_address.HttpLogin;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToastUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PasswordFragment extends Fragment {

    private SettingAccountViewModel mViewModel;
    private  View view;
    private  EditText passwordEdit;

    public PasswordFragment(){
        super();
        // Opting into the options menu is what lets onOptionsItemSelected receive the home item.
        setHasOptionsMenu(true);
    }

    public static PasswordFragment newInstance() {
        return new PasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept because its children are looked up later in onActivityCreated.
        view= inflater.inflate(R.layout.fragment_password, container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taken from the activity, not the fragment, so it is the same instance the activity's
        // other fragments use; the phone and SMS code are read from it.
        mViewModel = ViewModelProviders.of(getActivity()).get(SettingAccountViewModel.class);
        TextView titleText = view.findViewById(R.id.toolbar_title);
        titleText.setText("密码");
        titleText.getPaint().setFakeBoldText(true);
        passwordEdit = view.findViewById(R.id.password_edit);
        TextView skipText = view.findViewById(R.id.skip);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added to the back stack, so back returns to the password screen.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack("personal_info_fragment")
                        .replace(R.id.container, PersonalInfoFragment.newInstance())
                        .commit();
            }
        });
        Button okButton = view.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingPassword();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home only pops the activity's back stack; with an empty stack nothing changes.
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void settingPassword(){

        String password = passwordEdit.getText().toString();
        // Only an empty field is refused; a password of spaces is sent as typed.
        if(password.isEmpty()){
            Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String token = ToolUtil.GetLocalToken();
        HttpLogin.SettingPassword(mViewModel.getPhone(),mViewModel.getSmsCode(),
                password, token, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ",e.getMessage());
                // A network failure shows the check-network text and leaves the screen as it is.
                ToastUtil.showShort(R.string.check_network);
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read once into a string and parsed with Gson, and its code and
                // message drive both branches below.
                String json = response.body().string();
                final ResponseRefreshToken responsePassword = new Gson().fromJson(json,ResponseRefreshToken.class);
                // getActivity() is null once the screen has been left; then nothing is shown.
                FragmentActivity activity = getActivity();
                if(responsePassword.code == HttpCodes.SUCCESS.getValue()){
                    // The new token is saved before the activity check, so it is kept even if the
                    // screen has been left.
                    ToolUtil.SaveToken(responsePassword.data);
                    // The callback runs off the main thread, so the fragment transaction must be
                    // posted to the UI thread. A screen sent to the background still moves on, and
                    // one closed by then drops the transaction.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getSupportFragmentManager().beginTransaction()
                                    .addToBackStack("personal_info_fragment")
                                    .replace(R.id.container, PersonalInfoFragment.newInstance())
                                    .commitAllowingStateLoss();
                        }
                    });
                }else if (activity != null) {
                    // Any other code shows the server's message as a toast, posted to the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, responsePassword.message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

}
