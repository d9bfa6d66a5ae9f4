/*
 * Shows a share-options dialog for the items selected in a ShareListPicAdapter and routes the
 * chosen option to a share path. The selected-list reference is read once when the dialog is
 * built, so the click handler works on that same list object later. Option type 0 is added only
 * when CameraInit.isEnableShare is set. It collects the OnlineBean uuids and opens
 * ShareContactSearchActivity with them under "uuidList". Option type 1 passes the selection to
 * ShareFileUtils. Selections larger than 9 are refused with a toast, both before the dialog opens
 * and again on click.
 */
package com.calrato.wps.application.watermark.share

import android.content.Context
import android.content.Intent
import com.CameraInit
import com.calrato.wps.application.entity.SelectBean
import com.calrato.wps.application.utils.ShareFileUtils
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.online.sharelist.ShareListPicAdapter
import com.calrato.wps.application.watermark.preview.PreviewBean
import com.calrato.wps.application.widget.WebViewImgDialog

class ShareImage {

    fun shareDialog(context: Context, adapter: ShareListPicAdapter) {
        val finalSelectArrayList = adapter.finalSelectArrayList
        // Guards before any dialog is built, so 10 selected items never reach the options list;
        // exactly 9 passes.
        if(finalSelectArrayList!=null && !finalSelectArrayList.isEmpty() && finalSelectArrayList.size>9){
            XToastUtils.toast("分享最多选取9张")
            return
        }
        val management: MutableList<SelectBean> = mutableListOf()
        // The numbers given to SelectBean are the types matched in the click handler's when
        // branches below.
        if(CameraInit.isEnableShare){
            management.add(SelectBean("分享给他人", 0))
        }
        management.add(SelectBean("分享其他应用", 1))

        val shareDialog = WebViewImgDialog(context, 0)
        shareDialog.setData(management)
        shareDialog.setOnDialogItemClickListener { _, _, bean ->
            try {
                when (bean.type) {
                    0 -> {
                        if(!finalSelectArrayList.isEmpty()){
                            // Collect the uuids of the selected items for the contact picker
                            val mSelectList = java.util.ArrayList<String>()
                            // Each element is cast to OnlineBean, so any other element type throws
                            // ClassCastException. The catch below takes it, and no activity is
                            // started.
                            for (any in finalSelectArrayList) {
                                mSelectList.add((any as OnlineBean).uuid)
                            }
                            val intent = Intent()
                            intent.setClass(context, ShareContactSearchActivity::class.java);
                            intent.putExtra("uuidList",mSelectList)
                            context.startActivity(intent)
                        }else{
                            XToastUtils.toast("请选择")
                        }

                    }
                    1 -> {
                        if(!finalSelectArrayList.isEmpty()){
                            // The size is checked again here because the handler runs at click
                            // time, after the check at the top of the method.
                            if(finalSelectArrayList.size>9){
                                XToastUtils.toast("分享最多选取9张")
                            }else{
                                // Copies the selection into a new ArrayList typed as PreviewBean
                                // and passes it with the context to ShareFileUtils.
                                ShareFileUtils.originalShareImagePreviewBean(context, java.util.ArrayList<PreviewBean>(finalSelectArrayList as MutableCollection<out PreviewBean>?))
                                // A second call then passes a copy typed as OnlineBean, without a
                                // context.
                                ShareFileUtils.originalShareImagePreviewBean(java.util.ArrayList<OnlineBean>(finalSelectArrayList as MutableCollection<out OnlineBean>?))
                            }
                        }else{
                            XToastUtils.toast("请选择")
                        }

                    }
                    else -> {

                    }
                }
            } catch (e: Exception) {
                // Any exception from the casts or the share calls is printed and swallowed, so the
                // dialog's click never crashes the caller.
                e.printStackTrace()
            }
        }

        shareDialog.show()
    }


}
