/*
 * Shows a map of grouped items, lets the user outline a rectangular area on it, and opens a list
 * screen for a tapped group. onViewCreated reads the launch arguments, sets up the map, observes
 * MapViewModel.searchMapLV and then calls refreshList to start a search. Each non-empty result
 * replaces every marker; addMarkInfo loads each item's preview with Glide, and loadMark then
 * renders the item view to a bitmap marker. onlineBeanMap links each marker back to its AIBean, so
 * onMarkerClick can start the next screen with request code 404. onActivityResult hands a matching
 * result back to the host activity, and the lifecycle overrides forward to the MapView.
 */
package com.calrato.wps.application.watermark.map

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.Projection
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.utils.GlideUtils
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.calrato.wps.application.watermark.WaterMarkStart
import com.calrato.wps.application.watermark.aiclass.list.AiClassListActivity
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.ai.AIBean
import com.calrato.wps.application.watermark.view.MarkSizeView
import com.media.photocamera.view.NiceImageView

import java.io.Serializable

import kotlin.reflect.KClass

class MapMarkFragmentT : TokenRefreshFragment(), AMap.OnMarkerClickListener {

    private var mUiSettings: UiSettings? = null
    private var polygon: Polygon? = null
    private var capture_tips: AppCompatTextView? = null
    private var amap: AMap? = null
    private var iv_more: TextView? = null
    private var isSelectModel: Boolean = false
    /**
     * Stays -1 unless the arguments supply "selectMaxCount"; it is passed on unchanged through
     * jumpdetail.
     */
    private var selectMaxCount: Int = -1
    /**
     * Zoom level used both for the first camera move and when recentring on new results.
     */
    val fl = 4.8f
    var OCRType: OCRTypeBean? = null
    private var waterMarkParams: WaterMarkParams = WaterMarkParams()
    private var iv_back: ImageView? = null
    private var markSizeView: MarkSizeView? = null
    /**
     * Holds every marker currently on the map and the item it came from. The observer and
     * onDestroy clear it, and onMarkerClick reads it.
     */
    var onlineBeanMap = HashMap<Marker, AIBean>()
    /**
     * Taken once from the map and used to turn the drawn screen rectangle into map coordinates.
     */
    private var projection: Projection? = null
    private var toolbar_title: TextView? = null

