/*
 * Shows online photos in a grid with full-width date title rows between them, and tracks a
 * multi-selection over the photo rows only. setDataList replaces the data and addDataList appends
 * to it; both number the photo beans into realBeans on a background coroutine, then pass the full
 * mixed list to the base adapter on the main thread. The selection is held twice, in selectMap
 * keyed by uuid and in selectArrayList in pick order, and addSelect keeps the two in step. Each
 * selection change ends with a redraw and a SelectCallBack.select report. convert binds each photo
 * row's share badge, highlight frame, preview tap, long press and numbered checkbox.
 */
package com.calrato.wps.application.watermark.online.sharelist

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.CameraInit
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.R
import com.calrato.wps.application.utils.GlideUtils
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder
import com.calrato.wps.application.watermark.local.viewholder.ImageViewHolder
import com.calrato.wps.application.watermark.local.viewholder.ImageViewTitleHolder
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.preview.IntentDataHelper
import com.calrato.wps.application.watermark.share.dialog.ShareTipDialog
import com.calrato.wps.application.watermark.share.dialog.bean.TipBean
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The grid manager is passed in so init can install a span lookup on it. The base adapter starts
 * with a null list, so rows appear only after setDataList or addDataList.
 */
class ShareListPicAdapter(var gridLayoutManager: GridLayoutManager) : BaseMultiItemQuickAdapter<OnlineBean, BaseWaterMarkViewHolder>(null), LoadMoreModule {
    /**
     * Corner radius in pixels, converted once from 6 dp with the application context; highlighted
     * rows also derive their shadow size from it.
     */
    var dp2px6 = QMUIDisplayHelper.dp2px(CameraInit.getInstance().app, 6)
    /**
     * Border width in pixels for rows whose uuid is in onLinghtListUUIDs.
     */
    val dp2px2 = QMUIDisplayHelper.dp2px(CameraInit.getInstance().app, 2)

    //需要选中的

    val finalSelectArrayList: ArrayList<OnlineBean>
        get() = selectArrayList

    /**
     * Only compared with null: when it is set and work select mode is on, a checkbox tap may add
     * at most one photo.
     */
    var OCRType: OCRTypeBean? = null
    var TAG = "ShareListPicAdapter"
    /**
     * Set to selectMap.size == realBeans.size after single-item changes, and set directly by
     * selectAll and selectAllList.
     */
    var isSelectAll = false
    /**
     * Holds only type 0 beans, in list order. Each bean's _local_index equals its position here,
     * and the preview opens at that index. For example, [title, A, B, title, C] gives realBeans
     * [A, B, C] with indexes 0, 1, 2.
     */
    var realBeans =ArrayList<OnlineBean>()




    /**
     * Pick order. convert shows each selected bean's position here plus one as its badge number.
     */
    var selectArrayList = ArrayList<OnlineBean>()
    var selectCallBack: SelectCallBack? = null
    /**
     * Used for membership tests by uuid. The adapter passes this same map object to
     * SelectCallBack.select.
     */
    val selectMap=HashMap<String, OnlineBean>()
    /**
     * Stays null until setLinghtSelect runs; while it is null, no row is framed.
     */
    var onLinghtListUUIDs: ArrayList<String>? = null
    /**
     * Controls whether the checkbox area is shown on photo rows.
     */
    var isSelectModel = false
    /**
     * When true, select mode stays on after removals, the OCR and count limits apply to checkbox
     * taps, and a long press never calls longClick.
     */
    var isSelectModelFromWORK = false
    /**
     * Together with work mode, this stops a checkbox tap that removes the last pick from leaving
     * select mode.
     */
    var isLocalModel = false
    /**
     * In select, isSelect is true when a single change added the item. Bulk calls pass isSelectAll
     * in its place and item as null.
     */
    interface SelectCallBack {
        fun select(
            selectList: HashMap<String, OnlineBean>,
            isSelect: Boolean,
            isSelectAll: Boolean,
            isSelectModel: Boolean,
            item: OnlineBean?
        )

