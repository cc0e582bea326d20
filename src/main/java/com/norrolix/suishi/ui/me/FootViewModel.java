/*
 * Keeps one PersonalCentralRepository for as long as this ViewModel lives, so the fragment gets
 * the same repository instance back when it is recreated.
 */
package com.norrolix.suishi.ui.me;

import androidx.lifecycle.ViewModel;

import com.norrolix.suishi.Repositorys.PersonalCentralRepository;

public class FootViewModel extends ViewModel {
    private PersonalCentralRepository personalCentralRepository;

    public FootViewModel() {
        personalCentralRepository = new PersonalCentralRepository();
    }


    public PersonalCentralRepository getPersonalCentralRepository() {
        return personalCentralRepository;
    }

}
