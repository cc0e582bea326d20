/*
 * Shows the signed-in user's profile page and keeps it current. init binds the views, wires the
 * in-place nickname editor and registers the observers; every onResume asks MeViewModel for the
 * user's own info, and its result LiveData fills the avatar, nickname, bio and four counters. The
 * nickname field switches between a read-only label and an editor: clicking its parent enables it,
 * and losing focus, which a touch on the root forces, disables it and sends a non-empty name to
 * the repository. Sticky UserInfoEvent posts refresh the avatar and bio, and the click handlers
 * open the related activities.
 */
package com.norrolix.suishi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.control.BaseFragment;
import com.norrolix.suishi.events.UserInfoEvent;
import com.norrolix.suishi.model.UserInfoBean;
import com.norrolix.suishi.module.user_center.ui.PurchaseCourseActivity;
import com.norrolix.suishi.ui.me.MeViewModel;
import com.norrolix.suishi.util.GlideHelper;
import com.norrolix.suishi.util.PreviewImage;
import com.norrolix.suishi.util.ThreadPoolUtil;
import com.norrolix.suishi.util.ToolUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Me extends BaseFragment {

    /**
     * Created in init. It holds the avatar URL that loadHead stores and previewHead reads, and it
     * exposes the user repository used for nickname updates.
     */
    private MeViewModel mViewModel;
    private ApplicationViewModel appModel;

    /**
     * These view fields are filled by ButterKnife.bind in init, so every handler below assumes
     * initialize has already run.
     */
    @BindView(R.id.head)
    ImageView headView;
    @BindView(R.id.nickname)
    EditText nicknameView;
    @BindView(R.id.slogan)
    TextView sloganView;
    @BindView(R.id.community_number)
    TextView communityNumber;
    @BindView(R.id.collects_number)
    TextView collectNumber;
    @BindView(R.id.follows_number)
    TextView followsNumber;
    @BindView(R.id.fans_number)
    TextView fansNumber;

    /**
     * The order of steps matters. Views are bound before listeners are attached to them, and the
     * view model exists before observes subscribes to its LiveData.
     */
    private void init(){
        ButterKnife.bind(this,rootView);
        mViewModel = ViewModelProviders.of(this).get(MeViewModel.class);
        // Registration comes after binding because a sticky UserInfoEvent that was already posted
        // is delivered to updatePersonInfo during this call on the main thread, and that method
        // writes to headView and sloganView.
        EventBus.getDefault().register(this);
        ApplicationViewModel model = ViewModelProviders.of(this).get(ApplicationViewModel.class);

        // Making the root focusable on touch, ahead of its children, pulls focus away from the
        // nickname field, which fires its focus listener and commits the edit.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                ((ViewGroup) rootView).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                rootView.requestFocus(); //获取焦点 光标出现
                // Returning false leaves the event unconsumed, so the root's normal touch handling
                // still runs after focus has moved.
                return false;
            }
        });

        nicknameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The isEnabled check limits the commit to one run per edit session. The field is
                // disabled right here, so a later focus loss while it is read-only does nothing
                // and sends no second update.
                if (!hasFocus && nicknameView.isEnabled()) {
                    nicknameView.setMinWidth(ToolUtil.dip2px(getContext(),30));
                    nicknameView.setBackground(null);  //输入框变为普通框
                    nicknameView.setEnabled(false);   //输入框里面的字体变为灰色，不可点击
                    String nickname = nicknameView.getText().toString();
                    // An empty name still restores the read-only look, but nothing is sent and the
                    // cached bean keeps the old name.
                    if(!nickname.isEmpty()){
                        LiveData<Boolean> result = mViewModel.getUserRepository().updateNickname(nickname);
                        // The fragment is the lifecycle owner, so the callback runs only while the
                        // fragment is started and is removed when the fragment is destroyed.
                        result.observe(Me.this, new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean flag) {
                                if(!flag){
                                    Toast.makeText(getContext(),"更新昵称失败",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The shared in-memory bean is updated first, so the copy written
                                // to the repository below already carries the new name.
                                MyApplication.getUserInfoBean().setNickname(nickname);
                                Toast.makeText(getContext(),"更新昵称成功",Toast.LENGTH_SHORT).show();
                                final UserInfoBean userInfoBean = MyApplication.getUserInfoBean();

                                // 延迟10ms在其他线程中把用户信息同步到仓库。
                                ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mViewModel.getUserRepository().setUserInfo(userInfoBean);
                                    }
                                },10);
                            }
                        });
                    }
                }
            }
        });


        ((View) nicknameView.getParent()).setOnClickListener(v -> nicknameModify());

        observes();

        questsData();
    }


    /**
     * Every emission rewrites all profile widgets from the bean, including nicknameView. A result
     * that arrives while the user is typing therefore replaces the typed text.
     */
    public void observes(){
        // 用户信息请求成功之后的观察者。
        mViewModel.getUserInfoIsOk().observe(this, new Observer<UserInfoBean>() {
            @Override
            public void onChanged(UserInfoBean userInfoBean) {
                // 头像地址。
                loadHead(userInfoBean.getAvatar());
                // 昵称
                nicknameView.setText(userInfoBean.getNickname());
                // 个性签名
                String bio = userInfoBean.getBio();
                // Null and empty bios both get the placeholder here, whereas updatePersonInfo
                // writes the event's bio as it is.
                if(bio == null || bio.isEmpty()){
                    bio = "暂没有签名";
                }
                sloganView.setText(bio);
                // 设置动态数数量。
                communityNumber.setText(Integer.toString(userInfoBean.getFocus()));
                // 设置收藏数量。
                collectNumber.setText(Integer.toString(userInfoBean.getCollect()));
                // 设置我的关注数量。
                followsNumber.setText(Integer.toString(userInfoBean.getFollow()));
                // 设置我的粉丝数量。
                fansNumber.setText(Integer.toString(userInfoBean.getFans()));
                // 从LoadSir请求失败的页面恢复成功页面
                loadService.showSuccess();
            }
        });
    }


    /**
     * Joins the two strings and sets only the second part to 10 dp, because the true flag means
     * density-independent pixels. The span is both applied to view and returned. For example,
     * first "12" and second "条" give "12条" with the span covering indices 2 to 3.
     * INCLUSIVE_INCLUSIVE makes text inserted at either edge of that range also take the small
     * size.
     */
    public Spannable setMuliTextWord(String first, String second, TextView view){
        int index = first.length();
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        int end = sb.length();
        SpannableStringBuilder msp = new SpannableStringBuilder(sb);
        AbsoluteSizeSpan absSpan = new AbsoluteSizeSpan(10,true);
        msp.setSpan(absSpan,index,end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(msp);
        return msp;
    }

    /**
     * The URL is saved before loading so that previewHead later opens the same avatar that is
     * shown here.
     */
    public void loadHead(String headUrl){
        mViewModel.setHeadUrl(headUrl);
        GlideHelper.setRoundImgUrlWithRefererHeader(headUrl, headView, 4);
    }

    public void questsData(){}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Re-queries the user's own info each time the page becomes visible, so returning from the
     * launched activities shows the latest data.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in init. Without it, the bus would keep this fragment and
        // call updatePersonInfo on views that no longer exist.
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected int setContentView() {
        return R.layout.me_fragment;
    }

    @Override
    protected void initialize() {
        init();
    }

    @Override
    public void updateData() {
        super.updateData();

        // 获取本人得用户信息。
        mViewModel.queryUserSelfInfo();
    }

    /**
     * Because the subscription is sticky, the last UserInfoEvent posted before registration is
     * still delivered. Only the avatar and bio are refreshed from the event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updatePersonInfo(UserInfoEvent event){
        loadHead(event.getUserInfo().getAvatar());
        sloganView.setText(event.getUserInfo().getBio());
    }

    @OnClick(R.id.community_layout)
    public void onCommuityClick(){
        Intent intent = new Intent(getActivity(), CommunityActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.collects_layout)
    public void onCollectClick(){
        Intent intent = new Intent(getActivity(), MyCollectActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.follows_layout)
    public void onFollowsClick(){
        Intent intent = new Intent(getActivity(), MyFollowActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.fans_layout)
    public void onFansClick(){
        Intent intent = new Intent(getActivity(), FansActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.modify)
    public void onPersonProfiles(){
        Intent intent = new Intent(getActivity(), PersonProfilesActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.setting)
    public void onSetting(){
        Intent intent = new Intent(getActivity(), MeSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.head)
    public void previewHead(){
        PreviewImage previewImage = new PreviewImage(getActivity(),null);
        previewImage.previewSinglePicture(mViewModel.getHeadUrl());
    }

    @OnClick(R.id.fp_layout)
    public void toFootprint(){
        Intent intent = new Intent(getActivity(), FootprintActivity.class);
        intent.putExtra("account","");
        startActivity(intent);
    }

    @OnClick(R.id.course_layout)
    public void toPurchaseCourse(){
        Intent intent = new Intent(getActivity(), PurchaseCourseActivity.class);
        startActivity(intent);
    }

    /**
     * Turns the label into an editor by enabling it, adding the underline background and widening
     * it to 200 dp. It then focuses the field and puts the cursor after the last character.
     * Enabling comes before requestFocus because a disabled view cannot take focus. The focus
     * listener in init reverses these steps and shrinks the field to 30 dp.
     */
    public void nicknameModify(){
        String nickname = nicknameView.getText().toString();
        nicknameView.setEnabled(true);  //输入框里面的字体变为白色，可点击
        nicknameView.setBackgroundResource(R.drawable.gray_edit_style);  //输入框有底线
        nicknameView.setMinWidth(ToolUtil.dip2px(getContext(),200));
        nicknameView.setFocusable(true);
        nicknameView.setFocusableInTouchMode(true);
        nicknameView.requestFocus(); //获取焦点 光标出现
        nicknameView.setSelection(nickname.length());
    }
}
