// Stand-in for com.previewlibrary.view.BasePhotoFragment (ZoomPreviewPicture library): one page of
// the preview, an image drawn by the app's IZoomMediaLoader with a spinner until it has loaded.
package com.previewlibrary.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class BasePhotoFragment extends Fragment {
    private static final String KEY_URL = "url";
    private static final String KEY_SINGLE_FLING = "isSingleFling";

    public static BasePhotoFragment newInstance(String url, boolean isSingleFling) {
        BasePhotoFragment fragment = new BasePhotoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_SINGLE_FLING, isSingleFling);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // A plain ImageView with FIT_CENTER holds the page image, so the image cannot be
        // pinch-zoomed in this stub, unlike the library, whose preview pages are zoomable.
        final ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar loading = new ProgressBar(inflater.getContext());
        root.addView(loading, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (requireArguments().getBoolean(KEY_SINGLE_FLING)) {
            root.setOnClickListener(v -> requireActivity().finish());
            image.setOnClickListener(v -> requireActivity().finish());
        }

        String url = requireArguments().getString(KEY_URL);
        MySimpleTarget target = new MySimpleTarget() {
            @Override
            public void onResourceReady() {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                loading.setVisibility(View.GONE);
                if (errorDrawable != null) {
                    image.setImageDrawable(errorDrawable);
                }
            }
        };
        if (url != null && url.toLowerCase().endsWith(".gif")) {
            ZoomMediaLoader.getInstance().getLoader().displayGifImage(this, url, image, target);
        } else {
            ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, image, target);
        }
        return root;
    }

    @Override
    public void onStop() {
        ZoomMediaLoader.getInstance().getLoader().onStop(this);
        super.onStop();
    }
}
