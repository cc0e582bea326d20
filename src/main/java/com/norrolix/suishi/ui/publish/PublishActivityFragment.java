/*
 * Collects an activity's fields and pictures and hands them to the category step. onCreateView
 * inflates once, and init wires the toolbar, the seven text fields and the picture grid. Tapping
 * the grid's add cell asks for storage permission, then opens the Matisse picker; its result comes
 * back through onActivityResult to uploadPictures. Each uploaded URL goes both into listImages,
 * which the grid adapter shows, and into the shared richImageCaches, and every grid change trims
 * richImageCaches down to listImages so the two stay matched. Up discards the pictures and the
 * cache, while next_item copies the fields in and moves on to SelectCategoryFragment.
 */
package com.norrolix.suishi.ui.publish;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.norrolix.suishi.R;
import com.norrolix.suishi.Repositorys.UploadOpt;
import com.norrolix.suishi.interfaces.OnUploadCloudListener;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.MyGlideEngine;
import com.norrolix.suishi.util.ToolUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for writing an activity: title, content, purpose, the least and most people, start and
 * end time, and pictures. next_item puts them in the activity-scoped PublicationViewModel's data
 * (the pictures in richImageCaches) for SelectCategoryFragment.pushActivity, with type 2.
 */
public class PublishActivityFragment extends Fragment {
    /**
     * Folder prefix passed to uploadToQQCloud for the pictures picked on this screen.
     */
    private static final String COS_ACTIVITY_IMAGE_PATH = "publish/activity/";
    /**
     * One code serves both the permission request and the picker result, so
     * onRequestPermissionsResult and onActivityResult each test for it.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    private View view;
    private PublicationViewModel mViewModel;
    private EditText titleEdit;
    private EditText contentEdit;
    private EditText purposeEdit;
    private EditText minPeopleEdit;
    private EditText maxPeopleEdit;
    private EditText startTimeEdit;
    private EditText endTimeEdit;
    /**
     * The grid adapter's backing list, shared by reference: a picture appears by adding its URL
     * here and calling notifyDataSetChanged. URLs are kept in upload order.
     */
    private List<String> listImages = new ArrayList<>();
    private AddPictureAdapter adapterPicture;
    private ProgressDialog insertDialog;
    private UploadOpt uploadOpt = new UploadOpt();

