/*
 * Shows another user's profile page: the account passed in the arguments goes to a view model,
 * which fetches that user's info and publishes it through LiveData. observes() turns the result
 * into the avatar, name, bio, follow button and four counter labels. onActivityCreated runs its
 * steps in order: it stores the account, installs the toolbar, places a footprint list for the
 * same account, registers the observer and only then requests the data. The counter labels and the
 * letter button open other screens with the account as an extra. The follow button toggles the
 * relation through the repository and updates the view model flag and the button text when the
 * call reports success.
 */
package com.norrolix.suishi.ui.personal_homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrolix.suishi.ChatActivity;
import com.norrolix.suishi.CommunityActivity;
import com.norrolix.suishi.FansActivity;
import com.norrolix.suishi.MyCollectActivity;
import com.norrolix.suishi.MyFollowActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.BaseFragment;
import com.norrolix.suishi.model.UserInfoBean;
import com.norrolix.suishi.ui.me.FootprintFragment;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.GlideHelper;

public class PersonalHomePageFragment extends BaseFragment {

    /**
     * Button labels that follower() swaps once the repository confirms a follow or an unfollow.
     */
    private static final String FOLLOW_TEXT = "+ 关注";
    private static final String FOLLOWED_TEXT = "已关注";
    /**
     * Holds the account, avatar URL, nickname and follow flag that the click handlers read after
     * the user info arrives.
     */
    private PersonalHomePageViewModel mViewModel;

    @BindView(R.id.community)
    TextView communityView;
    @BindView(R.id.collects)
    TextView collectView;
    @BindView(R.id.follows)
    TextView followsView;
    @BindView(R.id.fans)
    TextView fansView;

    @BindView(R.id.follower)
    Button followerView;

    @BindView(R.id.head)
    ImageView headView;
    @BindView(R.id.nickname)
    TextView nicknameView;
    @BindView(R.id.slogan)
    TextView sloganView;

