package com.norrolix.suishi.control;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolix.suishi.R;

/**
 * Small popups shown after an action.
 */
public class PopupDialogs {

    /** A centred toast with the collect icon and the text (e.g. "收藏成功"). */
    public static void toastCollectBox(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_collect_box, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(text);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
