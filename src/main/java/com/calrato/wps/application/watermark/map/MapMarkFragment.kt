/*
 * Shows groups of AIBean items as picture markers on an AMap map and opens a list screen for the
 * group whose marker is tapped. onViewCreated reads the launch arguments, sets up the map,
 * observes the view model's search results and then calls refreshList, which searches by the album
 * source in waterMarkParams. Each result goes through addMarkInfo and then loadMark, which draws
 * an inflated view into a bitmap marker and records it in onlineBeanMap. onMarkerClick uses that
 * map to start AiClassListActivity with request code 404, and onActivityResult hands a matching
 * result back to the host activity. The fragment's lifecycle callbacks are passed on to the
 * MapView.
 */
package com.calrato.wps.application.watermark.map

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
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
import com.media.photocamera.view.NiceImageView

import java.io.Serializable

import kotlin.reflect.KClass

class MapMarkFragment : TokenRefreshFragment(), AMap.OnMarkerClickListener {
    private var toolbar_title: TextView? = null
    private var iv_back: ImageView? = null
    private var iv_more: TextView? = null
    private var mapViewModel: MapViewModel? = null
    private var mv_view: MapView? = null
    private var isSelectModel: Boolean = false
    /**
     * Stays -1 when the argument is absent; it is only passed on to the next screen in jumpdetail.
     */
    private var selectMaxCount: Int = -1
    var OCRType: OCRTypeBean? = null
    var aibean: AIBean? = null
    private var amap: AMap? = null


    // 初始化地图控制器对象
    private var mUiSettings: UiSettings? = null


