/*
 * Binds one row of the upload queue: the constructor caches the image, tag, control, delete and
 * two text views, and showInfo maps a LocalPicBean's upload status code to label text, badge
 * background, text colour and icon visibility, then prints the bean's creation time.
 */
package com.calrato.wps.application.watermark.uploading;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.R;
import com.calrato.wps.application.db.beans.LocalPicBean;
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UploadingViewHolder extends BaseWaterMarkViewHolder {

    public ImageView image;
    public ImageView iv_tag;
    public ImageView iv_control;
    public ImageView iv_delete;
    public TextView tv_time;
    public TextView tv_status;

    public UploadingViewHolder (View view){
        super(view);
        image = view.findViewById(R.id.image);
        iv_tag = view.findViewById(R.id.iv_tag);
        iv_control = view.findViewById(R.id.iv_control);
        iv_delete = view.findViewById(R.id.iv_delete);
        tv_time = view.findViewById(R.id.tv_time);
        tv_status = view.findViewById(R.id.tv_status);
    }


    /**
     * Created on first use and reused for every later bind of this holder, so each row does not
     * build a new formatter.
     */
    private SimpleDateFormat format = null;
    public void showInfo(LocalPicBean localPicBean) {
        try{

            // Hidden up front so a recycled row never keeps a delete button from an earlier failed
            // item; only status 3 shows it again.
            iv_delete.setVisibility(View.GONE);
            // Status codes: 0 not uploaded, 1 waiting, -1 succeeded, 2 uploading, 3 failed; each
            // branch picks the label, badge shape and colour to match.
            if(localPicBean.getUploadStatus()==0){
                this.tv_status.setText("未上传");
                this.tv_status.setBackgroundResource(R.drawable.ca_shape_bg_text_blue);
                tv_status.setTextColor(tv_status.getResources().getColor(R.color.color367EF5));
                iv_control.setVisibility(View.GONE);
                iv_tag.setVisibility(View.GONE);
            }else if(localPicBean.getUploadStatus()==1){
                this.tv_status.setText("待上传");
                this.tv_status.setBackgroundResource(R.drawable.ca_shape_bg_text_blue);
                tv_status.setTextColor(tv_status.getResources().getColor(R.color.color367EF5));
                // Waiting is one of two states that show the control button; here it gets a delete
                // icon, and in status 3 a replay icon.
                iv_control.setImageResource(R.mipmap.ca_ic_uploading_delete);
                iv_tag.setImageResource(R.mipmap.ca_ic_uploading_tag_uploadpre);
                iv_control.setVisibility(View.VISIBLE);
                iv_tag.setVisibility(View.VISIBLE);
            }else if(localPicBean.getUploadStatus()==-1){
                this.tv_status.setText("上传成功");
                this.tv_status.setBackgroundResource(R.drawable.ca_shape_bg_text_green);
                tv_status.setTextColor(tv_status.getResources().getColor(R.color.color4BC651));
                iv_control.setVisibility(View.GONE);
                iv_tag.setVisibility(View.GONE);
            }else if(localPicBean.getUploadStatus()==2){
                this.tv_status.setText("上传中");
                this.tv_status.setBackgroundResource(R.drawable.ca_shape_bg_text_blue);
                tv_status.setTextColor(tv_status.getResources().getColor(R.color.color367EF5));
                iv_tag.setImageResource(R.mipmap.ca_ic_uploading_tag_upload);
                iv_control.setVisibility(View.GONE);
                iv_tag.setVisibility(View.VISIBLE);
            }else  if(localPicBean.getUploadStatus()==3){
                this.tv_status.setText("上传失败");
                this.tv_status.setBackgroundResource(R.drawable.ca_shape_bg_text_orange);
                tv_status.setTextColor(tv_status.getResources().getColor(R.color.colorE7610F));
                iv_control.setImageResource(R.mipmap.ca_ic_uploading_replay);
                iv_control.setVisibility(View.VISIBLE);
                iv_tag.setVisibility(View.GONE);
                iv_delete.setVisibility(View.VISIBLE);
            }else{
                // Any other code hides both icons but leaves the status text, background and
                // colour as the row last had them.
                iv_tag.setVisibility(View.GONE);
                iv_control.setVisibility(View.GONE);
            }



            if(format == null){
                format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            }
            // Date takes getCreated_time as milliseconds since the epoch, and the format renders
            // it in the device's default time zone.
            String time = format.format(new Date(localPicBean.getCreated_time()));
            tv_time.setText(time);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