    public static PublishActivityFragment newInstance() {
        return new PublishActivityFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As in the post and topic editors, the view is kept and reused when the fragment comes
        // back from the back stack.
        if (view == null) {
            view = inflater.inflate(R.layout.publish_activity_fragment, container, false);
            init();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // A reused view is still attached to the container it was returned to before; adding it to
        // a parent again without detaching it would throw.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void init() {
        // Scoped to the activity, not the fragment, so SelectCategoryFragment in the same activity
        // reads and publishes this same DataItem.
        mViewModel = ViewModelProviders.of(getActivity()).get(PublicationViewModel.class);
        // Without this, onCreateOptionsMenu is not called and neither next_item nor the Up
        // handling reaches this fragment.
        setHasOptionsMenu(true);

        BaseActivity activity = (BaseActivity) getActivity();
        // The screen's own toolbar becomes the action bar, so its home arrow arrives in
        // onOptionsItemSelected as android.R.id.home.
        activity.setSupportActionBar(view.findViewById(R.id.toolbar));
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        TextView title = view.findViewById(R.id.toolbar_title);
        title.setText("发起活动");

        titleEdit = view.findViewById(R.id.title_edit);
        contentEdit = view.findViewById(R.id.content_edit);
        purposeEdit = view.findViewById(R.id.purpose_edit);
        minPeopleEdit = view.findViewById(R.id.min_people_edit);
        maxPeopleEdit = view.findViewById(R.id.max_people_edit);
        startTimeEdit = view.findViewById(R.id.start_time_edit);
        endTimeEdit = view.findViewById(R.id.end_time_edit);

        GridView pictureView = view.findViewById(R.id.picture_gridview);
        adapterPicture = new AddPictureAdapter(listImages);
        // A picture closed in the grid leaves the published pictures too.
        adapterPicture.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // values() is a live view of the map, so retainAll drops every entry whose URL
                // left listImages; e.g. a cache of {a:a, b:b} with listImages [a] becomes {a:a}.
                mViewModel.getData().richImageCaches.values().retainAll(listImages);
            }
        });
        pictureView.setAdapter(adapterPicture);
        pictureView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only a tap at a position past the last picture opens the picker; e.g. with two
                // pictures, position 2 does, and taps on positions 0 and 1 do nothing here.
                if (position >= listImages.size()) {
                    if (ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The fragment's own requestPermissions, so the answer arrives at this
                        // fragment's onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_CHOOSE);
                    } else {
                        callGallery();
                    }
                }
            }
        });

        // Built once per view and shown by the upload's start callback; only a success or a
        // failure callback dismisses it, and a tap outside does not.
        insertDialog = new ProgressDialog(getContext());
        insertDialog.setMessage("正在插入图片");
        insertDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_CHOOSE) {
            // Only the first result is read, because only one permission was asked for.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callGallery();
            } else {
                Toast.makeText(getContext(), "不许访问相册", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.next_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ToolUtil.HideSoftKey(getActivity());
            // 删除已上传的图片
            adapterPicture.deleteAllCosPicture();
            mViewModel.getData().richImageCaches.clear();
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        if (item.getItemId() == R.id.next_item) {
            // Fields are copied as raw strings; the people counts and times are not parsed or
            // checked here, and only an empty title stops the flow.
            PublicationViewModel.DataItem data = mViewModel.getData();
            data.title = titleEdit.getText().toString();
            data.content = contentEdit.getText().toString();
            data.purpose = purposeEdit.getText().toString();
            data.minPeople = minPeopleEdit.getText().toString();
            data.maxPeople = maxPeopleEdit.getText().toString();
            data.startTime = startTimeEdit.getText().toString();
            data.endTime = endTimeEdit.getText().toString();
            if (data.title.isEmpty()) {
                Toast.makeText(getContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
                // Returning true keeps the user on this screen with everything they typed still in
                // place.
                return true;
            }
            // Set before the transaction so SelectCategoryFragment already sees type 2 when it
            // starts.
            mViewModel.setType(PublicationViewModel.PUBLISH_ACTIVITY_TYPE);
            // Put on the back stack so that Back returns here, where the kept view still holds the
            // filled form.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .addToBackStack("select_category")
                    .replace(R.id.publish, SelectCategoryFragment.newInstance())
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker does not return RESULT_OK, so nothing is uploaded.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            uploadPictures(data);
        }
    }

    private void callGallery() {
        // Up to 9 JPEG or PNG pictures, with camera capture through the named file provider; the
        // choice comes back to onActivityResult under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(9)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new MyGlideEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.suishi.matisse.fileprovider"))
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * Compresses and uploads the picked pictures; each stored URL joins the grid and the
     * activity's pictures.
     */
    private void uploadPictures(Intent data) {
        // Matisse.obtainResult gives the picked Uris. The callbacks hand their UI work to
        // runOnUiThread.
        uploadOpt.uploadToQQCloud(getActivity(), COS_ACTIVITY_IMAGE_PATH, Matisse.obtainResult(data), new OnUploadCloudListener() {
            @Override
            public void start() {
                getActivity().runOnUiThread(() -> insertDialog.show());
            }

            @Override
            public void success(String fileName) {
                // If the screen was left meanwhile, nothing is added.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    String url = ToolUtil.addHttpPrefix(fileName);
                    // Key and value are both the URL, which lets the grid observer's retainAll on
                    // values() match it against listImages.
                    mViewModel.getData().richImageCaches.put(url, url);
                    listImages.add(url);
                    // This also fires the grid observer, which keeps this URL because it is now in
                    // listImages.
                    adapterPicture.notifyDataSetChanged();
                    // The isShowing check means that when several success calls arrive, only the
                    // first one dismisses the dialog.
                    if (insertDialog.isShowing()) {
                        insertDialog.dismiss();
                    }
                });
            }

            @Override
            public void failed(String msg) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    if (insertDialog.isShowing()) {
                        insertDialog.dismiss();
                    }
                    // The uploader's message is shown as given.
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }
}
