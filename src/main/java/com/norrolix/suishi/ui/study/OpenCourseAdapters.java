/*
 * Shows one course per row on top of BaseRecyclerviewAdapter. That base class supplies the items
 * in mDataList and the click target in mItemClickListener. Each bind loads the cover, name and
 * viewer count, then attaches a new click listener. The listener reports the clicked view, the
 * course and the position it had at bind time.
 */
package com.norrolix.suishi.ui.study;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.CourseRepBean;
import com.norrolix.suishi.util.DensityUtils;
import com.norrolix.suishi.util.GlideHelper;

public class OpenCourseAdapters extends BaseRecyclerviewAdapter<CourseRepBean, OpenCourseAdapters.ViewHolder> {

 private Context mContext;

 public OpenCourseAdapters(Context context) {
  super();
  mContext = context;
 }


 @Override
 public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  // Inflates with the Context given to the constructor, not the parent's context. attachToRoot is
  // false so RecyclerView can add the view itself.
  View itemView = LayoutInflater.from(mContext).inflate(R.layout.course_item2, parent, false);
  return new ViewHolder(itemView);
 }

 private void loadCover(String url, ImageView imageView) {
  imageView.setTag(R.id.tag_first, imageView);
  GlideHelper.setRoundImgUrlWithRefererHeader(url, imageView, 4f);
 }

 @Override
 public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
  final CourseRepBean item = mDataList.get(i);
  // The position is captured at bind time, so a row that moves without being rebound still reports
  // its old index.
  final int fi = i;
  // A null entry returns before any view is touched, so the holder keeps the content and click
  // listener from its previous bind.
  if (item == null) return;
  loadCover(item.getCover(), viewHolder.courseCoverImage);
  viewHolder.courseNameView.setText(item.getName());
  viewHolder.watchNumberView.setText(item.getParticipants() + "人观看");
  viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // mItemClickListener is dereferenced without a check, so it must be set before any row is
    // clicked.
    mItemClickListener.onItemClicked(v, item, fi);
   }
  });
 }


 static class ViewHolder extends RecyclerView.ViewHolder {
  ImageView courseCoverImage;
  TextView courseNameView;
  TextView watchNumberView;

  public ViewHolder(View itemView) {
   super(itemView);
   courseCoverImage = itemView.findViewById(R.id.book);
   courseNameView = itemView.findViewById(R.id.courseView);
   watchNumberView = itemView.findViewById(R.id.percent);

   // Adds the eye icon at 16 by 9 dp to the left of the viewer count once, when the holder is
   // created, not on every bind.
   drawLeftButtonSize(watchNumberView, R.mipmap.eye_icon, 16, 9);
  }

  /**
   * Explicit bounds are required because setCompoundDrawables uses the drawable's bounds as they
   * are.
   */
  private void drawLeftButtonSize(TextView textView, int drawableID, int width, int height) {
   Drawable drawable = MyApplication.GetContext().getResources().getDrawable(drawableID);
   drawable.setBounds(0, 0, DensityUtils.dp2px(MyApplication.GetContext(), width), DensityUtils.dp2px(MyApplication.GetContext(), height));
   textView.setCompoundDrawables(drawable, null, null, null);
  }
 }


}