        /**
         * Receives the long-pressed row's position, but only when more than one photo is selected
         * and work mode is off.
         */
        fun longClick(position: Int)
    }
    init {
        // Title rows (type 1) take 3 spans and all other rows take 1. getItem is read on every
        // lookup, so the spans follow the current data.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                //标题行占满一整行
                return if (getItem(position)._local_Type == 1) 3 else 1
            }

        }
    }

    /**
     * Replaces all rows but keeps the current selection, which the callback reports again. A null
     * list leaves realBeans empty and passes null to setNewInstance.
     */
    fun setDataList(list: ArrayList<OnlineBean>?) {
        GlobalScope.launch(Dispatchers.Default){
            try {
                // Clearing first makes the numbering start again from 0.
                realBeans.clear()
                list?.let {
                    for (bean in it) {
                        if (bean._local_Type == 0) {
                            // The size before the add equals the bean's position once it is added.
                            val index1 = realBeans.size
                            bean._local_index = index1
                            realBeans.add(bean)
                        }
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
            // The adapter update and the callback run on the main thread.
            withContext(Dispatchers.Main){
                try {
                    setNewInstance(list)
                    if (selectCallBack != null) {
                        selectCallBack!!.select(selectMap,isSelectAll, isSelectAll, isSelectModel, null)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

    }

    //只改Map  没有给adapter删除
    fun removeSelect(list: ArrayList<OnlineBean>?) {
        // Iterating a copy matters when the caller passes selectArrayList itself: addSelect
        // removes from that list, and iterating it directly would throw
        // ConcurrentModificationException.
        GlobalScope.launch(Dispatchers.Default) {
            try {
                if (list != null) {
                    val arrayList = ArrayList<OnlineBean>()
                    arrayList.addAll(list)
                    for (bean in arrayList) {
                        addSelect(false, bean)
                    }
                }
                // isSelectAll is reset only when the selection is empty; otherwise it keeps its
                // earlier value.
                if (selectMap.isEmpty()) {
                    isSelectAll = false
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
            withContext(Dispatchers.Main){
                try {
                    // Outside work mode a removal always leaves select mode, even if some picks
                    // remain. The field is set directly, so notifyDataSetChanged below does the
                    // redraw.
                    if (!isSelectModelFromWORK) {
                        isSelectModel = false
                    }
                    notifyDataSetChanged()
                    if (selectCallBack != null) {
                        selectCallBack!!.select(selectMap,isSelectAll, isSelectAll, isSelectModel, null)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    //添加选中
    fun addSelect(isAdd: Boolean, onLineBean: OnlineBean) {

        // The tap and long-press callers check containsKey before adding, so a bean is appended to
        // selectArrayList only once. Removal from the list relies on OnlineBean equality.
        try {
            if (isAdd) {
                val uuid = onLineBean.uuid
                selectMap[uuid] = onLineBean
                selectArrayList.add(onLineBean)
            } else {
                selectMap.remove(onLineBean.uuid)
                selectArrayList.remove(onLineBean)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    /**
     * Appends a page. New photos continue the numbering, so with 10 photos already held, a page of
     * one title and 4 photos gets indexes 10 to 13. A null list returns without calling the
     * callback. addData receives every row, titles included.
     */
    fun addDataList(list: ArrayList<OnlineBean>?) {
        GlobalScope.launch(Dispatchers.Default) {
            try {
                    if (list == null) return@launch
                    for (bean in list) {
                        if (bean._local_Type == 0) {
                            val index1 = realBeans.size
                            bean._local_index = index1
                            //realBeans 修改
                            val add = realBeans.add(bean)
                            LogUtil.e("add", add.toString())
                            isSelectAll = false
                        }
                    }
                    // Example: with 12 of 12 selected, a page adding 3 photos gives 12 == 15, so
                    // the value becomes false.
                    isSelectAll = selectMap.size==realBeans.size
                    withContext(Dispatchers.Main){
                        addData(list)
                        selectCallBack?.select(selectMap,isSelectAll, isSelectAll, isSelectModel, null)
                    }
                }
                catch (e:Exception){
                    e.printStackTrace()
            }
        }

    }

    /**
     * Zero or negative values are ignored, so the previous limit (9 by default) stays.
     */
    fun setMaxSelectCount(max: Int) {
        if (max > 0) {
            mMaxSelectCount = max
        }
    }

    /**
     * Select mode follows the flag, so turning work mode off also leaves select mode.
     */
    fun isSelectModelFromWORK(isSelectModelFromWORK: Boolean) {
        this.isSelectModelFromWORK = isSelectModelFromWORK
        changeSelectModel(isSelectModelFromWORK)
    }

    //当前灵感库给图片添加选中效果
    fun setLinghtSelect(onLineList: ArrayList<out OnlineBean?>) {
        // Replaces the highlight set, skipping null entries. Nothing is redrawn here; the frames
        // change when rows are next bound.
        try {
            if (onLinghtListUUIDs == null) {
                onLinghtListUUIDs = ArrayList()
            }
            onLinghtListUUIDs?.clear()
            for (OnlinebBean in onLineList) {
                if (OnlinebBean == null) continue
                onLinghtListUUIDs?.add(OnlinebBean.uuid)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Returns the new state at once, while the selection itself is updated later on the coroutine.
     */
    fun selectAll(): Boolean {
        isSelectAll = !isSelectAll
        selectAllList(isSelectAll)
        return isSelectAll
    }

    /**
     * true selects every photo in realBeans in list order, so badges run 1 to n by grid position;
     * title rows are never selected. false empties both collections.
     */
    fun selectAllList(isSelectAll: Boolean) {
        this.isSelectAll = isSelectAll
        GlobalScope.launch(Dispatchers.Default) {
            try {
                if (isSelectAll) {
                    for (bean in realBeans) {
                        selectMap[bean.uuid] = bean
                    }
                    // Clearing before addAll keeps the list free of duplicates left over from
                    // earlier picks.
                    selectArrayList.clear()
                    selectArrayList.addAll(realBeans)
                } else {
                    selectMap.clear()
                    selectArrayList.clear()
                }
                withContext(Dispatchers.Main){
                    notifyDataSetChanged()
                    if (selectCallBack != null) {
                        selectCallBack!!.select(selectMap,isSelectAll, isSelectAll, isSelectModel, null)
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }


    /**
     * Enforced only on checkbox taps in work mode.
     */
    var mMaxSelectCount = 9
    /**
     * Rows are redrawn only when the mode actually changes.
     */
    private fun changeSelectModel(isSelectModel: Boolean) {
        try {
            if (this.isSelectModel != isSelectModel) {
                this.isSelectModel = isSelectModel
                notifyDataSetChanged()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * View type 0 builds a photo holder and type 1 builds a title holder; other types go to the
     * base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseWaterMarkViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> return ImageViewHolder(inflater.inflate(R.layout.ca_item_localimage, parent, false))
            1 -> ImageViewTitleHolder(inflater.inflate(R.layout.ca_item_local_title, parent, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Listeners are reattached on every bind and capture the bean being bound, so recycled holders
     * act on their current item.
     */
    override fun convert(holder: BaseWaterMarkViewHolder, onLineBean: OnlineBean) {
        try {
            if (onLineBean._local_Type == 0) { //Type = 0 是图片，Type = 1 是标题
                val holder = holder as ImageViewHolder
                if (!TextUtils.isEmpty(onLineBean.shareName)){
                    holder.iv_share.visibility = View.VISIBLE
                    holder.iv_share.setOnClickListener {
                        val list = ArrayList<TipBean>()
                        var time:String?=""
                        try {
                            list.add(TipBean("分享人：",onLineBean.shareName))
                            val createTime = onLineBean.createTime
                            // Cuts at the last colon, so "10:15:30" becomes "10:15". If there is
                            // no colon, or an exception is thrown, time stays empty.
                            val i = createTime.lastIndexOf(":")
                            if (i != -1) {
                               time = createTime.substring(0,i)
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                        list.add(TipBean("分享时间：",time))
                        val shareTipDialog = ShareTipDialog(context, "分享信息",list, "分享","取消")
                        shareTipDialog.show()
                    }
                }else{
                    holder.iv_share.visibility = View.GONE
                }
                //判断当前item是否为灵感库选中
                if (onLinghtListUUIDs != null) {
                    // The shadow is 1.2 times the radius, truncated. For example, an 18 px radius
                    // gives a 21 px shadow.
                    if (onLinghtListUUIDs!!.contains(onLineBean.uuid)) {
                        holder.layout_for_test.setShadowColor(context.resources.getColor(R.color.color3C6BF0))
                        holder.layout_for_test.setBorderColor(context.resources.getColor(R.color.color367EF5))
                        holder.layout_for_test.setRadiusAndShadow(
                            dp2px6,
                            (dp2px6 * 1.2).toInt(),
                            1f
                        ) //设置阴影半径
                        holder.layout_for_test.setBorderWidth(dp2px2)
                    } else {
                        // The plain look is set explicitly because a recycled holder would
                        // otherwise keep the frame of a highlighted row.
                        holder.layout_for_test.setRadiusAndShadow(
                            dp2px6,
                            0,
                            0f
                        ) //设置阴影半径
                        holder.layout_for_test.setBorderWidth(0)
                    }
                } else {
                    holder.layout_for_test.setRadiusAndShadow(dp2px6, 0, 0f) //设置阴影半径
                    holder.layout_for_test.setBorderWidth(0)
                }
                GlideUtils.load(context, onLineBean._local_getPath_Preview(), holder.image)
                holder.image.setOnClickListener {
                    // Passing realBeans with this bean's index keeps title rows out of the
                    // preview.
                    IntentDataHelper.startPreView(context,onLineBean._local_index, realBeans)
                }
                holder.image.setOnLongClickListener {
                    try {
                        // Beans whose isSelect is "0" are rejected both here and on checkbox taps.
                        if ("0" == onLineBean.isSelect) {
                            XToastUtils.show("不可选择此类型照片")
                        }else{
                            //这个方法调用了 谁添加谁删除 Map
                            if (!selectMap.containsKey(onLineBean.uuid)) {
                                addSelect(true,onLineBean)
                            }
                            // A long press only adds; it never removes an item that is already
                            // selected.
                            notifyItemChanged((holder as ImageViewHolder).adapterPosition)
                            isSelectAll = selectMap.size == realBeans.size
                            // The count includes this press, so the press that starts a selection
                            // does not fire longClick. With one photo already picked,
                            // long-pressing a second photo does fire it.
                            if (selectMap.size>1){
                                if (!isSelectModelFromWORK) {
                                    if (selectCallBack != null) {
                                        selectCallBack!!.longClick((holder as ImageViewHolder).position)
                                    }
                                }
                            }
                            // Switching the mode on redraws every row so the checkboxes appear.
                            changeSelectModel(true)
                            if (selectCallBack != null) {
                                selectCallBack!!.select(selectMap,true, isSelectAll, isSelectModel, onLineBean)
                            }
                        }
                    }
                    catch (e:Exception){
                        e.printStackTrace()
                    }
                    // Returning true consumes the event, so the image's click listener does not
                    // also open the preview.
                    return@setOnLongClickListener true
                }
                holder.fl_select.setOnClickListener {
                    try {
                        if ("0" == onLineBean.isSelect) {
                            XToastUtils.show("不可选择此类型照片")
                        }else{
                            val contain: Boolean = selectMap.containsKey(onLineBean.uuid)
                            if (contain) {
                                addSelect(false, onLineBean)
                                // Outside work and local mode, removing the last pick turns the
                                // checkboxes off.
                                if (!isSelectModelFromWORK && !isLocalModel) {
                                    if (selectMap.size == 0) {
                                        changeSelectModel(false)
                                    }
                                }
                            } else {
                                //水印处理页面来的
                                if (isSelectModelFromWORK) {
                                    // For example, with a maximum of 9 and 9 photos picked, a
                                    // tenth tap shows the toast and returns before addSelect and
                                    // the callback.
                                    if (OCRType != null && selectMap.size >=1) {
                                        XToastUtils.show("OCR 识别仅支持选择单张照片")
                                        return@setOnClickListener
                                    }
                                    if (selectMap.size >= mMaxSelectCount) {
                                        XToastUtils.show("最多选择${mMaxSelectCount}张照片")
                                        return@setOnClickListener
                                    }
                                }
                                LogUtil.d(TAG,onLineBean.uuid)
                                addSelect(true, onLineBean)
                            }
                            // A full redraw is needed because removing a pick shifts the badge
                            // numbers of every later pick.
                            notifyDataSetChanged()
                            val selectAll = selectMap.size == realBeans.size
                            isSelectAll = selectAll
                            if (selectCallBack != null) {
                                selectCallBack!!.select(selectMap,!contain, selectAll, isSelectModel, onLineBean)
                            }
                        }
                    }
                    catch (e:Exception){
                    }
                }
                // The checkbox area is shown only in select mode; otherwise it is hidden.
                if (isSelectModel) {
                    holder.fl_select.setVisibility(View.VISIBLE)
                    if ("0" == onLineBean.isSelect) {
                        holder.iv_icon_select.setImageResource(R.mipmap.ca_ic_checkbox_ed_select_disable)
                        holder.tv_select.visibility = View.GONE
                    }else if (selectMap.containsKey(onLineBean.uuid)) {
                        holder.tv_select.visibility = View.VISIBLE
                        var intValue = 0
                        try {
                           // Example: the third photo picked shows 3, and after the first pick is
                           // removed it shows 2.
                           intValue =selectArrayList.indexOf(onLineBean)
                            holder.tv_select.setText("" + (intValue + 1))
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                     } else {
                        holder.iv_icon_select.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
                        holder.tv_select.visibility = View.GONE
                    }

                } else {
                    holder.fl_select.setVisibility(View.GONE)
                }
            } else if (onLineBean._local_Type == 1) {
                (holder as ImageViewTitleHolder).title.text = onLineBean._local_time_Str
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
