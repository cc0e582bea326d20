/*
 * Settings screen that sends user feedback. onCreateView installs the layout's toolbar as the host
 * activity's action bar and wires the submit button, and feedback sends the trimmed content and
 * contact through HttpUser.feedback. The reply arrives on the OkHttp thread, so showResult moves
 * the toast onto the UI thread; success clears the content box, and the up arrow finishes the
 * hosting activity.
 */
package com.norrolix.suishi.ui.mesetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norrolix.suishi.R;
import com.norrolix.suishi.Responses.ResponseBase;
import com.norrolix.suishi.server_address.HttpUser;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 设置: sends feedback (content and an optional contact) through HttpUser.feedback. Empty content
 * is not sent.
 */
public class MeSettingFragment extends Fragment {
    private EditText contentEdit;
    private EditText contactEdit;

    public static MeSettingFragment newInstance() {
        return new MeSettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.me_setting_fragment, container, false);
        // Needed so that onOptionsItemSelected receives the up arrow's android.R.id.home item.
        setHasOptionsMenu(true);
        // The host must be a BaseActivity, or this cast throws.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setSupportActionBar(rootView.findViewById(R.id.toolbar));
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The built-in title is hidden; toolbar_title below shows the page name in bold
            // instead.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        TextView toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("设置");
        toolbarTitle.getPaint().setFakeBoldText(true);

        contentEdit = rootView.findViewById(R.id.feedback_content);
        contactEdit = rootView.findViewById(R.id.feedback_contact);
        rootView.findViewById(R.id.feedback_submit).setOnClickListener(v -> feedback());
        return rootView;
    }

    private void feedback() {
        // Trimmed first, so content made only of spaces counts as empty and is not sent.
        String content = contentEdit.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(getContext(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpUser.feedback(content, "", contactEdit.getText().toString().trim(), ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A network failure shows the same failure toast as a refused reply.
                showResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBase responseBase = new Gson().fromJson(response.body().string(), ResponseBase.class);
                if (responseBase.getCode() != HttpCodes.SUCCESS.getValue()) {
                    LogUtil.e("error", responseBase.getMessage());
                }
                // A reply with any code other than success counts as a failed submission.
                showResult(responseBase.getCode() == HttpCodes.SUCCESS.getValue());
            }
        });
    }

    private void showResult(boolean ok) {
        // If the fragment is no longer attached, the result is dropped without a toast.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (ok) {
                // Only the content is cleared on success and the contact stays; on failure both
                // boxes keep their text for another try.
                contentEdit.setText("");
                Toast.makeText(getContext(), "感谢您的反馈", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "反馈提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the whole hosting activity, not just this fragment.
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
