/*
 * Lets a newly set-up account enter a nickname and a bio. onActivityCreated binds the widgets, and
 * savePersonalInfo sends both texts to UserRepository.updateUserInfo and observes the returned
 * LiveData on the view's lifecycle. A true answer replaces the container with MyOwnLabelFragment
 * on the back stack, and false shows a toast.
 */
package com.norrolix.suishi.ui.setting_info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.norrolix.suishi.R;
import com.norrolix.suishi.Repositorys.UserRepository;

/**
 * Saves the nickname and bio of the new account, then moves on to the label picker.
 */
public class PersonalInfoFragment extends Fragment {

    private View view;
    private EditText nicknameEdit;
    private EditText bioEdit;

    public static PersonalInfoFragment newInstance() {
        return new PersonalInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated looks its widgets up in it later.
        view = inflater.inflate(R.layout.fragment_personal_info, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView titleText = view.findViewById(R.id.toolbar_title);
        titleText.setText("个人信息");
        titleText.getPaint().setFakeBoldText(true);
        nicknameEdit = view.findViewById(R.id.nickname_edit);
        bioEdit = view.findViewById(R.id.bio_edit);
        Button saveButton = view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePersonalInfo();
            }
        });
    }

    private void savePersonalInfo() {
        // Both texts are sent exactly as typed, even when empty; this code checks neither of them.
        String nickname = nicknameEdit.getText().toString();
        String bio = bioEdit.getText().toString();
        // Observing with getViewLifecycleOwner ends the observation when the view is destroyed, so
        // an answer that arrives after the user has left does not navigate.
        UserRepository.getInstance().updateUserInfo(nickname, bio).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ok) {
                if (ok) {
                    // Put on the back stack so that Back returns to this form.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .addToBackStack("my_own_label_fragment")
                            .replace(R.id.container, MyOwnLabelFragment.newInstance(null, null))
                            .commit();
                } else {
                    Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
