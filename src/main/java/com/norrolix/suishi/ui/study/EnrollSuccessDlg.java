/*
 * Builds and shows a fixed-size, non-cancelable dialog announcing a successful enrolment with the
 * given name. setName has to be called before enrollSuccess for the name to appear. Pressing
 * confirm records the popup flag and dismisses the most recently shown dialog.
 */
package com.norrolix.suishi.ui.study;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.ToolUtil;

public class EnrollSuccessDlg {
    private AlertDialog teamDlg;
    private String name;

    private View.OnClickListener confirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is non-cancelable and closes only through this button, so the flag is
            // stored on every close.
            ToolUtil.saveEnrollPopup(1);
            if(teamDlg != null) {
                teamDlg.dismiss();
            }
        }
    };

    public void enrollSuccess(Context context) {
        teamDlg = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.enroll_success_dlg, null);
        ((TextView)view.findViewById(R.id.team_name)).setText(name);
        ((Button)view.findViewById(R.id.confirm)).setOnClickListener(confirm);

        teamDlg.setCancelable(false);
        teamDlg.setView(view);
        teamDlg.show();

        // The window size is set after show, to 277 by 308 dp in pixels. The transparent
        // background leaves only the inflated layout visible.
        WindowManager.LayoutParams layoutParams = teamDlg.getWindow().getAttributes();
        layoutParams.width = ToolUtil.dip2px(context, 277);
        layoutParams.height = ToolUtil.dip2px(context, 308);
        teamDlg.getWindow().setAttributes(layoutParams);
        teamDlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
