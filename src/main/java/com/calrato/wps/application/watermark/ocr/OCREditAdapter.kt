/*
 * Shows OCR results in a multi-type list. View type 0 is an editable label/value row and view type
 * 1 is an image row. onCreateViewHolder picks the layout for each view type, and convert binds one
 * OCRBean to its holder. Each row's EditText keeps one TextWaterListener in its tag. That listener
 * is re-pointed at the current adapter position on every bind, so what the user types is written
 * back into that position's `value` in the adapter's data list. Tapping an image opens the preview
 * activity with a one-item list.
 */
package com.calrato.wps.application.watermark.ocr

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.wps.R
import com.calrato.wps.application.utils.GlideUtils
import com.calrato.wps.application.watermark.ocr.bean.OCRBean
import com.calrato.wps.application.watermark.ocr.holder.EditContentViewHolder
import com.calrato.wps.application.watermark.preview.WaterMarkPreviewImageActivity

import java.io.Serializable

class OCREditAdapter : BaseMultiItemQuickAdapter<OCRBean, BaseViewHolder>(null), LoadMoreModule {
    val selectMap: HashMap<String, OCRBean> = HashMap()

    /**
     * Overwritten by every convert call, so it holds the most recently bound item, not a selected
     * one.
     */
    var onLineBean: OCRBean? = null

    /**
     * Copies edited text into `data[index].value`. One instance lives in each EditText's tag and
     * is reused across rebinds; `index` and the adapter reference are reassigned on every bind.
     */
    class TextWaterListener : TextWatcher {
        var OCREditAdapter: com.calrato.wps.application.watermark.ocr.OCREditAdapter? = null
        var index = 0
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString()
            // If the list has shrunk below `index` since the last bind, the edit is dropped
            // instead of throwing.
            if (null != OCREditAdapter && null != OCREditAdapter!!.data && OCREditAdapter!!.data.size > index) {
                OCREditAdapter!!.data[index].value = text
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Both known view types use EditContentViewHolder with different layouts; any other view
        // type falls back to the base adapter.
        when (viewType) {
            0 -> return EditContentViewHolder(
                layoutInflater.inflate(
                    R.layout.ca_item_ocr_edit, parent, false
                )
            )

            1 -> return EditContentViewHolder(
                layoutInflater.inflate(
                    R.layout.ca_item_ocr_image, parent, false
                )
            )

            else -> {}
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: OCRBean) {
        try {
            onLineBean = item
            when (item._type) {
                1 -> {
                    val imageView = holder.getView<ImageView>(R.id.cv_view)
                    GlideUtils.load(context, item.photourl, imageView)
                    imageView.setOnClickListener {
                        val intent =
                            Intent(context, WaterMarkPreviewImageActivity::class.java)
                        // Position 0 because the list sent with it holds only this one item.
                        intent.putExtra(
                            "selectPosition",
                            0
                        )
                        val imageClipList = ArrayList<OCRBean>()
                        imageClipList.add(item)
                        intent.putExtra(
                            "imageList",
                            imageClipList as Serializable
                        )
                        context.startActivity(intent)
                    }
                }

                0 -> {
                    val tv_cityname = holder.getView<TextView>(R.id.tv_name)
                    val et_value = holder.getView<EditText>(R.id.et_value)
                    val viewBottom = holder.getView<View>(R.id.view_bottomLine)
                    val cl_root = holder.getView<ConstraintLayout>(R.id.cl_ocrroot)

                    tv_cityname.text = item.label


                    // list_Type picks the row's card shape. 3 gives the top shape with a divider,
                    // 2 a single-card shape without one, 1 the bottom shape without one, and
                    // anything else a plain white background with a divider.
                    if (item.list_Type == 3) {
                        cl_root.setBackgroundResource(R.drawable.ca_shape_ocr_top)
                        viewBottom.setVisibility(View.VISIBLE)
                    } else if (item.list_Type == 2) {
                        cl_root.setBackgroundResource(R.drawable.ca_shape_ocr_onlyone)
                        viewBottom.setVisibility(View.GONE)
                    } else if (item.list_Type == 1) {
                        cl_root.setBackgroundResource(R.drawable.ca_shape_ocr_bottom)
                        viewBottom.setVisibility(View.GONE)
                    } else {
                        cl_root.setBackgroundColor(context.resources.getColor(R.color.white))
                        viewBottom.setVisibility(View.VISIBLE)
                    }

                    // The watcher is detached before setText. A recycled EditText's watcher still
                    // holds the previous row's index, and setText would fire afterTextChanged and
                    // overwrite that other row's value with this item's text.
                    val listener = et_value.tag
                    if (null != listener && listener is TextWaterListener) {
                        et_value.removeTextChangedListener(listener)
                    }
                    et_value.setText(item.value)
                    // The watcher is created only the first time this EditText is bound; later
                    // binds reuse the tagged instance.
                    if (null == et_value.tag) {
                        val textWaterListener = TextWaterListener()
                        et_value.tag = textWaterListener
                    }
                    val textWaterListenerN: TextWaterListener =
                        et_value.tag as TextWaterListener
                    // Example: a view recycled from position 2 to position 5 now writes its edits
                    // into data[5].
                    textWaterListenerN.index = holder.adapterPosition
                    textWaterListenerN.OCREditAdapter = this@OCREditAdapter
                    // Re-attached only after setText, so only the user's later edits reach the
                    // data list.
                    et_value.addTextChangedListener(et_value.tag as TextWaterListener)
                }

                else -> {}
            }
        } catch (e: Exception) {
        }
    }
}
