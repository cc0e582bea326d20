package com.norrolix.suishi.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import butterknife.ButterKnife;

/**
 * A fragment whose layout (setContentView()) is bound with ButterKnife and shown under LoadSir's
 * loading page until the subclass calls loadService.showSuccess(). initialize() runs once per
 * created view, after the binding.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected LoadService loadService;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(setContentView(), container, false);
        ButterKnife.bind(this, rootView);
        loadService = LoadSir.getDefault().register(rootView);
        initialize();
        return loadService.getLoadLayout();
    }

    protected abstract int setContentView();

    protected abstract void initialize();

    /** Reloads the page's data; pages that show server data override it. */
    public void updateData() {
    }
}
