/*
 * Shows the replies to one comment in a bottom sheet stretched to full screen, and lets the user
 * reply to that comment or answer one of the listed replies. Replies arrive one by one from
 * DetailsViewModel.getReplyListData and are appended to commentList, which the adapter shares. A
 * published reply goes to the top of the list at once and is sent with sendComment without waiting
 * for the server. setmViewModel must be called before getReplyList, and getReplyList supplies the
 * id that later sends use.
 */
package com.norrolix.suishi.ui.details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import callback.OnItemClickListener;
import callback.ReplyResult;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FullScreenReplyDialog extends BottomSheetDialog implements OnItemClickListener {
    private Context context;
    private String id;
    private DetailsViewModel mViewModel;
    private List<CommentDetailBean> commentList;
    private DetailsSheetAdapter adapter;
    private TextView commentView;
    /**
     * Bound by ButterKnife in initContent; drawLeftButtonSize uses it right after binding.
     */
    @BindView(R.id.like_number)
    TextView likeNumberView;
    private BottomSheetDialog bottomSheetDialog;
    private String selfNickName;      // 用户的昵称
    private Handler mHandler = new Handler();
    // 折叠的高度
    private int peekValue;

    /**
     * Must run before getReplyList or any publish, since both call into mViewModel; selfNickName
     * is the author shown on replies added locally.
     */
    public void setmViewModel(DetailsViewModel mViewModel, String selfNickName) {
        this.mViewModel = mViewModel;
        this.selfNickName = selfNickName;
    }

    public FullScreenReplyDialog(@NonNull Context context) {
        super(context);
        initContent(context);
    }

    private View.OnClickListener onCloseSheetListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    @Override
    public void show() {
        super.show();
        // Stretches the sheet to full height and opens it fully. With the peek height at 0 there
        // is no half-open state, so a downward drag collapses it, and listenerBehavior turns that
        // into dismiss.
        FrameLayout bottomSheet = getWindow().getDecorView()
                .findViewById(R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // 手动将其展开全屏
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            // 折叠高度
            peekValue = behavior.getPeekHeight();
            // The old peek height is kept in peekValue so it can be restored on collapse.
            behavior.setPeekHeight(0);
        }
    }

    /**
     * Called from initContent after setContentView, so the sheet container can be looked up; if it
     * is not found, no drag listener is set and collapsing does not dismiss.
     */
    private void listenerBehavior() {
        FrameLayout bottomSheet = getWindow().getDecorView()
                .findViewById(R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

            // 监听拖动状态
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Restoring the peek height before dismiss lets the next show save the real
                    // value instead of 0.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        // 恢复原来高度
                        behavior.setPeekHeight(peekValue);
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
        }
    }

    /**
     * commentView is looked up in initContent, so this works any time after construction.
     */
    public void setCommentContext(String context) {
        commentView.setText(context);
    }

    /**
     * Draws resId at the left of view, width by height dp converted to pixels;
     * setCompoundDrawables needs bounds, so they are set first.
     */
    private void drawLeftButtonSize(Context context, TextView view, int resId, int width, int height) {
        Drawable drawable = MyApplication.GetContext().getResources().getDrawable(resId);
        /// 设置图片宽高
        drawable.setBounds(0, 0, DensityUtils.dp2px(context, width),
                DensityUtils.dp2px(context, height));
        /// 设置左边按钮
        view.setCompoundDrawables(drawable, null, null, null);
    }

    private void initContent(Context context) {
        this.context = context;
        View bottomSheetView = View.inflate(context, R.layout.reply_details_sheet, null);
        // Binding comes before drawLeftButtonSize, which needs likeNumberView.
        ButterKnife.bind(this, bottomSheetView);
        commentView = bottomSheetView.findViewById(R.id.comment);
        RecyclerView recyclerView = bottomSheetView
                .findViewById(R.id.comment_recyclerview);
        this.commentList = new ArrayList<>();
        // The adapter holds this same list object, so each later change goes through commentList
        // plus a notify call.
        adapter = new DetailsSheetAdapter(this.commentList);
        // Item clicks come back to onItemClick, which opens a reply to that item.
        adapter.setOnItemClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(bottomSheetView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        ImageView closeBtn = bottomSheetView.findViewById(R.id.close);
        closeBtn.setOnClickListener(onCloseSheetListener);

        // 回复
        EditText sendBtn = bottomSheetView.findViewById(R.id.send_comment);
        // With focus disabled the field never raises the keyboard itself; a tap opens the separate
        // comment dialog.
        sendBtn.setFocusable(false);
        sendBtn.setFocusableInTouchMode(false);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentDialog();
            }
        });
        setContentView(bottomSheetView);

        drawLeftButtonSize(getContext(), likeNumberView, R.mipmap.like, 15, 15);
        listenerBehavior();
    }

    /**
     * Appends at the end and redraws the whole list.
     */
    public void addReplyComment(CommentDetailBean comment) {
        this.commentList.add(comment);
        this.adapter.notifyDataSetChanged();
    }

    public void setCommentList(List<CommentDetailBean> replyList) {
        // The adapter keeps the list it was built with, so the replies go into that list.
        this.commentList.clear();
        this.commentList.addAll(replyList);
        this.adapter.notifyDataSetChanged();
    }

    public void replyOtherComment(int position) {
        View bottomSheetView = View.inflate(getContext(), R.layout.comment_dialog, null);
        final EditText et_comment = bottomSheetView.findViewById(R.id.comment_edit);
        et_comment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_comment.setHorizontallyScrolling(false);
        final String nickname = this.commentList.get(position).getNickName();
        final String comment = this.commentList.get(position).getContent();
        et_comment.setHint("回复 " + nickname + " 的评论:");
        bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetEdit);
        bottomSheetDialog.setContentView(bottomSheetView);

        bottomSheetView.findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment_text = et_comment.getText().toString().trim();
                if (!TextUtils.isEmpty(comment_text)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(comment_text);
                    stringBuilder.append("//");
                    stringBuilder.append("<font color='#e88565'>");
                    stringBuilder.append("@");
                    stringBuilder.append(TextUtils.htmlEncode(nickname));
                    stringBuilder.append("</font>");
                    stringBuilder.append(": ");
                    stringBuilder.append(comment);
                    // Here the text is sent before the local copy is added; both paths use the id
                    // given to getReplyList.
                    mViewModel.sendComment(id, stringBuilder.toString());
                    // An empty nickname is replaced by a fixed name and stored in selfNickName, so
                    // later replies reuse it.
                    if (selfNickName == null || selfNickName.isEmpty())
                        selfNickName = "匿名者";
                    // The local reply goes to index 0 with fixed date text; nothing here replaces
                    // it with the server's copy.
                    CommentDetailBean comment = new CommentDetailBean(selfNickName, stringBuilder.toString(), "刚刚");
                    FullScreenReplyDialog.this.commentList.add(0, comment);
                    FullScreenReplyDialog.this.adapter.notifyDataSetChanged();
                    bottomSheetDialog.dismiss();
                }
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Opens an input sheet for a plain reply; input that is blank after trimming does nothing and
     * leaves the sheet open.
     */
    private void showCommentDialog() {
        View bottomSheetView = View.inflate(context, R.layout.comment_dialog, null);
        final EditText et_comment = bottomSheetView.findViewById(R.id.comment_edit);
        et_comment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_comment.setHorizontallyScrolling(false);
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetEdit);
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetView.findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment_text = et_comment.getText().toString().trim();
                if (!TextUtils.isEmpty(comment_text)) {
                    if (selfNickName == null || selfNickName.isEmpty())
                        selfNickName = "匿名者";
                    // 界面构建一个新的评论
                    CommentDetailBean comment = new CommentDetailBean(selfNickName, comment_text, "刚刚");
                    FullScreenReplyDialog.this.commentList.add(0, comment);
                    FullScreenReplyDialog.this.adapter.notifyDataSetChanged();
                    // 发送到网络
                    mViewModel.sendComment(id, comment_text);
                    bottomSheetDialog.dismiss();
                }
            }
        });
        bottomSheetDialog.show();
    }

    // 加载评论列表
    public void getReplyList(String id) {
        // Kept for the sends made from this dialog.
        this.id = id;
        this.mViewModel.getReplyListData(this.id, new ReplyResult() {
            @Override
            public void success(CommentDetailBean comment) {
                // Each reply is added on mHandler's thread half a second after it arrives, in
                // arrival order; failures are ignored and the list keeps whatever came in.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FullScreenReplyDialog.this.commentList.add(comment);
                        FullScreenReplyDialog.this.adapter.notifyDataSetChanged();
                    }
                }, 500);
            }

            @Override
            public void failed() {
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        this.replyOtherComment(position);
    }
}
