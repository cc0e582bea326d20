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

/**
 * A fragment (a ViewPager page) whose data loads only when it is first shown: lazyLoad() runs once
 * per created view, when the view exists and the page is visible. The layout (setContentView()) is
 * shown under LoadSir's loading page until the subclass calls loadService.showSuccess().
 */
public abstract class LazyFragment extends Fragment {
    protected View rootView;
    protected LoadService loadService;
    private boolean isLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(setContentView(), container, false);
        loadService = LoadSir.getDefault().register(rootView);
        isLoaded = false;
        return loadService.getLoadLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoaded = false;
    }

    private void tryLazyLoad() {
        if (!isLoaded && rootView != null && getUserVisibleHint()) {
            isLoaded = true;
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    protected abstract int setContentView();
}
