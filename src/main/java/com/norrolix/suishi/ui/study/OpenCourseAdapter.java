/*
 * Shows up to two courses per row, side by side in two panels, taken from one OpenCourseItemBean
 * each. The holder binds both panels through ButterKnife, then finds the cover, name and
 * viewer-count views inside each panel. onBindViewHolder fills those views and copies each
 * course's name, cover URL and id into holder fields, so a panel click can pass them to the shared
 * ItemClickInterface. The list and the listener come in through setters, and the listener is
 * copied into a holder only when it is bound.
 */
package com.norrolix.suishi.ui.study;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.interfaces.ItemClickInterface;
import com.norrolix.suishi.model.CourseRepBean;
import com.norrolix.suishi.model.OpenCourseItemBean;
import com.norrolix.suishi.util.DensityUtils;
import com.norrolix.suishi.util.GlideHelper;

import java.util.List;

public class OpenCourseAdapter extends RecyclerView.Adapter<OpenCourseAdapter.ViewHolder> {

 private ItemClickInterface itemClickInterface;
 private List<OpenCourseItemBean> courseItemBeanList;


 @Override
 @NonNull
 public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
  // attachToRoot is false because RecyclerView attaches the item view itself.
  View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_course_iteml, parent, false);
  return new ViewHolder(itemview);
 }

 @Override
 public void onBindViewHolder(@NonNull OpenCourseAdapter.ViewHolder viewHolder, int i) {
  // The list is non-null here because getItemCount returns 0 for a null list, so no row is ever
  // bound.
  OpenCourseItemBean openCourseItemBean = courseItemBeanList.get(i);
  viewHolder.itemClickInterface = this.itemClickInterface;
  // The course count picks the layout: 1 fills the first panel only, 2 fills both, and any other
  // count, including 0 or 3, hides both.
  int courseSize = openCourseItemBean.getCourseRepBeanList().size();
  if (courseSize == 1) {
   CourseRepBean courseRepBean_f = openCourseItemBean.getCourseRepBeanList().get(0);
   loadCover(courseRepBean_f.getCover(), viewHolder.firstCoverImage);
   viewHolder.firstCoverPic = courseRepBean_f.getCover();
   viewHolder.firstCourseNameView.setText(courseRepBean_f.getName());
   viewHolder.firstNumberView.setText(courseRepBean_f.getParticipants() + "人观看");
   viewHolder.firstId = courseRepBean_f.getId();
   viewHolder.firstLayout.setVisibility(View.VISIBLE);
   // INVISIBLE, not GONE, so the empty second panel still takes its space in the row.
   viewHolder.secondLayout.setVisibility(View.INVISIBLE);
  } else if (courseSize == 2) {
   CourseRepBean courseRepBean_f = openCourseItemBean.getCourseRepBeanList().get(0);
   loadCover(courseRepBean_f.getCover(), viewHolder.firstCoverImage);
   viewHolder.firstCoverPic = courseRepBean_f.getCover();
   viewHolder.firstCourseNameView.setText(courseRepBean_f.getName());
   viewHolder.firstNumberView.setText(courseRepBean_f.getParticipants() + "人观看");
   viewHolder.firstId = courseRepBean_f.getId();

   CourseRepBean courseRepBean_s = openCourseItemBean.getCourseRepBeanList().get(1);
   loadCover(courseRepBean_s.getCover(), viewHolder.secondCoverImage);
   viewHolder.secondCoverPic = courseRepBean_s.getCover();
   viewHolder.secondCourseNameView.setText(courseRepBean_s.getName());
   viewHolder.secondNumberView.setText(courseRepBean_s.getParticipants() + "人观看");
   viewHolder.secondId = courseRepBean_s.getId();

   viewHolder.firstLayout.setVisibility(View.VISIBLE);
   viewHolder.secondLayout.setVisibility(View.VISIBLE);
  } else {
   viewHolder.firstLayout.setVisibility(View.INVISIBLE);
   viewHolder.secondLayout.setVisibility(View.INVISIBLE);
  }

 }

 @Override
 public int getItemCount() {
  return courseItemBeanList == null ? 0 : courseItemBeanList.size();
 }

 /**
  * Sets the ImageView as its own tag under R.id.tag_first before GlideHelper starts the load;
  * OpenCourseAdapters has the same body.
  */
 private void loadCover(String url, ImageView imageView) {
  imageView.setTag(R.id.tag_first, imageView);
  GlideHelper.setRoundImgUrlWithRefererHeader(url, imageView, 4f);
 }


 public ItemClickInterface getItemClickInterface() {
  return itemClickInterface;
 }

 /**
  * Rows already on screen keep the old listener until they are bound again, because
  * onBindViewHolder copies it into each holder.
  */
 public void setItemClickInterface(ItemClickInterface itemClickInterface) {
  this.itemClickInterface = itemClickInterface;
 }

 public List<OpenCourseItemBean> getCourseItemBeanList() {
  return courseItemBeanList;
 }

 /**
  * Nothing is refreshed here; the caller has to notify the adapter after swapping the list.
  */
 public void setCourseItemBeanList(List<OpenCourseItemBean> courseItemBeanList) {
  this.courseItemBeanList = courseItemBeanList;
 }

 static class ViewHolder extends RecyclerView.ViewHolder {
  /**
   * Copied from the adapter on each bind; while it is null, panel clicks do nothing.
   */
  ItemClickInterface itemClickInterface;

  /**
   * The cover URL is cached at bind time so the click handler can report it without reading the
   * image view.
   */
  String firstCoverPic;
  ImageView firstCoverImage;
  TextView firstCourseNameView;
  TextView firstNumberView;
  int firstId;

  String secondCoverPic;
  ImageView secondCoverImage;
  TextView secondCourseNameView;
  TextView secondNumberView;
  int secondId;

  View rootView;

  /**
   * Filled and given its click listener by the generated ViewBinding class.
   */
  @BindView(R.id.course_first)
  View firstLayout;

  @BindView(R.id.course_second)
  View secondLayout;

  public ViewHolder(View itemView) {
   super(itemView);
   this.rootView = itemView;
   // Must come before the lookups below, because firstLayout and secondLayout stay null until
   // ButterKnife binds them.
   ButterKnife.bind(this, this.rootView);
   // Both panels use the same child ids, so each lookup starts from its own panel. Searching from
   // the row root would find only one child for each id.
   firstCoverImage = firstLayout.findViewById(R.id.book);
   firstCourseNameView = firstLayout.findViewById(R.id.courseView);
   firstNumberView = firstLayout.findViewById(R.id.percent);
   secondCoverImage = secondLayout.findViewById(R.id.book);
   secondCourseNameView = secondLayout.findViewById(R.id.courseView);
   secondNumberView = secondLayout.findViewById(R.id.percent);

   // Puts an eye icon 16 by 9 dp, converted to pixels, to the left of each viewer count.
   drawLeftButtonSize(firstNumberView, R.mipmap.eye_icon, 16, 9);
   drawLeftButtonSize(secondNumberView, R.mipmap.eye_icon, 16, 9);
  }

  @OnClick({R.id.course_first})
  public void courseFClick() {
   // The name is read back from the TextView, which onBindViewHolder set from the course name.
   if (itemClickInterface != null)
    itemClickInterface.onItemClick(firstCourseNameView.getText().toString(), firstCoverPic, firstId);
  }

  @OnClick({R.id.course_second})
  public void courseSClick() {
   if (itemClickInterface != null)
    itemClickInterface.onItemClick(secondCourseNameView.getText().toString(), secondCoverPic, secondId);
  }


  /**
   * setBounds is needed because setCompoundDrawables draws the drawable at its current bounds and
   * does not size it from its intrinsic dimensions.
   */
  private void drawLeftButtonSize(TextView textView, int drawableID, int width, int height) {
   Drawable drawable = MyApplication.GetContext().getResources().getDrawable(drawableID);
   drawable.setBounds(0, 0, DensityUtils.dp2px(MyApplication.GetContext(), width), DensityUtils.dp2px(MyApplication.GetContext(), height));
   textView.setCompoundDrawables(drawable, null, null, null);
  }
 }
}
