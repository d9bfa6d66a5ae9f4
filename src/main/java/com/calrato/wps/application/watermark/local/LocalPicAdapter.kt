/*
 * Shows local photos in a three-column grid, with date title rows that span the full width, and
 * manages picking photos from it. setDataList fills localBeans with title and image rows in
 * display order and copies only the image rows into realBeans, numbering each image by its place
 * in that list so that preview can open it. Selection is held twice and kept in step: selectMap
 * answers membership by id, and selectArrayList keeps pick order for the number badges. Every
 * change to the selection rebinds the grid and reports the adapter's own selectMap through
 * SelectCallBack. Photos whose timeAbnormal is 1 survive clearSelect and setDataList, are left out
 * of getCanUploadList, and are then marked disabled through timeAbnormalRedTip.
 */
package com.calrato.wps.application.watermark.local

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CameraInit
import com.calrato.wps.R
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.utils.GlideUtils
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder
import com.calrato.wps.application.watermark.local.viewholder.ImageViewHolder
import com.calrato.wps.application.watermark.local.viewholder.ImageViewTitleHolder
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.preview.IntentDataHelper
import com.calrato.wps.application.watermark.share.dialog.ShareTipDialog
import com.calrato.wps.application.watermark.share.dialog.bean.TipBean
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class LocalPicAdapter(private val context: Context, var gridLayoutManager: GridLayoutManager) :
    RecyclerView.Adapter<BaseWaterMarkViewHolder>() {
    init {
        // Title rows span the full width of the three-column grid
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The lookup reads localBeans only when the grid asks for a span, which is after
            // construction, so it does not matter that the list is declared below. A position
            // outside the list gets span 1 instead of throwing.
            override fun getSpanSize(position: Int): Int {
                return try {
                    val localPicBean = localBeans[position]
                    if (localPicBean._local_Type == type_title) {
                        3
                    } else 1
                } catch (e: Exception) {
                    1
                }
            }
        }
    }

    var localBeans: ArrayList<LocalPicBean> = ArrayList()
    /**
     * Image rows only, in display order. An image's _local_index is its position here, and the
     * preview opens this list at that index.
     */
    var realBeans: ArrayList<LocalPicBean> = ArrayList()
    /**
     * Selected beans in the order they were picked. A bean's position here plus one is the number
     * shown on its badge.
     */
    var selectArrayList: ArrayList<LocalPicBean> = ArrayList()
    /**
     * Ids of selected photos with timeAbnormal 1, filled by updatetimeAbnormalRedTipSelect. In
     * select mode these cells hide their badge and show the disabled checkbox.
     */
    val timeAbnormalRedTip: HashSet<Long> = HashSet()
    /**
     * The same selection keyed by bean id, used for membership checks and handed to
     * SelectCallBack.
     */
    val selectMap: HashMap<Long, LocalPicBean> = HashMap()
    /**
     * Caps a selection only while isSelectModelFromWORK is true.
     */
    var mMaxSelectCount:Int = 9
    /**
     * Updates the map and the list together so that they stay in step. Removing from the list goes
     * by equals on the bean.
     */
    fun addSelect(addSelect: Boolean, localPicBean: LocalPicBean) {
        if (addSelect) {
            selectMap.put(localPicBean.id, localPicBean)
            selectArrayList.add(localPicBean)
        }else{
            selectMap.remove(localPicBean.id)
            selectArrayList.remove(localPicBean)
        }
    }
    /**
     * A zero or negative count is ignored, so the previous limit stays in force.
     */
    fun  setMaxSelectCount( maxSelectCount:Int){
        if (maxSelectCount>0){
            mMaxSelectCount=maxSelectCount
        }
    }
    /**
     * Drops the given beans from both selection stores and from the red-tip set. It does not
     * rebind the grid or call selectCallBack.
     */
    fun removeLocalPicBean(selectCanUploadList: ArrayList<LocalPicBean>) {
        try {
            for(localPicBean in selectCanUploadList){
                selectMap.remove(localPicBean.id)
                selectArrayList.remove(localPicBean)
                timeAbnormalRedTip.remove(localPicBean.id)
            }
        }catch (e: java.lang.Exception) {
        }
    }

    /**
     * While true, every image cell shows its checkbox area.
     */
    var isSelectModel = false
    var selectCallBack: SelectCallBack? = null
    /**
     * Stores the flag and then switches select mode on or off to match it.
     */
    fun isSelectModelFromWORK ( isSelect:Boolean){
        isSelectModelFromWORK= isSelect
        changeSelectModel(isSelectModelFromWORK)
    }
     /**
      * When true, taps are capped by mMaxSelectCount and by the single-photo OCR rule, and
      * abnormal unselected photos show a disabled box. getCanUploadList then shows no toasts.
      */
     var isSelectModelFromWORK = false
    /**
     * Rebinds the whole grid only when the mode actually changes, so repeated calls with the same
     * value cost nothing.
     */
    fun changeSelectModel(_isSelectModel: Boolean) {
        if ( isSelectModel!= _isSelectModel) {
            isSelectModel = _isSelectModel
            notifyDataSetChanged()
        }
    }

    var from: LayoutInflater? = null

    init {
        from = LayoutInflater.from(context)
    }

    /**
     * viewType comes from getItemViewType. Any value other than type_iamge gets the title layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseWaterMarkViewHolder {
        var inflate: View?
        if (from==null){
            return BaseWaterMarkViewHolder(View(context))
        }
        if (viewType == type_iamge) {
            inflate =
                from!!.inflate(R.layout.ca_item_localimage, parent, false)
            return ImageViewHolder(inflate)
        } else {
            inflate =
                from!!.inflate(R.layout.ca_item_local_title, parent, false)
            return ImageViewTitleHolder(inflate)
        }
    }

    /**
     * A position outside the list is reported as a title row.
     */
    override fun getItemViewType(position: Int): Int {
        return try {
            val localPicBean = localBeans[position]
            localPicBean._local_Type
        } catch (e: Exception) {
            type_title
        }
    }

    override fun onBindViewHolder(holder: BaseWaterMarkViewHolder, position: Int) {
        try {
            val localPicBean = localBeans[position]
            if (localPicBean._local_Type == type_iamge) {
                if (holder is ImageViewHolder) {
                    GlideUtils.load(
                        context,
                        localPicBean.filePath,
                        holder.image
                    )
                    // Opens the preview over the image-only list at this photo's index, so title
                    // rows never shift which photo opens.
                    holder.image.setOnClickListener { v ->
                        IntentDataHelper.startPreView(
                            context,
                            localPicBean._local_index,
                            realBeans
                        )
                    }

                    holder.layout_for_test.setRadiusAndShadow(dp2px6, 0, 0.0f)
                    holder.layout_for_test.setBorderWidth(0)
                    // A long press selects this photo if it is not yet selected, redraws its cell,
                    // reports the selection as a pick and then enters select mode.
                    holder.image.setOnLongClickListener {
                        if (!selectMap.containsKey(localPicBean.id)) {
                            addSelect(true, localPicBean)
                        }
                        notifyItemChanged((holder as ImageViewHolder).adapterPosition)
                        // The selection is "all" when its size equals the number of images, for
                        // example 5 picked out of 5.
                        val selectAll = selectMap.size == realBeans.size
                        isSelectAll = selectAll
                        selectCallBack?.select(selectMap, true, selectAll, localPicBean)
                        changeSelectModel(true)
                        true
                    }
                    // Toggles this photo. In the branches below, "remove" holds the isSelect value
                    // passed to the callback: false when the photo is deselected and true when it
                    // is selected.
                    holder.fl_select.setOnClickListener { v ->
                        try {
                            val remove: Boolean
                            if (selectMap.containsKey(localPicBean.id)) {
                                remove = false
                                addSelect(remove,localPicBean)
                                // Outside WORK mode, deselecting the last photo still leaves
                                // select mode on.
                                if (isSelectModelFromWORK==false){
                                    changeSelectModel(true)
                                }
                            } else {
                                // The limits apply only in WORK mode. With OCRType set, a second
                                // photo is refused. Otherwise, when the limit is 9 and 9 are
                                // already picked, a tenth tap shows the limit toast and returns
                                // without selecting.
                                if (isSelectModelFromWORK){

                                if (OCRType!=null){
                                    if (selectMap.size>=1){
                                        XToastUtils.show("OCR 识别仅支持选择单张照片")
                                    return@setOnClickListener
                                    }
                                }
                                if (selectMap.size>=mMaxSelectCount){
                                    XToastUtils.show("最多选择${mMaxSelectCount}张照片")

                                return@setOnClickListener
                                }
                                }

                                remove = true
                                addSelect(remove,localPicBean)
                            }

                            // Redraws every cell because removing one pick shifts the badge
                            // numbers of all later picks.
                            notifyDataSetChanged()
                            val selectAll: Boolean = selectMap.size == realBeans.size
                            isSelectAll = selectAll


                            selectCallBack?.select(selectMap,remove, selectAll,localPicBean)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Hidden first so that a recycled cell does not keep the tip icon. It is shown
                    // again below for abnormal photos.
                    holder.iv_share.setVisibility(View.GONE)


                    if (isSelectModel) {
                        holder.fl_select.setVisibility(View.VISIBLE)
                        if (selectMap.containsKey(localPicBean.id)) {

                            holder.tv_select.setVisibility(View.VISIBLE)
                            if (selectArrayList != null) {
                                try {
                                    // The badge is the 1-based pick order, so the third photo
                                    // picked shows "3".
                                    val indexOf: Int = selectArrayList.indexOf(localPicBean)
                                    holder.tv_select.setText("${indexOf + 1}")
                                } catch (e: Exception) {
                                }
                            }
                            // An abnormal photo that has been flagged loses its number and shows
                            // the disabled checkbox.
                            if (localPicBean.timeAbnormal != null && localPicBean.timeAbnormal == 1) {
                                if (timeAbnormalRedTip.contains(localPicBean.id)) {

                                    holder.tv_select.setVisibility(View.GONE)
                                    holder.iv_icon_select.setImageResource(R.mipmap.ca_ic_checkbox_ed_select_disable)
                                }
                            }


                        } else {
                            holder.iv_icon_select.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)

                            holder.tv_select.setVisibility(View.GONE)
                            // In WORK mode an abnormal photo that is not selected also shows the
                            // disabled checkbox, without a number.
                            if (localPicBean.timeAbnormal != null && localPicBean.timeAbnormal == 1) {
                                if (isSelectModelFromWORK) {
                                    holder.tv_select.setVisibility(View.GONE)
                                    holder.iv_icon_select.setImageResource(R.mipmap.ca_ic_checkbox_ed_select_disable)
                                }
                            }
                        }
                    } else {
                        holder.fl_select.setVisibility(View.GONE)
                    }
                    // Abnormal photos always get a white tip icon, whether or not select mode is
                    // on. Tapping it opens a dialog that gives the shooting-time reason.
                    if (localPicBean.timeAbnormal != null && localPicBean.timeAbnormal == 1) {
                        holder.iv_share.setVisibility(View.VISIBLE)
                        holder.iv_share.setImageResource(R.drawable.ca_icon_tip_white)
                        holder.iv_share.setColorFilter(context.getResources().getColor(R.color.white))
                        holder.iv_share.onClick {
                            val tipBeans = ArrayList<TipBean>()
                            tipBeans.add(TipBean("异常原因：", "照片拍摄时间异常"))
                            ShareTipDialog(context, "异常提示", tipBeans, "", "").show()
                        }
                    }
                }
            } else if (localPicBean._local_Type == type_title) {
                if (holder is ImageViewTitleHolder) {
                    holder.title.setText(localPicBean._local_time_Str)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()        }


    }

    /**
     * Counts title rows as well as images.
     */
    override fun getItemCount(): Int {
        return localBeans.size
    }

     /**
      * When set, a WORK-mode selection is limited to a single photo.
      */
     var OCRType: OCRTypeBean?=null
    /**
     * Replaces the data. A null argument leaves the grid empty. For rows [title, img, img, title,
     * img], realBeans gets the three images with indices 0, 1 and 2. Abnormal selections survive
     * the reload and the rest are dropped. The callback then receives the stored isSelectAll for
     * both of its flags, without recomputing it.
     */
    fun setDataList(localPicBeans: ArrayList<LocalPicBean>?) {
        try {
            localBeans.clear()
            realBeans.clear()
            if (localPicBeans != null) {
                localBeans.addAll(localPicBeans!!)
            }
            for ( localPicBean in localBeans!!) {
                if (localPicBean._local_Type == type_iamge) {
                    localPicBean._local_index = realBeans.size
                    realBeans.add(localPicBean)
                }
            }
            clearUnTimeAbnormalSelect()
            notifyDataSetChanged()
            if (selectCallBack != null) {
                selectCallBack!!.select(selectMap, isSelectAll, isSelectAll, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empties both selection stores and the red-tip set, then reports an empty selection.
     */
    fun deleteSelect() {
        try {
            selectMap.clear()
            timeAbnormalRedTip.clear()
            selectArrayList.clear()
            notifyDataSetChanged()
            isSelectAll = false
            if (selectCallBack != null) {
                selectCallBack!!.select(selectMap, false, false, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Rebuilds the flagged set from the abnormal photos in the current selection, then redraws the
     * grid so that they show as disabled.
     */
    fun updatetimeAbnormalRedTipSelect() {
        try {
            timeAbnormalRedTip.clear()

            for (selectEntry in selectMap.entries) {

                if (selectEntry.value.timeAbnormal!=null&&selectEntry.value.timeAbnormal==1){
                    timeAbnormalRedTip.add(selectEntry.key)
                }
            }
            notifyDataSetChanged()

        } catch (e: Exception) {
        }

    }

    /**
     * Walks the selection in pick order, keeping the usable photos and counting the abnormal ones.
     * For example, 5 picks with 2 abnormal return 3 photos and, outside WORK mode, a toast naming
     * both counts. The selection itself is left unchanged, its abnormal photos are flagged, and
     * null is returned if anything throws.
     */
    fun getCanUploadList(): ArrayList<LocalPicBean>? {
        try {
            var timeAbnormalCount:Int=0
            val canUploadList: ArrayList<LocalPicBean> = ArrayList()

            for (localPicBean in selectArrayList!!) {
                if (localPicBean.timeAbnormal==null||localPicBean.timeAbnormal!=1){
                    canUploadList.add(localPicBean)
                }else{
                    timeAbnormalCount++
                }
            }
            if (isSelectModelFromWORK==false){
                if (timeAbnormalCount>0) {
                    if (canUploadList.size > 0) {
                        XToastUtils.show("${timeAbnormalCount.toString()} 张照片拍摄时间异常，不可使用。\n${canUploadList.size} 张已添加到上传列表中")
                    }
                    else{
                        XToastUtils.show("${timeAbnormalCount.toString()} 张照片拍摄时间异常，不可使用。")
                    }
                }else{
                    XToastUtils.show("已经添加到上传列表中")
                }
            }

            updatetimeAbnormalRedTipSelect()

            return canUploadList
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Keeps only the abnormal picks, clears the select-all flag and reports the result.
     */
    fun clearSelect() {
        try {
            clearUnTimeAbnormalSelect()
            isSelectAll = false
            notifyDataSetChanged()
            if (selectCallBack != null) {
                selectCallBack!!.select(selectMap, isSelectAll, isSelectAll, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes through each collection's iterator, so entries can be dropped while the loop walks
     * them without a ConcurrentModificationException.
     */
    private fun clearUnTimeAbnormalSelect() {
        try {
            val iterator = selectMap.entries.iterator()
            while (iterator.hasNext()) {
                val next: MutableMap.MutableEntry<Long, LocalPicBean> = iterator.next()
                if (next.value.timeAbnormal==null||next.value.timeAbnormal!=1){
                    iterator.remove()
                }
            }
            val iterator1 = selectArrayList.iterator()

            while (iterator1.hasNext()) {
                val next: LocalPicBean = iterator1.next()
                if (next.timeAbnormal==null||next.timeAbnormal!=1){
                    iterator1.remove()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var isSelectAll = false
    /**
     * Toggles select-all, applies it, and returns the new state.
     */
    fun selectAll(): Boolean {
        isSelectAll = !isSelectAll
        selectAllList(isSelectAll)
        return isSelectAll
    }

    /**
     * Selecting refills the list from realBeans in grid order, so the badges number by position in
     * the grid. Entries in the map with the same id are overwritten. Deselecting also clears the
     * flagged set.
     */
    fun selectAllList(selectAll: Boolean) {
        isSelectAll = selectAll
        try {
            if (isSelectAll) {
                selectArrayList.clear()
                for (localPicBean in realBeans!!) {
                    selectMap[localPicBean.id] = localPicBean
                    selectArrayList.add(localPicBean)
                }
            } else {
                selectMap.clear()
                timeAbnormalRedTip.clear()
                selectArrayList.clear()
            }
            notifyDataSetChanged()
            if (selectCallBack != null) {
                selectCallBack!!.select(selectMap,isSelectAll, isSelectAll, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Six dp converted to pixels once, when the adapter is built, and used as the corner radius of
     * each cell.
     */
    var dp2px6: Int = QMUIDisplayHelper.dp2px(CameraInit.getInstance().app, 6)


    /**
     * Every call passes the adapter's own selectMap, so a listener that keeps the map sees later
     * changes to it.
     */
    interface SelectCallBack {
        /**   @param selectList 选择的列表
         * @param isSelect true选中  false取消选中
         * @param isSelectAll 是否全选中
         */
        fun select(selectList: HashMap<Long, LocalPicBean>?, isSelect: Boolean, isSelectAll: Boolean,selectItem: LocalPicBean?)
    }

    /**
     * These values double as each bean's _local_Type. type_title rows span all three columns.
     */
    companion object {
        const val type_iamge = 0
        const val type_title = 1
    }

}
