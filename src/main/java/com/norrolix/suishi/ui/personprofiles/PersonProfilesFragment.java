/*
 * onActivityCreated sets up the toolbar and gender listener, observes the repository's user info
 * and asks it for the local account's profile. Each value that arrives replaces userInfoBean and
 * is drawn by showUserInfo. Every edit action returns early until that bean exists, then writes
 * into the same bean: text fields through editText and a TextSetter, the birthday through a date
 * picker, and the gender through the radio group. The avatar is picked with Matisse, uploaded, and
 * its URL stored in the bean. Only save sends the bean through updateUserInfo; until then, every
 * change lives in memory alone.
 */
package com.norrolix.suishi.ui.personprofiles;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.R;
import com.norrolix.suishi.events.UserInfoEvent;
import com.norrolix.suishi.interfaces.OnUploadCloudListener;
import com.norrolix.suishi.model.UserInfoBean;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.GlideHelper;
import com.norrolix.suishi.util.ToolUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人资料: shows the signed-in user's profile; each row edits one field of the bean in memory, a new
 * avatar is compressed and uploaded at once, and save sends the whole bean and posts the sticky
 * UserInfoEvent.
 */
public class PersonProfilesFragment extends Fragment {
    /**
     * Lets onActivityResult recognise the Matisse avatar pick.
     */
    private static final int REQUEST_CODE_HEAD = 0x21;

