/*
 * Turns the join and exit taps on CommunityRepAdapter's rows into requests through the given view
 * model, using the account the view model holds at the moment of the tap. It also observes the
 * view model's join and exit results for the fragment's lifecycle and shows a toast when a
 * result's data is anything other than 1.
 */
package com.norrolix.suishi.ui.discovercommunityrepertory;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norrolix.suishi.interfaces.OnCommunityClickListener;
import com.norrolix.suishi.model.CommunityRepBean;
import com.norrolix.suishi.ui.communityrepertory.CommunityRepAdapter;

import java.util.List;

/**
 * 搜索到的圈子列表适配器: the rows of CommunityRepAdapter, whose join/exit taps go to the view
 * model; a refused request shows a toast.
 */
public class CommunityResultAdapter extends CommunityRepAdapter {

    public CommunityResultAdapter(List<CommunityRepBean> communityRepBeanList, DiscoverCommunityRepertoryViewModel mViewModel, Fragment fragment) {
        super(communityRepBeanList);
        setOnCommunityClickListener(new OnCommunityClickListener() {
            @Override
            public void joinCommunityEvent(String communityName, int pos) {
                mViewModel.joinCommunity(communityName, mViewModel.getAccount());
            }

            @Override
            public void exitCommunityEvent(String communityName, int pos) {
                mViewModel.exitCommunity(communityName, mViewModel.getAccount());
            }
        });
        // Only a refusal gives feedback here; a result whose data is 1 changes nothing on screen.
        mViewModel.getJoinCommunityResult().observe(fragment, result -> {
            if (result.getData() != 1) {
                Toast.makeText(fragment.getContext(), "加入圈子失败", Toast.LENGTH_SHORT).show();
            }
        });
        mViewModel.getExitCommunityResult().observe(fragment, result -> {
            if (result.getData() != 1) {
                Toast.makeText(fragment.getContext(), "取消加入圈子失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