    /**
     * Zoom level used both for the first camera move and when centring on search results; it sits
     * just above the minimum zoom of 4.0 set below.
     */
    val fl = 4.8f


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ca_fragment_mapmark, container, false)
    }

    /**
     * Falls back to a new instance when no "WaterMarkParams" argument is given; its
     * displayAlbumSource drives refreshList and the object is forwarded on marker clicks.
     */
    private var waterMarkParams: WaterMarkParams = WaterMarkParams()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapViewModel = ViewModelProvider(this).get(MapViewModel::class.java)
        // Any exception while reading, such as a failed cast, is swallowed and ends the reading at
        // that point, so later fields keep their defaults.
        try {
            arguments?.apply {
                isSelectModel = getBoolean("isSelectModel", false)
                selectMaxCount = getInt("selectMaxCount", -1)
                arguments?.getSerializable("ocrType")?.let {
                    OCRType = it as OCRTypeBean
                }
                arguments?.getSerializable("GROUPCode")?.let {
                    aibean = it as AIBean
                }
                // The null check keeps the default waterMarkParams when the key is missing.
                getSerializable("WaterMarkParams").let {
                    if (it != null)
                        waterMarkParams = it as WaterMarkParams
                }
            }
        } catch (e: Exception) {
        }

        // 设置隐私政策弹窗展示
        MapsInitializer.updatePrivacyShow(requireContext(), true, true);

        // 同意隐私政策协议
        MapsInitializer.updatePrivacyAgree(requireContext(), true);

        iv_back = view.findViewById(R.id.iv_back)
        iv_more = view.findViewById(R.id.iv_more)
        toolbar_title = view.findViewById(R.id.toolbar_title)

        mv_view = view.findViewById(R.id.mv_view);
        // The MapView needs this call before its map is used; the saved state here pairs with the
        // state written in onSaveInstanceState.
        mv_view?.onCreate(savedInstanceState)

        iv_back?.setOnClickListener {
            activity?.finish()
        }
        toolbar_title?.text = "地点"

        /************************************ 初始化数据 ************************************/
        //地图初始化
        amap = mv_view?.map;
        // Without this registration, taps on markers never reach onMarkerClick.
        amap?.setOnMarkerClickListener(this)
        mUiSettings = amap?.uiSettings
        // When a group bean was passed in, its name replaces the fixed title set above.
        aibean?.let { toolbar_title?.text = it.name }

        mUiSettings?.isScrollGesturesEnabled = true
        mUiSettings?.isZoomGesturesEnabled = true
        mUiSettings?.isTiltGesturesEnabled = false
        mUiSettings?.isRotateGesturesEnabled = false
        mUiSettings?.isScaleControlsEnabled = true
        mUiSettings?.isZoomControlsEnabled = true
        mUiSettings?.isCompassEnabled = true
        mUiSettings?.isMyLocationButtonEnabled = false
        //地图上最小可视到4  国家级别
        amap?.minZoomLevel = 4.0f
        //地图缩放
        amap?.moveCamera(CameraUpdateFactory.zoomTo(fl));

        mIProgressLoader = ProgressDialogLoader(requireActivity())


        // A null or empty result leaves the current markers in place. A non-empty one removes
        // every old marker and its map entry before adding the new ones, so markers from an
        // earlier search never stay behind.
        mapViewModel?.searchMapLV?.observe(viewLifecycleOwner) {
            if (it != null && it.size > 0) {
                onlineBeanMap.keys.forEach { marker -> marker.remove() }
                onlineBeanMap.clear()
                for (onlineBean in it) {
                    addMarkInfo(onlineBean)
                }
                // Despite its name, this holds the full position of the first result, which
                // becomes the camera centre at zoom fl with 30 degrees of tilt and bearing.
                val latitude = it[0].map_LatLng
                // 参数依次为位置、缩放程度、倾斜角度、旋转角度
                val cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        latitude, fl, 30f, 30f
                    )
                )
                amap?.moveCamera(cameraUpdate)
            }
        }


        refreshList()
    }

    override fun getViewModel(): BaseViewModel? {
        return mapViewModel
    }

    /**
     * Each bean gets its own inflated view. Glide loads the preview at 120 by 120 pixels into the
     * badge, and the marker is built only after that load ends, so markers appear after the camera
     * move.
     */
    private fun addMarkInfo(onlineBean: AIBean) {
        val infoContent =
            layoutInflater.inflate(R.layout.ca_custom_info_contents, null) as View
        val badgeView =
            infoContent.findViewById<NiceImageView>(R.id.badge)

        Glide.with(requireActivity())
            .load(onlineBean._local_getPath_Preview())
            .override(120, 120)
            .addListener(object : RequestListener<Drawable> {
                // Both callbacks return false, so Glide still sets its result on the badge view.
                // The posted loadMark then runs later on the main thread and captures the view
                // with that image in place.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failed load still produces a marker, just without the loaded preview.
                    mv_view?.post {
                        loadMark(infoContent, onlineBean)
                    }
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    mv_view?.post {
                        loadMark(infoContent, onlineBean)
                    }
                    return false
                }

            })
            .apply(GlideUtils.getRequestOptions())
            .into(badgeView)
    }

    /**
     * Fills in the count and name, renders the whole view to a bitmap and places it at the bean's
     * position. If amap is null, no marker is added and nothing is recorded.
     */
    private fun loadMark(infoContent: View, onlineBean: AIBean) {
        val markerText = infoContent.findViewById<TextView>(R.id.tipcount)
        markerText.text = onlineBean.count

        val titleText = infoContent.findViewById<TextView>(R.id.title)
        titleText.text = onlineBean.name
        // 将自定义View 转化为图片
        val bitmap: Bitmap = MarkerConvertUtils.convertViewToBitmap(infoContent)
        val markerOptions = MarkerOptions()
        markerOptions
            .position(onlineBean.map_LatLng)
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        // 添加Marker并记录对应的数据
        amap?.addMarker(markerOptions)?.apply {
            // This entry is the only link from a tapped marker back to its bean.
            onlineBeanMap.put(this, onlineBean)
        }
    }

    /**
     * Called once at start-up and again from onResume when the shared refresh flag is set.
     */
    fun refreshList() {
        mapViewModel?.searchMap(waterMarkParams.displayAlbumSource)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 404 is the request code used in jumpdetail. The host activity only closes when the
        // result carries "call_back_watermark"; otherwise the map stays open.
        if (requestCode == 404) {
            if (resultCode == Activity.RESULT_OK) {
                data?.getSerializableExtra("call_back_watermark")?.let {
                    activity?.setResult(Activity.RESULT_OK, data)
                    activity?.finish()
                }


            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mv_view?.onSaveInstanceState(outState)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The marker map is cleared before the MapView is destroyed, so no references to its
        // markers remain.
        onlineBeanMap.clear()
        mv_view?.onDestroy();
    }

    override fun onPause() {
        super.onPause()
        mv_view?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mv_view?.onResume()
        // The flag is shared state, and it is reset before refreshing so that each request causes
        // only one reload.
        if (RefreshFlag.isNeedRefreshGroupLevel2) {
            RefreshFlag.isNeedRefreshGroupLevel2 = false
            refreshList()
        }
    }


    /**
     * Keys are the Marker objects returned by addMarker; the map is emptied on every non-empty
     * search result and in onDestroy.
     */
    var onlineBeanMap = HashMap<Marker, AIBean>()
    /**
     * Markers with no entry are ignored. Returning false leaves AMap's default handling of the
     * click in place.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        onlineBeanMap[marker]?.apply {
            jumpdetail(this, AiClassListActivity::class)
        }
        return false
    }

    /**
     * The extras use the same keys that onViewCreated reads ("ocrType", "WaterMarkParams",
     * "GROUPCode"). "ocrType" is only added when set, and "GROUPCode" carries the tapped bean.
     */
    fun jumpdetail(aIBean: AIBean, clazz: KClass<out AppCompatActivity>) {
        WaterMarkStart.WaterMarkStartBuilder()
            .isSelectModel(isSelectModel)
            .setSelectMaxCount(selectMaxCount)
            .setExt(HashMap<String, Serializable?>().apply {
                OCRType?.let {
                    put(
                        "ocrType",
                        it
                    )
                }
                put("WaterMarkParams", waterMarkParams)
                put("GROUPCode", aIBean)
            }).build()
            .startActivityForResultByCustomerClass(
                activity,
                404,
                clazz.java
            )
    }
}