    private PersonProfilesViewModel mViewModel;
    private View rootView;
    /**
     * Null until the first profile arrives; every edit action and save return early while it is
     * null.
     */
    private UserInfoBean userInfoBean;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.nickname) TextView nicknameText;
    @BindView(R.id.slogan) TextView sloganText;
    @BindView(R.id.birthday) TextView birthdayText;
    @BindView(R.id.address) TextView addressText;
    @BindView(R.id.classes) TextView classesText;
    @BindView(R.id.industry) TextView industryText;
    @BindView(R.id.brief) TextView briefText;
    @BindView(R.id.sex) RadioGroup sexGroup;
    @BindView(R.id.btnMan) RadioButton manRadio;
    @BindView(R.id.btnWoman) RadioButton womanRadio;
    @BindView(R.id.head) CircleImageView headView;

    public static PersonProfilesFragment newInstance() {
        return new PersonProfilesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.person_profiles_fragment, container, false);
        // Binds the @BindView fields and @OnClick methods to this view, so it must run before any
        // of them is used.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so the toolbar's home arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        mViewModel = ViewModelProviders.of(this).get(PersonProfilesViewModel.class);

        // The cast expects the host to be a BaseActivity.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbarTitle.setText("个人资料");
        toolbarTitle.getPaint().setFakeBoldText(true);

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (userInfoBean != null) {
                    // The man button maps to 1 and any other checked id to 2; setChecked in
                    // showUserInfo also fires this and rewrites the same value.
                    userInfoBean.setGender(checkedId == R.id.btnMan ? 1 : 2);
                }
            }
        });

        // The profile comes from the local cache when it holds it, else from the server.
        mViewModel.getUserRepository().userInfoIsOk().observe(getViewLifecycleOwner(), bean -> {
            // Each new value replaces the bean being edited, so unsaved edits are lost when
            // another value arrives.
            userInfoBean = bean;
            showUserInfo();
        });
        mViewModel.getUserRepository().getUserinfo(ToolUtil.GetLocalAccount(), true);
    }

    private void showUserInfo() {
        GlideHelper.setImgSrcUrlWithRefererHeader(userInfoBean.getAvatar(), headView);
        nicknameText.setText(userInfoBean.getNickname());
        sloganText.setText(userInfoBean.getBio());
        birthdayText.setText(userInfoBean.getBirthday());
        addressText.setText(userInfoBean.getAddress());
        classesText.setText(userInfoBean.getSchool());
        industryText.setText(userInfoBean.getTrade());
        briefText.setText(userInfoBean.getIntro());
        if (userInfoBean.getGender() == 1) {
            manRadio.setChecked(true);
        } else if (userInfoBean.getGender() == 2) {
            womanRadio.setChecked(true);
        }
    }

    /**
     * Asks for a new text in a dialog; OK hands it to the setter and shows it.
     */
    private void editText(String title, TextView view, TextSetter setter) {
        if (userInfoBean == null) {
            return;
        }
        EditText editText = new EditText(getContext());
        // The field is prefilled with the shown text and the cursor placed at its end.
        editText.setText(view.getText());
        editText.setSelection(editText.getText().length());
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The text is trimmed; an empty result is still stored.
                    String text = editText.getText().toString().trim();
                    setter.set(text);
                    view.setText(text);
                })
                .show();
    }

    /**
     * Lets the single editText dialog write into whichever bean field a row owns.
     */
    private interface TextSetter {
        void set(String text);
    }

    @OnClick(R.id.nickname_layout)
    public void modifyNickname() {
        editText("昵称", nicknameText, text -> userInfoBean.setNickname(text));
    }

    @OnClick(R.id.slogan_layout)
    public void slogan() {
        editText("个性签名", sloganText, text -> userInfoBean.setBio(text));
    }

    @OnClick(R.id.birthday_layout)
    public void birthday() {
        if (userInfoBean == null) {
            return;
        }
        // The picker opens on today's date, not on the stored birthday.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(getContext(), (view, year, month, dayOfMonth) -> {
            // The picker's month counts from 0, so 1 is added: month 0 becomes "01", and day 5
            // becomes "05", each zero-padded to two digits.
            String date = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
            userInfoBean.setBirthday(date);
            birthdayText.setText(date);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @OnClick(R.id.address_layout)
    public void addredd() {
        editText("所在地", addressText, text -> userInfoBean.setAddress(text));
    }

    @OnClick(R.id.class_layout)
    public void school() {
        editText("学校", classesText, text -> userInfoBean.setSchool(text));
    }

    @OnClick(R.id.industry_layout)
    public void industry() {
        editText("行业", industryText, text -> userInfoBean.setTrade(text));
    }

    @OnClick(R.id.brief_layout)
    public void brief() {
        editText("个人简介", briefText, text -> userInfoBean.setIntro(text));
    }

    @OnClick(R.id.head_layout)
    public void headChange() {
        // Allows one JPEG or PNG; the result returns to onActivityResult under REQUEST_CODE_HEAD.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(false)
                .maxSelectable(1)
                .forResult(REQUEST_CODE_HEAD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, picks that return no data, and a profile that has not loaded
        // yet.
        if (requestCode != REQUEST_CODE_HEAD || data == null || userInfoBean == null) {
            return;
        }
        List<Uri> images = Matisse.obtainResult(data);
        // Uploads under the "avatar/" prefix; the new URL is kept only in the bean until save.
        mViewModel.getUploadOpt().uploadToQQCloud(getContext(), "avatar/", images, new OnUploadCloudListener() {
            @Override
            public void start() {
            }

            @Override
            public void success(String fileName) {
                String url = ToolUtil.addHttpPrefix(fileName);
                // The bean and the avatar view are changed only on the UI thread.
                getActivity().runOnUiThread(() -> {
                    userInfoBean.setAvatar(url);
                    GlideHelper.setImgSrcUrlWithRefererHeader(url, headView);
                });
            }

            @Override
            public void failed(String message) {
                getActivity().runOnUiThread(() ->
                        Toast.makeText(getContext(), "头像上传失败", Toast.LENGTH_SHORT).show());
            }
        });
    }

    @OnClick(R.id.save_layout)
    public void save() {
        if (userInfoBean == null) {
            return;
        }
        // Each tap adds a new observer to the LiveData returned for that update.
        mViewModel.getUserRepository().updateUserInfo(userInfoBean).observe(getViewLifecycleOwner(), ok -> {
            if (ok) {
                // Sticky, so subscribers that register after this page closes still receive the
                // saved profile.
                EventBus.getDefault().postSticky(new UserInfoEvent(userInfoBean));
                Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow closes the page without saving.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
