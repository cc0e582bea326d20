/*
 * Backs a grid of picture cells capped at maxPicNumber. While there is room, one extra "+" cell
 * follows the pictures. The list holds strings that serve both as Glide image URLs and as remote
 * paths for deletion. getCount decides whether the "+" cell exists, and getView draws either that
 * cell or a picture with a close button. Tapping close deletes the remote copy and removes the
 * entry. The list is the caller's own reference, so removals here also change the caller's list.
 * Remote deletes run asynchronously and only log how they turn out.
 */
package com.norrolix.suishi.ui.publish;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.qq_cloud.RemoteStorage;
import com.norrolix.suishi.qq_cloud.TransferContract;
import com.norrolix.suishi.util.GlideHelper;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.util.List;

/**
 * @file: AddPictureAdapter.java
 * @breif: 处理界面九宫格图片
 */
public class AddPictureAdapter extends BaseAdapter {
    private List<String> listPictures;
    private static final int MAX_ITEM = 9;
    /**
     * The cell limit used by getCount. It starts at MAX_ITEM and setMaxPicNumber can change it.
     */
    private int maxPicNumber;

    public AddPictureAdapter(List<String> list) {
        listPictures = list;
        this.setMaxPicNumber(MAX_ITEM);
    }

    /**
     * Starts one asynchronous delete per entry and does not wait for any of them; the list itself
     * stays unchanged.
     */
    public void deleteAllCosPicture() {
        for (String cosPath : listPictures) {
            deleteCosPicture(cosPath);
        }
    }

    public void deleteCosPicture(final String cosPath) {
        // A new client is built for every call. The delete only starts inside OnSuccess, once the
        // service has been initialised.
        final RemoteStorage cosClient = new RemoteStorage(MyApplication.GetContext(), "YOUR_COS_APP_ID");
        cosClient.initCosService("ap-guangzhou", new TransferContract.InitCosSerivceListener() {
            @Override
            public void OnSuccess() {
                cosClient.deleteFileAsync(cosPath, new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                        LogUtil.d("delete success: ", cosXmlResult.printResult());
                    }

                    @Override
                    public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException e, CosXmlServiceException e1) {
                        // only one of the two exceptions is set
                        LogUtil.d("delete failed: ", e1 != null ? e1.getMessage() : (e != null ? e.getMessage() : null));
                    }
                });
            }

            @Override
            public void OnFailed() {
                // When initialisation fails, nothing is deleted and only this log line records it.
                LogUtil.d("delete: ", "init cos service failed");
            }
        });
    }

    // the length for adapter
    @Override
    public int getCount() {
        // Starts at 1 to make room for the "+" cell.
        int count = 1;
        // A null list shows just the "+" cell.
        if (listPictures == null) {
            return 1;
        }
        if (!listPictures.isEmpty()) {
            count += listPictures.size();
        }
        // When pictures plus "+" would pass the limit, the "+" cell is dropped: 8 pictures give 9
        // cells, 9 give 9.
        if (count > getMaxPicNumber()) {
            return listPictures.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The "+" cell's position is past the end of the list, so calling get there would throw.
        // Check the position before using this.
        return listPictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the position that getView stored. notifyDataSetChanged redraws the cells,
            // so the remaining close buttons get their new positions.
            int delPosition = (int)v.getTag();
            // The remote delete is requested before the local remove, and the local remove happens
            // whatever the delete's result.
            deleteCosPicture(listPictures.get(delPosition));
            // delPosition is an int, so remove(int) deletes by index. For example, a tag of 2
            // removes the third picture.
            listPictures.remove(delPosition);
            notifyDataSetChanged();
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh view; convertView is not reused.
        View itemView = LayoutInflater.from(MyApplication.GetContext()).inflate(R.layout.picture_item, parent, false);
        ImageView newImage = itemView.findViewById(R.id.new_image);
        ImageView btnClose = itemView.findViewById(R.id.close);
        // if not the max number of pic, then add "+"
        if (listPictures == null || position >= listPictures.size()) {
            // The "+" cell is forced to 92 dp square, converted to pixels for the current screen.
            newImage.setImageResource(R.mipmap.plus);
            ViewGroup.LayoutParams layoutParams = newImage.getLayoutParams();
            layoutParams.height = ToolUtil.dip2px(MyApplication.GetContext(), 92.0F);
            layoutParams.width = ToolUtil.dip2px(MyApplication.GetContext(), 92.0F);
            newImage.setLayoutParams(layoutParams);
        } else { // else add pic and bind the close event listener
            GlideHelper.setImgSrcUrlWithRefererHeader(listPictures.get(position), newImage);
            // Storing the position in the tag lets one shared closeClickListener serve every cell.
            btnClose.setTag(position);
            btnClose.setOnClickListener(closeClickListener);
            btnClose.setVisibility(View.VISIBLE);
        }
        return itemView;
    }

    public List<String> getListPictures() {
        return listPictures;
    }

    public void setListPictures(List<String> listPictures) {
        // Swaps the reference without calling notifyDataSetChanged, so the caller must trigger a
        // redraw.
        this.listPictures = listPictures;
    }

    public int getMaxPicNumber() {
        return maxPicNumber;
    }

    public void setMaxPicNumber(int maxPicNumber) {
        this.maxPicNumber = maxPicNumber;
    }

}