    private var mapViewModel: MapViewModel? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ca_fragment_mapmark1, container, false)
    }

    /**
     * Set only from the "GROUPCode" argument. When present, its name replaces the toolbar title.
     */
    var aibean: AIBean? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapViewModel = ViewModelProvider(this).get(MapViewModel::class.java)
        arguments?.apply {
            // All reads share one try, so a failed cast skips the reads after it. A missing
            // "WaterMarkParams" fails the non-null cast, and the default WaterMarkParams stays.
            try {
                isSelectModel = this.getBoolean("isSelectModel", false)
                selectMaxCount = this.getInt("selectMaxCount", -1)
                getArguments()?.getSerializable("ocrType")?.let { OCRType = it as OCRTypeBean }
                getArguments()?.getSerializable("GROUPCode")?.let { aibean = it as AIBean }
                waterMarkParams = getSerializable("WaterMarkParams") as WaterMarkParams
            } catch (e: Exception) {

            }
        }
        // These privacy calls run before the MapView is created below.
        MapsInitializer.updatePrivacyShow(requireContext(), true, true);
        MapsInitializer.updatePrivacyAgree(requireContext(), true);
        iv_back = view.findViewById(R.id.iv_back)
        markSizeView = view.findViewById(R.id.mark)
        iv_more = view.findViewById(R.id.iv_more)
        capture_tips = view.findViewById(R.id.capture_tips)
        iv_more?.visibility = View.VISIBLE
        toolbar_title = view.findViewById(R.id.toolbar_title)
        mv_view = view.findViewById<MapView>(R.id.mv_view)

        mv_view?.onCreate(savedInstanceState)
        iv_back?.setOnClickListener { activity?.finish() }
        // The visibility of capture_tips is the only state of this toggle: it shows or hides the
        // selection overlay together with the tips and switches the button label.
        iv_more?.setOnClickListener {
            if (capture_tips?.visibility == View.VISIBLE) {
                capture_tips?.visibility = View.GONE
                markSizeView?.visibility = View.GONE
                iv_more?.setText("选定区域")
            } else {
                capture_tips?.visibility = View.VISIBLE
                markSizeView?.visibility = View.VISIBLE
                iv_more?.setText("取消")
            }
        }
        toolbar_title?.setText("地点")
        amap = mv_view?.map
        projection = amap?.projection
        amap?.setOnMarkerClickListener(this);
        mUiSettings = amap?.uiSettings
        aibean?.let {
            toolbar_title?.setText(it?.name)
        }
        mUiSettings?.isScrollGesturesEnabled = true
        mUiSettings?.isZoomGesturesEnabled = true
        mUiSettings?.isTiltGesturesEnabled = false
        mUiSettings?.isRotateGesturesEnabled = false
        mUiSettings?.isScaleControlsEnabled = true
        mUiSettings?.isZoomControlsEnabled = true
        mUiSettings?.isCompassEnabled = true
        mUiSettings?.isMyLocationButtonEnabled = false//定位
        // The camera cannot zoom out past level 4, and it starts at fl (4.8).
        amap?.minZoomLevel = 4f
        amap?.moveCamera(CameraUpdateFactory.zoomTo(fl))
        mIProgressLoader = ProgressDialogLoader(requireActivity())

        mapViewModel?.let {
            // A null or empty list leaves the markers already on the map in place.
            it?.searchMapLV?.observe(viewLifecycleOwner, Observer {
                if (it != null && it.size > 0) {
                    // Old markers are taken off the map before the map is cleared, so no marker is
                    // left without an entry.
                    onlineBeanMap.keys.forEach { marker -> marker.remove() }
                    onlineBeanMap.clear()
                    it?.forEach {
                        addMarkInfo(it)
                    }
                    val map_LatLng = it[0].map_LatLng

                    // Centres on the first item's location at zoom fl, with tilt and bearing both
                    // 30 degrees.
                    amap?.moveCamera(CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                            map_LatLng,
                            fl,
                            30f,
                            30f,
                        )
                    ))

                }

            })
        }
        refreshList()

        markSizeView?.setmOnClickListener(object : MarkSizeView.onClickListener {
            // Each corner of the drawn screen Rect becomes a LatLng. For example, a rect of
            // (100,200)-(300,400) gives screen points (100,200), (300,200), (100,400) and
            // (300,400). Nothing happens if the map gave no projection.
            override fun onConfirm(markedArea: Rect?) {
                if (projection != null) {
                    val leftTop = projection!!.fromScreenLocation(Point(markedArea!!.left, markedArea!!.top));
                    val rightTop = projection!!.fromScreenLocation(Point(markedArea!!.right, markedArea!!.top))
                    val bottomLeft = projection!!.fromScreenLocation(Point(markedArea!!.left, markedArea!!.bottom))
                    val bottomRight = projection!!.fromScreenLocation(Point(markedArea!!.right, markedArea!!.bottom))
                    // The drawing view is reset and enabled again before paintElec hides it, so it
                    // is ready for the next selection.
                    markSizeView?.reset()
                    markSizeView?.setEnabled(true)
                    paintElec(leftTop, rightTop, bottomRight, bottomLeft)
                }
            }

            override fun onCancel() {
                capture_tips?.visibility = View.VISIBLE
            }

            override fun onTouch() {
                capture_tips?.visibility = View.GONE
            }

            override fun onConfirm(path: MarkSizeView.GraphicPath?) {

            }
        })
    }

    /**
     * The corners are added in ring order (top-left, top-right, bottom-right, bottom-left), so the
     * polygon does not cross itself.
     */
    private fun paintElec(leftTop: LatLng?, rightTop: LatLng?, bottomRight: LatLng?, bottomLeft: LatLng?) {
        markSizeView!!.visibility = View.GONE
        iv_more?.setText("选定区域")
        val options = PolygonOptions()//多边形
        options.add(leftTop, rightTop, bottomRight, bottomLeft)
        // Red 1px outline. The fill is ARGB with alpha 0x3F (63 of 255), so the red area is mostly
        // see-through.
        options.strokeWidth(1f).strokeColor(Color.RED).fillColor(Color.parseColor("#3FFF0000"))
        // Each confirmed area adds a new polygon; only the reference to the latest one is kept in
        // this field.
        polygon = amap?.addPolygon(options)
    }

    override fun getViewModel(): BaseViewModel? {
        return mapViewModel
    }

    /**
     * The marker's icon is built from a freshly inflated view with no parent. The preview image is
     * decoded at 120x120 into the badge.
     */
    private fun addMarkInfo(onLineInfo: AIBean) {
        val infoContent: View = layoutInflater.inflate(R.layout.ca_custom_info_contents, null)
        val view1: NiceImageView = infoContent.findViewById(R.id.badge)
        Glide.with(requireActivity())
            .load(onLineInfo._local_getPath_Preview())
            .override(120, 120)
            .addListener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?, target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    // On failure the marker is still created, just without the preview image.
                    mv_view?.post(Runnable { loadMark(infoContent, onLineInfo) })
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable?>?,
                    dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    // Posting to the map view runs loadMark after Glide has handed the drawable to
                    // the badge view, so the bitmap snapshot includes it. Returning false lets
                    // Glide go on with its normal handling of the target.
                    mv_view?.post(Runnable { loadMark(infoContent, onLineInfo) })
                    return false
                }
            })
            .apply(GlideUtils.getRequestOptions() as BaseRequestOptions<*>)
            .into(view1)
    }

    private fun loadMark(
        infoContent: View,
        onLineInfo: AIBean
    ) {
        val tipcount: TextView = infoContent.findViewById(R.id.tipcount)
        tipcount.setText(onLineInfo.count)
        val title: TextView = infoContent.findViewById(R.id.title)
        title.setText(onLineInfo.name)
        // The bitmap is a snapshot taken at this moment; later changes to infoContent do not
        // change the marker icon.
        val bitmap: Bitmap = MarkerConvertUtils.convertViewToBitmap(infoContent)
        val options = MarkerOptions()
        options.position(onLineInfo.map_LatLng)
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        val marker: Marker? = amap?.addMarker(options)
        if (marker != null) {
            // The map is keyed by the new Marker, so each marker maps to exactly one item.
            val put: AIBean? = onlineBeanMap.put(marker, onLineInfo)
        }
    }

    fun refreshList() {
        // The results arrive later through searchMapLV, which the observer in onViewCreated
        // handles.
        mapViewModel?.searchMap(waterMarkParams.displayAlbumSource)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 404 is the request code used by jumpdetail. The host activity gets the result and closes
        // only when the reply is OK and carries "call_back_watermark".
        if (requestCode == 404 && resultCode == Activity.RESULT_OK) {
            if (data?.getSerializableExtra("call_back_watermark") != null) {
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            }
        }
    }


    private var mv_view: MapView? = null
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mv_view?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the marker-to-item links before the map view itself is destroyed.
        onlineBeanMap?.clear()
        mv_view?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mv_view?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mv_view?.onResume()
        // The shared flag is cleared before the search starts, so each time it is set causes a
        // single reload.
        if (RefreshFlag.isNeedRefreshGroupLevel2) {
            RefreshFlag.isNeedRefreshGroupLevel2 = false
            refreshList()
        }

    }

    /**
     * Taps on markers that have no entry in onlineBeanMap do nothing. Returning false does not
     * consume the event, so the map's default marker handling still runs.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        val aIBean = onlineBeanMap.get(marker)
        aIBean?.let {
            jumpdetail(it!!, AiClassListActivity::class)
        }
        return false
    }

    fun jumpdetail(aIBean: AIBean, clazz: KClass<out AppCompatActivity>) {
        val watermarkBuilder: WaterMarkStart.WaterMarkStartBuilder = WaterMarkStart.WaterMarkStartBuilder()
            .isSelectModel(isSelectModel)
            .setSelectMaxCount(selectMaxCount)
        // The extras use the same keys that onViewCreated reads ("ocrType", "WaterMarkParams",
        // "GROUPCode"). "ocrType" is added only when it is set.
        val ext: HashMap<String, Serializable> = HashMap()
        if (OCRType != null) {
            ext.put("ocrType", OCRType!!)
        }
        ext.put("WaterMarkParams", waterMarkParams)
        ext.put("GROUPCode", aIBean)
        watermarkBuilder.setExt(ext)
        watermarkBuilder.build()
            .startActivityForResultByCustomerClass(activity, 404, clazz.java)

    }
}
