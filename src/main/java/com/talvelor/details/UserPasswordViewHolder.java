/*
 * Row holder for one user password. The constructor looks up the four text views once, and
 * showInfo later writes a UserPwdBean's user id and password into two of them.
 */
package com.talvelor.details;

import android.view.View;
import android.widget.TextView;

import com.calrato.wps.R;
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder;
import com.talvelor.bean.UserPwdBean;

public class UserPasswordViewHolder extends BaseWaterMarkViewHolder {

    public TextView tv_user_id;
    public TextView tv_user_pwd;
    public TextView tv_edit;
    public TextView tv_delete;

    public UserPasswordViewHolder(View itemView) {
        super(itemView);
        // If an id is missing from the inflated row layout, findViewById returns null and the
        // field stays null.
        tv_user_id = itemView.findViewById(R.id.tv_user_id);
        tv_user_pwd = itemView.findViewById(R.id.tv_user_pwd);
        tv_edit = itemView.findViewById(R.id.tv_edit);
        tv_delete = itemView.findViewById(R.id.tv_delete);
    }

    /**
     * 显示一条用户密码
     */
    public void showInfo(UserPwdBean userPwdBean) {
        // Any exception while binding, such as from a null bean or a missing view, is caught and
        // printed. The row then keeps its previous text.
        try {
            tv_user_id.setText(userPwdBean.userId);
            tv_user_pwd.setText(userPwdBean.password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
