/*
 * Backs an editable image grid whose data is one shared list, created by initData and handed to
 * setNewInstance, holding attachments followed by an entry flagged _isAddItem = 1. Each mutator
 * edits that list, calls checkSize to restore the trailing add entry while below maxImageCount,
 * then calls notifyDataSetChanged. Taps go to onImageClick: image rows report previews and
 * deletions, and the add row reports an add request with the remaining slot count.
 */
package com.calrato.logisticsmerchant.ui.addcardriver.image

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
class AddCardImageAdapter :
    BaseMultiItemQuickAdapter<NewImageModel, BaseViewHolder>(data = null) {

    var _UploadImageModel_select: ArrayList<NewImageModel>? = null
    var isShowDelete: Boolean = false
    var onImageClick: OnImageClick? = null
    var selectTAGPostion: Int = 0
    var maxImageCount: Int = 0

    var isShowHoubu: Boolean = false

    init {
        // View type 0 is an attachment row and type 1 the add row; convert branches on
        // helper.itemViewType.
        addItemType(0, R.layout.item_image_show_new)
        addItemType(1, R.layout.item_image_show_new_add)

        initData()

        maxImageCount = 9
        isShowHoubu = true

    }

    override fun convert(helper: BaseViewHolder, item: NewImageModel) {
        if (helper.itemViewType == 0) {
            val image_delete = helper.getView<ImageView>(R.id.image_delete)
            val image_Show = helper.getView<ImageView>(R.id.image_Show)
            // Deletion removes the bound item itself; checkSize then re-adds the add entry if the
            // grid was full, so 9 images drop to 8 and gain one, before the host hears of it.
            image_delete.setOnClickListener { view ->
                remove(item)
                checkSize()
                notifyDataSetChanged()
                if (null != onImageClick) {
                    onImageClick!!.deleteImge(view, helper, item)
                }
            }
            // Delete icons show only while isShowDelete is true; image_houbu shows while
            // isShowHoubu is true, as init sets it.
            helper.setGone(R.id.image_delete, !isShowDelete)
            helper.setGone(R.id.image_houbu, !isShowHoubu)

            // A PDF suffix name or a PDF file path selects the fixed PDF icon instead of a network
            // load.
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
        } else if (helper.itemViewType == 1) {
            val imgAdd = helper.getView<ImageView>(R.id.image_Show)
            imgAdd.setOnClickListener { view ->
                val canSelect: Int = maxImageCount - (data.size - 1)
                onImageClick?.addImage(view, helper, item, canSelect)
            }
        }
    }

    /**
     * Upper-casing lets one prefix test match http and https; any other value is treated as a
     * server-relative name, so abc.jpg becomes currentSelectWebUrl/image/abc.jpg. Failed loads
     * show banner_default_bg, and exceptions thrown while starting the load are swallowed.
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

    fun deletePosition(position: Int) {
        // Negative positions are ignored; an out-of-range position makes removeAt throw, which is
        // caught and printed.
        if (position < 0) return
        try {
            _UploadImageModel_select?.removeAt(position)
            checkSize()
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null input changes nothing. Add entries are stripped first so the add entry ends up last: 2
     * images given 3 more become 5 images plus a new add entry, while reaching 9 leaves none.
     */
    fun addUploadImageList(list: ArrayList<NewImageModel>?) {
        if (list != null) {
            initData()
            removeAddBean()

            _UploadImageModel_select?.addAll(list)
            checkSize()
            notifyDataSetChanged()
        }
    }

    /**
     * Removes every add-flagged entry wherever it sits; a null or empty list returns at once.
     */
    private fun removeAddBean() {
        if (_UploadImageModel_select == null || _UploadImageModel_select?.size == 0) return
        val ite = _UploadImageModel_select?.iterator()
        if (ite != null) {
            while (ite.hasNext()) {
                //这里一定要调用it的remove方法，而不是list的remove方法
                //因为调用it的remove方法之后，list的modCount的次数才会跟expectedModCount一致
                //就不会出现ConcurrentModificationException异常
                if (ite.next()._isAddItem == 1) {
                    ite.remove()
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Same flow as addUploadImageList for one item; null is ignored.
     */
    fun addUploadImage(data: NewImageModel?) {
        if (data != null) {
            initData()
            removeAddBean()

            _UploadImageModel_select?.add(data)
            checkSize()
            notifyDataSetChanged()
        }
    }

    /**
     * Clearing also drops the old add entry, so removeAddBean is not needed here; the input is
     * copied into the shared list.
     */
    fun setUploadImageList(list: List<NewImageModel>?) {
        if (list != null) {
            initData()

            _UploadImageModel_select?.clear()
            _UploadImageModel_select?.addAll(list)
            checkSize()
            notifyDataSetChanged()
        }
    }

    /**
     * Appends at most one add entry and never trims: below maxImageCount it appends when the list
     * is empty or its last item's itemType is not 1, and at or above the limit it does nothing.
     */
    private fun checkSize() {
        _UploadImageModel_select?.let { selectList ->
            val currentSize = selectList.size
            if (currentSize < maxImageCount) {
                if (currentSize == 0) {
                    //当前一个也没有

                    val item = NewImageModel()
                    item._isAddItem = 1
                    selectList.add(item)
                } else {
                    //当前有一个
                    val lastItem = selectList[currentSize - 1]
                    if (lastItem.itemType != 1) {
                        val item = NewImageModel()
                        item._isAddItem = 1
                        selectList.add(item)
                    }
                }
            }
        }
    }

    /**
     * 初始化data,防止后面逻辑判断报错
     */
    fun initData() {
        // Only the first call does work; afterwards edits to _UploadImageModel_select reach the
        // adapter through the shared list.
        if (_UploadImageModel_select == null) {
            _UploadImageModel_select = ArrayList<NewImageModel>()
            val item = NewImageModel()
            item._isAddItem = 1
            _UploadImageModel_select?.add(item)
            setNewInstance(_UploadImageModel_select)
        }
    }


}
