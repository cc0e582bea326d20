/*
 * A chooser screen that offers the post, topic or activity form, or a close button.
 * onActivityCreated gets a PublicationViewModel, bolds the four text buttons and attaches their
 * listeners. Each choice replaces the R.id.publish container with the matching fragment and adds
 * the step to the back stack, so Back returns here. Views are looked up through the host activity,
 * so these ids must be reachable from the activity's view hierarchy.
 */
package com.norrolix.suishi.ui.publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.ToolUtil;

public class PublicationFragment extends Fragment {

    public static PublicationFragment newInstance() {
        return new PublicationFragment();
    }

    private PublicationViewModel mViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.publication_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders.of(this) scopes the model to this fragment, not to the activity.
        mViewModel = ViewModelProviders.of(this).get(PublicationViewModel.class);

        // onActivityCreated runs after onCreateView, so this fragment's layout is already attached
        // and the activity-wide lookup can find its views.
        TextView post = getActivity().findViewById(R.id.post);
        // setFakeBoldText draws a synthetic bold without needing a bold typeface.
        post.getPaint().setFakeBoldText(true);
        TextView topic = getActivity().findViewById(R.id.topic);
        topic.getPaint().setFakeBoldText(true);
        TextView activity = getActivity().findViewById(R.id.activity);
        activity.getPaint().setFakeBoldText(true);
        // 关闭界面按钮
        TextView close = getActivity().findViewById(R.id.close);
        close.getPaint().setFakeBoldText(true);
        close.setOnClickListener(closeClick);

        // 绑定按钮事件处理
        post.setOnClickListener(postClick);
        topic.setOnClickListener(topicClick);
        activity.setOnClickListener(activityClick);

        // 隐藏键盘
        ToolUtil.HideSoftKey(getActivity());
    }

    private View.OnClickListener postClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The back-stack entry is named, so Back undoes the replace and brings the chooser
            // back, and popBackStack can target that entry by name.
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("publish_post").replace(R.id.publish, PublishPostFragment.newInstance()).commit();
        }
    };

    private View.OnClickListener topicClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("publish_topic").replace(R.id.publish, PublishTopicFragment.newInstance()).commit();
        }
    };

    private View.OnClickListener activityClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("publish_activity").replace(R.id.publish, PublishActivityFragment.newInstance()).commit();
        }
    };

    private View.OnClickListener closeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // finish closes the whole host activity, not only this fragment.
            getActivity().finish();
        }
    };

}
