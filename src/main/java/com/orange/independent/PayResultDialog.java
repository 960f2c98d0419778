/*
 * Shows a payment outcome as a screen-sized dialog holding a single image, success or failure,
 * which closes when tapped. The constructor builds the image view before the dialog because
 * initDialog installs that view as the dialog's content.
 */
package com.orange.independent;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import main.opalyer.cg.R;
import main.opalyer.rbrs.utils.ScreenUtils;

public class PayResultDialog {

    private Context mContext;
    private ImageView convertView;
    private Dialog dialog;
    public static final int TYPE_FAIL = 0;
    public static final int TYPE_SUCCESS = 1;

    public PayResultDialog(Context context, int type) {
        mContext = context;
        initView(type);
        initDialog();
    }

    private void initView(int type) {
        convertView = (ImageView) LayoutInflater.from(mContext).inflate(
                R.layout.pay_result_layout, null);
        // Any type other than TYPE_SUCCESS, including values that are not one of the two
        // constants, shows the failure image.
        if (type == TYPE_SUCCESS) {
            convertView.setImageResource(R.drawable.buysuess);
        } else {
            convertView.setImageResource(R.drawable.buyfail);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cancel();
            }
        });
    }

    private void initDialog() {
        dialog = new Dialog(mContext, R.style.Theme_dialog);
         dialog.setContentView(convertView);
        // The width and height are set to the screen size on the window's attributes, and they
        // only take effect once written back with setAttributes below.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth(mContext);
        lp.height = ScreenUtils.getScreenHeight(mContext);
        dialog.setCancelable(true);
        dialog.getWindow().setAttributes(lp);
    }

    public void show() {
        // Both guards keep repeated show or cancel calls from acting twice on the same dialog.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void cancel() {
        if (null != dialog && dialog.isShowing())
            dialog.cancel();
    }

}
