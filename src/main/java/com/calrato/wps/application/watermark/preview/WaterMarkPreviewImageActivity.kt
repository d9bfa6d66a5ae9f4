/*
 * Shows a full-screen, swipeable list of watermark preview images and loads scan results for the
 * AI-count pages. onCreate reads the list from the intent extra or from IntentDataHelper and
 * finishes if it is null or empty. Otherwise it hands the list to WaterMarkPreviewImageAdapter
 * inside a ViewPager2 and asks PreImageViewModel for the starting page's scan result. Each change
 * to the view model's ScanResultLD redraws the adapter. Page changes update the "n/total"
 * indicator and fetch results only for uncached AI-count OnlineBean pages. Returning from another
 * activity refreshes the item the adapter marked as being edited, and onDestroy clears the shared
 * helper state.
 */
package com.calrato.wps.application.watermark.preview

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager2.widget.ViewPager2

import com.calrato.wps.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

import java.util.ArrayList

class WaterMarkPreviewImageActivity : TokenRefreshActivity() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    private val TAG = "TAGWaterMarkPreview"

    private var btn_back: ImageView? = null
    private var btn_delete: ImageView? = null
    private var indicator_tv: TextView? = null
    private var viewpager: ViewPager2? = null
    private var preImageViewModel: PreImageViewModel? = null
    private var imageAdapter: WaterMarkPreviewImageAdapter? = null
    private var imageSize:Int = 0
    private var imageList:ArrayList<PreviewBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_preview_image2)
        Log.d(TAG, "onCreate")

        try {
            Utils.setStateBarTranslucent(this)
            Utils.setStateBarColor(this, "#000000", 1f, false)
            if (Utils.isEdgeToEdgeEnabled(this) != 2) {
                Utils.setNavigationBarColor(this, "#000000")
                Utils.setLightNavigationBar(this, true)
            }

            viewpager = findViewById(R.id.viewpager)
            indicator_tv = findViewById(R.id.indicator_tv)
            btn_delete = findViewById(R.id.btn_delete)
            btn_back = findViewById(R.id.btn_back)
            btn_back?.setOnClickListener {
                finish()
            }

            try {
                // The extra stays on the intent, so an activity recreated for a configuration
                // change reads the list again. Without it, IntentDataHelper.imageList is used.
                val serializableExtra = intent.getSerializableExtra("imageList")
                if (serializableExtra != null) {
                    // The cast is unchecked. A wrong type throws here, and the empty catch leaves
                    // imageList null, so the check below finishes the activity.
                    imageList = serializableExtra as ArrayList<PreviewBean>?
                } else {
                    imageList = IntentDataHelper.imageList as ArrayList<PreviewBean>?
                }

            }catch (e:Exception) {

            }
            // return@onCreate skips the final activityCreateEndIns call, so that call is repeated
            // on each early exit.
            imageList?:run {
                finish()
                NBSAppInstrumentation.activityCreateEndIns();
                return@onCreate
            }

            imageSize = imageList?.size?:0
            if (imageSize == 0) {
                finish()
                NBSAppInstrumentation.activityCreateEndIns();
                return@onCreate
            }

            // The position is not range-checked. For example, selectPosition 2 with 5 images shows
            // "3/5".
            var selectPosition = intent.getIntExtra("selectPosition", 0)
            imageAdapter = WaterMarkPreviewImageAdapter(this)
            imageAdapter!!.setNewInstance(imageList)
            viewpager?.adapter = imageAdapter
            // Passing false jumps straight to the page without a scroll animation.
            viewpager?.setCurrentItem(selectPosition,false)
            // A single image gets no indicator, because "1/1" tells the user nothing.
            if (imageSize > 1) {
                indicator_tv?.text = "${selectPosition+1}/${imageSize}"
                indicator_tv?.visibility = View.VISIBLE
            } else {
                indicator_tv?.visibility = View.GONE
            }
            viewpager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                // The view model is only assigned further down in onCreate, and the ?. call makes
                // a selection before that do nothing.
                override fun onPageSelected(position: Int) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this);
                    super.onPageSelected(position)
                    try {
                        // position is 0-based, so the first of 4 pages shows "1/4".
                        indicator_tv?.text = "${position + 1}/${imageSize}"
                        val previewBean = imageList?.get(position)

                        // Both checks are needed: only AI-count pages have scan results, and only
                        // an OnlineBean has the uuid used as the cache key.
                        if (previewBean?._local_isAiCount() == true && previewBean is OnlineBean) {
                            // A uuid already held in IntentDataHelper is skipped, so swiping back
                            // to a page does not fetch its result again.
                            if (!IntentDataHelper.isContains(previewBean.uuid)) {
                                preImageViewModel?.getImageScanResultByImageListV2(position, imageList)
                            }
                        }
                    }catch (e:Exception) {
                        e.printStackTrace()
                    }
                    NBSActionInstrumentation.onPageSelectedExit();
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }
            })

            // The view model is scoped to this activity and outlives a configuration change, so a
            // recreated activity gets the same instance.
            preImageViewModel = ViewModelProvider((this as ViewModelStoreOwner)).get(PreImageViewModel::class.java)
            imageAdapter?.preImageViewModel = preImageViewModel
            // The emitted Int is ignored. Any change redraws the whole adapter so that each page
            // rebinds with the latest cached results.
            preImageViewModel?.ScanResultLD?.observe((this as LifecycleOwner), Observer<Int> {
                imageAdapter?.notifyDataSetChanged()
            })
            // The starting page is requested directly here. Unlike the page-change path, this call
            // does not check the cache first.
            preImageViewModel?.getImageScanResultByImageListV2(selectPosition, imageList)

        }catch (e:Exception) {
            e.printStackTrace()
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name);
        super.onResume()
        Log.d(TAG, "onResume")
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name);
        super.onStart()
        Log.d(TAG, "onStart")
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name);
        super.onRestart()
        Log.d(TAG, "onRestart")
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult:$requestCode resultCode:${resultCode} editOnlineBean:${imageAdapter?.editOnlineBean}")

        if (imageAdapter != null) {
            // editOnlineBean is read from the adapter, which stores the item being edited. Its
            // cached result has its converted width and height reset, the pages are redrawn, and
            // the result is then requested again with -1 passed as the position.
            imageAdapter?.editOnlineBean?.let {
                val scanResult = IntentDataHelper.getScanResult(it.uuid)
                scanResult?.resetWidthHeightConvert()
                imageAdapter?.notifyDataSetChanged()
                preImageViewModel?.getImageScanResultByImage(-1, it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        // IntentDataHelper holds shared state. Clearing it here, unless the activity is only being
        // recreated for a configuration change, keeps this list and its cached scan results out
        // of the next preview.
        if (!isChangingConfigurations) {
            IntentDataHelper.imageList = null
            IntentDataHelper.clearScanResult()
        }
    }

    override fun onKeyDown(i: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(i, event)
    }

    override fun onStop() {
        // This call reports the stop to NBSApplicationStateMonitor and pairs with the
        // activityStarted call in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name);
        super.onStop()
    }

}
