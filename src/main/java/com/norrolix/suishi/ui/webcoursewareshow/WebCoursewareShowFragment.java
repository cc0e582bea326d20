/*
 * Shows one courseware page in a WebView. How far the reader got (the part of the loaded page
 * scrolled into view, a page that fits on the screen counting as read) is reported when the page
 * is left, never lower than the progress it was opened with; the reply posts a StudyRecordEvent
 * so the course lists reload.
 */
package com.norrolix.suishi.ui.webcoursewareshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.norrolix.suishi.R;
import com.norrolix.suishi.Repositorys.StudyRepository;
import com.norrolix.suishi.events.StudyRecordEvent;
import com.norrolix.suishi.model.LearnSituation;
import com.norrolix.suishi.util.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class WebCoursewareShowFragment extends Fragment {

    /**
     * Read from the arguments in onCreateView. mProgress starts at the progress passed in and then
     * rises to each higher reading that is reported.
     */
    private String mCourse;
    private String mLesson;
    private String mUrl;
    private float mProgress;

    private WebView webView;
    /**
     * Set by onPageFinished; until then readProgress returns 0, so leaving before the page loads
     * reports nothing.
     */
    private boolean pageLoaded;

    /**
     * progress is compared with readProgress's fraction from 0 to 1, so a caller passing 1 means
     * that nothing more is ever reported.
     */
    public static WebCoursewareShowFragment newInstance(String course, String lesson, String url, float progress) {
        WebCoursewareShowFragment fragment = new WebCoursewareShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("course", course);
        bundle.putString("lesson", lesson);
        bundle.putString("url", url);
        bundle.putFloat("progress", progress);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.web_courseware_show_fragment, container, false);
        Bundle bundle = getArguments();
        mCourse = bundle.getString("course");
        mLesson = bundle.getString("lesson");
        mUrl = bundle.getString("url");
        mProgress = bundle.getFloat("progress");

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Navigation finishes the whole activity rather than popping this fragment; onPause still
        // runs, so the progress is reported.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
        ((TextView) rootView.findViewById(R.id.toolbar_title)).setText(mLesson);

        webView = rootView.findViewById(R.id.courseware);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
            }
        });
        webView.loadUrl(mUrl);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        float seen = readProgress();
        // Only a higher reading is sent: opened at 0.6, a reading of 0.4 sends nothing, while 0.8
        // sends 0.8 and becomes the floor for later pauses.
        if (seen > mProgress) {
            mProgress = seen;
            // The answer may come after this page is gone; it reloads the course lists.
            StudyRepository studyRepository = new StudyRepository();
            // observeForever is used because the answer may outlive this fragment; the observer
            // removes itself from getLearnSituation's LiveData on its first value, so each update
            // posts one event.
            studyRepository.getLearnSituation().observeForever(new Observer<LearnSituation>() {
                @Override
                public void onChanged(LearnSituation learnSituation) {
                    studyRepository.getLearnSituation().removeObserver(this);
                    EventBus.getDefault().post(new StudyRecordEvent());
                }
            });
            studyRepository.updateCourseLearnSituation(mCourse, mLesson, mProgress);
        }
    }

    private float readProgress() {
        if (!pageLoaded) {
            return 0f;
        }
        // getContentHeight is in CSS pixels; multiplying by getScale puts it in the same view
        // pixels as getHeight and getScrollY.
        float contentHeight = webView.getContentHeight() * webView.getScale();
        if (contentHeight <= webView.getHeight()) {
            return 1f;
        }
        // The bottom edge of the visible part over the content height; e.g. content 3000, view
        // 1000, scrolled 500 gives (500 + 1000) / 3000 = 0.5, and min caps any overshoot at 1.
        return Math.min(1f, (webView.getScrollY() + webView.getHeight()) / contentHeight);
    }
}