    /**
     * Stores the account under "account", the key onActivityCreated reads back.
     */
    public static PersonalHomePageFragment newInstance(String otherAccount, boolean isFollower) {
        PersonalHomePageFragment fragment = new PersonalHomePageFragment();
        Bundle args = new Bundle();
        args.putString("account", otherAccount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected int setContentView() {
        return R.layout.personal_home_page_fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to this fragment, so the same view model instance survives configuration changes
        // while the fragment lives.
        mViewModel = ViewModelProviders.of(this).get(PersonalHomePageViewModel.class);
        String otherAccount = getArguments().getString("account");
        // The account must be set before getUserInfo() and before any click handler reads it.
        mViewModel.setAccount(otherAccount);

        BaseActivity baseActivity = ((BaseActivity)getActivity());
        // The toolbar comes from this fragment's own layout and is installed on the hosting
        // activity, which is why the options menu is enabled above.
        baseActivity.setSupportActionBar(rootView.findViewById(R.id.toolbar));
        ActionBar actionBar = baseActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // replace means a repeated call swaps the footprint list in foot_container rather than
        // stacking another one on top.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.foot_container, FootprintFragment.newInstance(otherAccount))
                .commit();
        // The observer is registered first, so the views are filled as soon as getUserInfo
        // publishes a bean.
        observes();
        mViewModel.getUserInfo();
    }

    /* 将 num 部分以 10dp 字号显示在 keyword 之后 */
    public Spannable setMuliTextWord(String keyword, String num){
        // For keyword "关注" and num "7" the text is "关注7" and the span covers index 2 to 3, so only
        // the number changes size.
        String key = keyword + num;
        Spannable word = new SpannableString(key);
        // dip=true sizes the number at 10dp while the keyword keeps the TextView's own size;
        // EXCLUSIVE_INCLUSIVE lets text appended at the end take the same size.
        word.setSpan(new AbsoluteSizeSpan(10,true),
                keyword.length(), key.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return word;
    }
    /*用Glide将url加载成 image */
    public void loadHead(String url) {
        // Passes 4.0f as the rounding value to GlideHelper, which loads url into headView.
        GlideHelper.setRoundImgUrlWithRefererHeader(url, headView,
                4.0f);

    }

    public void observes() {
        mViewModel.userInfoIsOk().observe(this, new Observer<UserInfoBean>() {
            @Override
            public void onChanged(@Nullable UserInfoBean userInfoBean) {

                loadHead(userInfoBean.getAvatar());
                nicknameView.setText(userInfoBean.getNickname());
                sloganView.setText(userInfoBean.getBio());
                // Cached in the view model so letter() can hand them to the chat screen without
                // fetching them again.
                mViewModel.setHeadUrl(userInfoBean.getAvatar());
                mViewModel.setNickname(userInfoBean.getNickname());
                // Only relation 1 switches the button to the followed label; any other value
                // leaves its text as it was.
                mViewModel.setFollow(userInfoBean.getRelation() == 1);
                if (mViewModel.isFollow()) {
                    followerView.setText(FOLLOWED_TEXT);
                }

                // Each counter pairs a fixed label with its count at the smaller size, e.g. focus
                // 12 gives "圈子12".
                communityView.setText(setMuliTextWord("圈子", Integer.toString(userInfoBean.getFocus())));
                collectView.setText(setMuliTextWord("收藏", Integer.toString(userInfoBean.getCollect())));
                followsView.setText(setMuliTextWord("关注", Integer.toString(userInfoBean.getFollow())));
                fansView.setText(setMuliTextWord("粉丝", Integer.toString(userInfoBean.getFans())));

                // Called only after every field above has been filled from the bean.
                loadService.showSuccess();
            }
        });
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onActivityCreated arrives as android.R.id.home and closes the
        // whole activity, not just this fragment.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @OnClick(R.id.community)
    public void onCommuityClick(){
        Intent intent = new Intent(getActivity(), CommunityActivity.class);
        // Each of the four counter handlers passes the profile's account as "otherAccount" so the
        // opened screen can load data for that account.
        intent.putExtra("otherAccount", mViewModel.getAccount());
        startActivity(intent);
    }


    @OnClick(R.id.collects)
    public void onCollectClick(){
        Intent intent = new Intent(getActivity(), MyCollectActivity.class);
        intent.putExtra("otherAccount", mViewModel.getAccount());
        startActivity(intent);
    }


    @OnClick(R.id.follows)
    public void onFollowsClick(){
        Intent intent = new Intent(getActivity(), MyFollowActivity.class);
        intent.putExtra("otherAccount", mViewModel.getAccount());
        startActivity(intent);
    }


    @OnClick(R.id.fans)
    public void onFansClick(){
        Intent intent = new Intent(getActivity(), FansActivity.class);
        intent.putExtra("otherAccount", mViewModel.getAccount());
        startActivity(intent);
    }


    @OnClick(R.id.follower)
    public void follower() {
        String account = mViewModel.getAccount();
        // The current flag picks the action, and each click observes a fresh LiveData from the
        // repository.
        if (mViewModel.isFollow()) { // 执行取消关注操作
            mViewModel.getRepository().unfollowUser(account).observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean res) {
                    // Only a true result flips the flag and the label; a false result leaves both
                    // unchanged, so the next click tries the same action again.
                    if (res) {
                        followerView.setText(FOLLOW_TEXT);
                        mViewModel.setFollow(false);
                    }
                }
            });
        } else {
            mViewModel.getRepository().followUser(account).observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean res) {
                    if (res) {
                        mViewModel.setFollow(true);
                        followerView.setText(FOLLOWED_TEXT);
                    }
                }
            });
        }
    }

    @OnClick(R.id.letter)
    public void letter() {
        // Passes the profile's account as "sender" together with the avatar URL and nickname that
        // observes() stored in the view model.
        Intent intent = new Intent(getContext(), ChatActivity.class);
        intent.putExtra("sender", mViewModel.getAccount());
        intent.putExtra("headUrl", mViewModel.getHeadUrl());
        intent.putExtra("nickName", mViewModel.getNickname());
        startActivity(intent);
    }



}
