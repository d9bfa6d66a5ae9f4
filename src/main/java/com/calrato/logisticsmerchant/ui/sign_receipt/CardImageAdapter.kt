/*
 * Backs a grid of picked images where each row is either a picture (view type 0) or an add button
 * (view type 1). A single list holds both kinds. initData creates that list once and hands it to
 * setNewInstance. The add and set methods call initData first, change the list, and then let
 * checkSize put an add entry back while below maxImageCount before redrawing. Taps on a row go to
 * onImageClick as preview, delete or add requests, so the caller supplies the actual picking and
 * previewing.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.ui.addcardriver.image.OnImageClick
import com.calrato.logisticsmerchant.utils.CameraUtil
import com.calrato.logisticsmerchant.utils.download_util.FileNameUtils
import com.calrato.wps.library.BaseApp
import com.calrato.wps.library.config.GlobalUser
import com.calrato.wps.library.config.NewImageModel
import com.calrato.wps.library.utils.GlideUtils
import java.util.Locale

class CardImageAdapter : BaseMultiItemQuickAdapter<NewImageModel, BaseViewHolder>(null) {
    var onImageClick: OnImageClick ?= null
    var selectTAGPostion: Int = 0
    /**
     * Backing list for the rows; null until initData builds it, and each mutator below skips it
     * while it is null.
     */
    var _UploadImageModel_select: ArrayList<NewImageModel>? = null
    /**
     * Limit used by checkSize and by the add button's remaining-slot count; init sets it to 9.
     */
    var maxImageCount: Int = 0

    var isShowHoubu: Boolean = false
    var isShowDelete: Boolean = false

    protected override fun convert(helper: BaseViewHolder, item: NewImageModel) {
        if (helper.getItemViewType() == 0) {

            //显示图片
            val vhDelet: ImageView = helper.getView(R.id.image_delet_item)
            val img_delet: ImageView = helper.getView(R.id.img_delet_first)
            // Removes this row from the adapter's data, lets checkSize append an add entry again
            // if the list fell below the limit, and only then tells the listener.
            vhDelet.setOnClickListener { v ->
                remove(item)
                checkSize()
                notifyDataSetChanged()
                onImageClick?.deleteImge(v, helper, item)
            }

            helper.setGone(R.id.image_delet_item, !isShowDelete)
            helper.setGone(R.id.image_houbu, !isShowHoubu)

            //根据文件类型显示图标
            if (FileNameUtils.isPDF(item.fileSuffixName) || CameraUtil.isPDF(item.filePath)) {
                Glide.with(context).load(R.mipmap.big_pdf_icon).into(img_delet);
            } else {
                loadHxjfImageUrl(item.filePath, img_delet)
            }

            img_delet.setOnClickListener { v ->
                onImageClick?.previewImge(
                    v,
                    helper,
                    item,
                    helper.getAdapterPosition()
                )
            }
        } else if (helper.getItemViewType() == 1) {
            //添加按钮
            val add_first: ImageView = helper.getView(R.id.img_delet_first)
            add_first.setOnClickListener { v ->
                val sizeCheck: Int = maxImageCount - (data.size - 1);
                onImageClick?.addImage(v, helper, item, sizeCheck)
            }
        }
    }

    /**
     * Relative paths get GlobalUser.currentSelectWebUrl plus "/image/" in front, so "a.jpg"
     * becomes base + "/image/a.jpg". The upper-cased test treats "http" and "https" in any letter
     * case as absolute. Glide is bound to the application context here, failed loads show the
     * default drawable, and any exception is swallowed.
     */
    fun loadHxjfImageUrl(url: String, imageView: ImageView) {
        try {
            var imageUrl = url;
            val s = imageUrl.uppercase(Locale.ROOT);
            imageUrl = if (!s.startsWith("HTTP")) {
                GlobalUser.currentSelectWebUrl + "/image/" + imageUrl
            } else {
                imageUrl
            }
            Glide.with(BaseApp.app)
                .load(imageUrl)
                .apply(GlideUtils.option)
                .placeholder(R.drawable.banner_default_bg)
                .error(R.drawable.banner_default_bg)
                .into(imageView)
        } catch (e: Exception) {

        }
    }

    /**
     * Negative positions return early. An index past the end throws and is only logged, and
     * checkSize and the redraw are skipped.
     */
    fun deletePosition(position: Int) {
        if (position < 0) return
        try {
            if (_UploadImageModel_select != null) {
                _UploadImageModel_select!!.removeAt(position)
            }
            checkSize()
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    ///刷新界面
    fun addUploadImageList(imageList_select: ArrayList<NewImageModel>?) {
        // Add entries are stripped first so new pictures land after the last existing one.
        // checkSize then puts a single add entry back at the end, but only when the total is still
        // below maxImageCount.
        if (imageList_select == null) return
        initData()
        removeAddBean()
        if (_UploadImageModel_select != null) {
            _UploadImageModel_select!!.addAll(imageList_select)
        }
        checkSize()
        notifyDataSetChanged()
    }

    //清除加号
    private fun removeAddBean() {
        if (_UploadImageModel_select == null) return
        if (_UploadImageModel_select!!.size == 0) return
        // Removing through the iterator drops every add entry in one pass without a concurrent
        // modification error.
        val iterator = _UploadImageModel_select!!.iterator()
        if (iterator != null) {
            while (iterator.hasNext()) {
                val value = iterator.next()
                if (value._isAddItem == 1) {
                    iterator.remove()
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Same flow as addUploadImageList, for one image.
     */
    fun addUploadImage(imageList_select: NewImageModel?) {
        if (imageList_select == null) return
        initData()
        removeAddBean()
        if (_UploadImageModel_select != null) {
            _UploadImageModel_select!!.add(imageList_select)
        }
        checkSize()
        notifyDataSetChanged()
    }

    fun setUploadImageList(imageList_select: List<NewImageModel>?) {
        if (imageList_select == null) return
        initData()
        if (_UploadImageModel_select != null) {
            // Clears everything, the add entry included. An empty input then leaves checkSize to
            // insert a lone add entry, while a null input changes nothing.
            _UploadImageModel_select!!.clear()
        }
        if (_UploadImageModel_select != null) {
            _UploadImageModel_select!!.addAll(imageList_select)
        }

        checkSize()
        notifyDataSetChanged()
    }

    private fun checkSize() {
        // Only acts below maxImageCount. An empty list gets a single add item; otherwise an add
        // item is appended unless one already trails.
        if (_UploadImageModel_select == null) return
        val size = _UploadImageModel_select!!.size
        if (size < maxImageCount) {
            if (size == 0) {
                val model = NewImageModel()
                model._isAddItem = 1
                _UploadImageModel_select!!.add(model)
            } else {
                val model = _UploadImageModel_select!![size - 1]
                if (model.itemType != 1) {
                    val addModel = NewImageModel()
                    addModel._isAddItem = 1
                    _UploadImageModel_select!!.add(addModel)
                }
            }
        }
    }

    /**
     * Registers the layouts for both view types before any binding. The flags set here turn on the
     * delete icon and the image_houbu view on every picture row.
     */
    init {

        addItemType(0, R.layout.item_image_show_new)
        addItemType(1, R.layout.item_image_show_new_none)
        initData()
        maxImageCount = 9
        isShowHoubu = true
        isShowDelete = true
    }

    /**
     * Acts only while the list is null, so repeated calls keep existing data. The first call seeds
     * one add entry so an empty grid still shows the add button.
     */
    fun initData() {
        if (_UploadImageModel_select == null) {
            _UploadImageModel_select = ArrayList()
            val model = NewImageModel()
            model._isAddItem = 1
            if (_UploadImageModel_select != null) {
                _UploadImageModel_select!!.add(model)
            }
            setNewInstance(_UploadImageModel_select!!)
        }
    }
}
