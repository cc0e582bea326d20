/*
 * Creates one UploadOpt and one UserRepository in the constructor and hands them out through
 * getters. Because they live in a ViewModel, they last as long as the ViewModel rather than a
 * single fragment view.
 */
package com.norrolix.suishi.ui.personprofiles;

import androidx.lifecycle.ViewModel;

import com.norrolix.suishi.Repositorys.UploadOpt;
import com.norrolix.suishi.Repositorys.UserRepository;

/**
 * @file: PersonProfilesViewModel.java
 * @brief: PersonProfilesFragment数据部分
 */
public class PersonProfilesViewModel extends ViewModel {
    private UploadOpt uploadOpt;
    private UserRepository userRepository;

    public PersonProfilesViewModel() {
        uploadOpt = new UploadOpt();
        userRepository = new UserRepository();
    }

    public UploadOpt getUploadOpt() {
        return uploadOpt;
    }

    public UserRepository getUserRepository() {
        return userRepository;
    }
}
