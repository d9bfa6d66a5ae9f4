/*
 * Read-only counterpart of the editable image grid: it registers only view type 0, always hides
 * the delete icon and adds no add entry. Each row shows a PDF icon or a loaded image, and a tap
 * passes the item and its adapter position to onImageClick.previewImge.
 */
package com.calrato.logisticsmerchant.ui.addcardriver.image

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.utils.CameraUtil
import com.calrato.logisticsmerchant.utils.download_util.FileNameUtils
import com.calrato.wps.library.BaseApp
import com.calrato.wps.library.config.GlobalUser
import com.calrato.wps.library.config.NewImageModel
import com.calrato.wps.library.utils.GlideUtils

/**
 * 新版图片列表：显示图片列表
 */
class ShowCardImageAdapter :
    BaseMultiItemQuickAdapter<NewImageModel, BaseViewHolder>(data = null) {

    var _UploadImageModel_select: ArrayList<NewImageModel>? = null
    var onImageClick: OnImageClick? = null

    init {
        addItemType(0, R.layout.item_image_show_new)
    }

    override fun convert(helper: BaseViewHolder, item: NewImageModel) {
        if (helper.itemViewType == 0) {
            val image_delete = helper.getView<ImageView>(R.id.image_delete)
            val image_Show = helper.getView<ImageView>(R.id.image_Show)
            image_delete.visibility = View.GONE

            if (FileNameUtils.isPDF(item.fileSuffixName) || CameraUtil.isPDF(item.filePath)) {
                //如果是PDF
                Glide.with(context).load(R.mipmap.big_pdf_icon).into(image_Show)

            } else {
                //图片类型
                loadHxjfImageUrl(item.filePath, image_Show)
            }
            image_Show.setOnClickListener { view ->
                onImageClick?.previewImge(view, helper, item, helper.adapterPosition)
            }
        }
    }

    /**
     * Same URL rule as the editable grid: values not starting with http in any case get
     * currentSelectWebUrl/image/ prefixed, and exceptions thrown while starting the load are
     * swallowed.
     */
    fun loadHxjfImageUrl(url: String, imageView: ImageView) {
        try {
            val stringBuffer = url.uppercase()
            var displayUrl = url
            if (!stringBuffer.startsWith("HTTP")) {
                displayUrl = "${GlobalUser.currentSelectWebUrl}/image/${url}"
            }

            Glide.with(BaseApp.app)
                .load(displayUrl)
                .apply(GlideUtils.option)
                .placeholder(R.drawable.banner_default_bg)
                .error(R.drawable.banner_default_bg)
                .into(imageView)
        } catch (e: Exception) {
        }

    }


    /**
     * The backing list is created lazily and reused; each call replaces its contents with a copy
     * of the input and passes it to setNewInstance, so later changes to the caller's list do not
     * show. Null input changes nothing.
     */
    fun setUploadImageList(list: List<NewImageModel>?) {
        if (list != null) {
            if (_UploadImageModel_select == null) {
                _UploadImageModel_select = ArrayList()
            }
            _UploadImageModel_select?.clear()
            _UploadImageModel_select?.addAll(list)
            setNewInstance(_UploadImageModel_select)
        }
    }


}
