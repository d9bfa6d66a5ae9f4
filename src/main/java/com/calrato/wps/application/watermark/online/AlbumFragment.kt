/*
 * Hosts a three-tab album screen on a HackyViewPager, with a MagicIndicator tab strip, and drives
 * uploads and link imports through UploadFileViewModel. The launch arguments choose one of two
 * modes. In select mode, chosen OnlineBean lists go back to the calling activity through
 * setResult. In browse mode, the online list is refreshed after uploads. onViewCreated must run
 * first: it reads the arguments, builds the tabs and subscribes to the view model's LiveData,
 * whose states drive the progress loader, toasts and uploadImport. Local picking goes to
 * LocalPicActivity under request code 404, and picker results come back under 111;
 * onActivityResult handles both.
 */
package com.calrato.wps.application.watermark.online

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.view.HackyViewPager
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.watermark.WaterMarkStart
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.local.LocalPicActivity
import com.calrato.wps.application.watermark.local.UploadFileViewModel
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.ai.AIFragment
import com.calrato.wps.application.watermark.online.dialog.ImportDialog
import com.calrato.wps.application.watermark.online.sharelist.ShareListFragment
import com.calrato.wps.application.watermark.view.PageTitle
import com.luck.picture.lib.basic.PictureSelector
import com.xuexiang.xutil.display.DensityUtils
import com.xuexiang.xutil.net.NetworkUtils

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * Implements View.OnClickListener itself, so the back and "more" views share one onClick.
 */
class AlbumFragment : TokenRefreshFragment(), View.OnClickListener {
    private var iv_back: ImageView? = null
    private var iv_more: TextView? = null
    private var toolbar_title: TextView? = null
    private var indicator: MagicIndicator? = null
    private var vp_content: HackyViewPager? = null
    /**
     * The three child fragments are created along with this fragment and kept as fields, so later
     * code can call refreshList and setLinghtSelect directly instead of looking them up through
     * the pager.
     */
    var onlinePicFragment: OnlinePicFragment = OnlinePicFragment()
    var shareListFragment: ShareListFragment = ShareListFragment()
    var aIFragment: AIFragment = AIFragment()

    //是否为选择模式
    var isSelectModel = false
    /**
     * -1 is the default when the argument is absent, and it is passed to the local picker builder
     * unchanged.
     */
    var selectMaxCount = -1
    /**
     * Set only when an "ocrType" argument exists; when present, select-mode results go through
     * dealOcR and the type is forwarded to the local picker as an extra.
     */
    var OCRType: OCRTypeBean? = null
    /**
     * sceneCode and sceneName are passed along to the view model's import calls.
     */
    var sceneCode: String? = null
    var sceneName: String? = null

    //判断是否由分享状态进来，如果是，则直接跳到“分享给我”页面
    private var isSelectShare = ""
    /**
     * Starts as a default instance, so the outsideUrl checks work even without a "WaterMarkParams"
     * argument.
     */
    private var waterMarkParams = WaterMarkParams()

    /**
     * list and listTitle must be filled in the same order, because getTitleView looks up titles by
     * pager index (0, 1, 2).
     */
    var list: ArrayList<Fragment> = ArrayList()
    var listTitle: ArrayList<String> = ArrayList()
    private lateinit var mNavigator: CommonNavigator
    /**
     * Scoped to this fragment through ViewModelProvider(this) and handed to the base class by
     * getViewModel.
     */
    private var viewModel: UploadFileViewModel? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ca_fragment_albumlist, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every read has a default, so a missing bundle leaves select mode off, the max count at
        // -1, no jump to the share tab, no OCR type and the default params.
        arguments?.let {
            isSelectModel = it.getBoolean("isSelectModel", false)
            selectMaxCount = it.getInt("selectMaxCount", -1)
            isSelectShare = it.getString("isSelectShare", "")
            sceneCode = arguments?.getString("sceneCode")
            sceneName = arguments?.getString("sceneName")
            // The value is cast whenever it is non-null, so a different Serializable stored under
            // this key would throw here.
            val ocrType = arguments?.getSerializable("ocrType")
            if (ocrType != null) {
                OCRType = ocrType as OCRTypeBean
            }
            val ob = it.getSerializable("WaterMarkParams")
            if (ob != null) {
                waterMarkParams = ob as WaterMarkParams
            }
        }
        iv_back = view.findViewById<ImageView>(R.id.iv_back)
        iv_more = view.findViewById<TextView>(R.id.iv_more)
        toolbar_title = view.findViewById<TextView>(R.id.toolbar_title)
        indicator = view.findViewById<MagicIndicator>(R.id.indicator)
        vp_content = view.findViewById<HackyViewPager>(R.id.vp_content)

        iv_back?.setOnClickListener(this)
        iv_more?.setOnClickListener(this)
        // The "more" view acts as a text button with the not-uploaded caption; onClick opens the
        // local picture page from it.
        iv_more?.visibility = View.VISIBLE
        iv_more?.setText("未上传")

        // mIProgressLoader is inherited; it is created here, before any observer below can call
        // showLoading on it.
        mIProgressLoader = ProgressDialogLoader(requireActivity())
        onlinePicFragment.arguments = getArguments()
        shareListFragment.arguments = getArguments()
        aIFragment.arguments = getArguments()
        list.add(onlinePicFragment)
        list.add(shareListFragment)
        list.add(aIFragment)
        listTitle.add("我的照片")
        listTitle.add("分享给我")
        listTitle.add("智能场景")
        val adapter: CommonNavigatorAdapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return list.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // The boolean is true only for the third tab.
                val title = PageTitle(context, index == 2);
                try {
                    // Styling errors are caught and printed, so a title view is still returned and
                    // the tab strip does not crash.
                    title.setNormalColor(resources!!.getColor(R.color.color62636C))
                    title.setSelectedColor(resources!!.getColor(R.color.color397BFF))
                    title.textView.textSize = 14f
                    title.textView.text = listTitle[index]
                    // Tapping a title moves the pager; ViewPagerHelper.bind below handles the
                    // other direction, from pager scroll to strip.
                    title.setOnClickListener {
                        vp_content?.setCurrentItem(index)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return title
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                try {
                    // MODE_EXACTLY draws the line at the fixed lineWidth: 24dp wide, 4dp high,
                    // with a 2dp corner radius.
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    indicator.lineHeight = DensityUtils.dip2px(4f).toFloat()
                    indicator.lineWidth = DensityUtils.dip2px(24f).toFloat()
                    indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                    indicator.startInterpolator = AccelerateInterpolator()
                    indicator.endInterpolator = DecelerateInterpolator(2.0f)
                    indicator.setColors(resources!!.getColor(R.color.color397BFF))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return indicator
            }
        }
        mNavigator = CommonNavigator(context)
        mNavigator.setBackgroundColor(resources!!.getColor(R.color.white))
        mNavigator.adapter = adapter
        // With three tabs, adjust mode is on, so the titles share the width evenly; six or more
        // would switch the strip to scrolling.
        if (list.size < 6) {
            mNavigator.isAdjustMode = true
        } else {
            mNavigator.isAdjustMode = false
        }

        indicator?.navigator = mNavigator
        // Using childFragmentManager makes the children belong to this fragment; getItem returns
        // the instances built above.
        vp_content?.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            //viewpager的获取Fragment集合中的fragment
            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            //viewpager的获取Fragment集合的大小
            override fun getCount(): Int {
                return list.size
            }
        }
        ViewPagerHelper.bind(
            indicator,
            vp_content
        )
        // For example, "a=1&isShare=TRUE" lowercases to contain "isshare=true" and opens tab 1; an
        // empty or non-matching value opens tab 0.
        if (!TextUtils.isEmpty(isSelectShare) && isSelectShare.toLowerCase().contains("isshare=true")) {
            vp_content?.currentItem = 1
        } else {
            vp_content?.currentItem = 0
        }
        // With three pages, a limit of 2 keeps every tab alive whichever one is current, so the
        // direct fragment references stay attached.
        vp_content?.offscreenPageLimit = 2

        viewModel = ViewModelProvider(this).get(UploadFileViewModel::class.java)
        // Select mode skips the pending-upload prompt.
        if (!isSelectModel) {
            viewModel?.getMediaImageListCount()?.observe(viewLifecycleOwner, Observer {
                // A positive count shows the prompt; confirming launches LocalPicActivity with the
                // same builder setup as the "more" button, under request code 404.
                if (it > 0) {
                    val tipDialog = TipDialog(
                        requireContext(), "提示", "你当前有${it}张照片未上传，是否现在上传？",
                        "去上传", "暂不", false
                    )
                    tipDialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                        override fun confirm(isOpenWifiUpload: Boolean) {
                            //跳转到本地图片页面
                            val builder =
                                WaterMarkStart.WaterMarkStartBuilder().isSelectModel(isSelectModel)
                                    .setSelectMaxCount(selectMaxCount)
                            if (OCRType != null) {
                                val hashMap = HashMap<String, Serializable>()
                                hashMap["ocrType"] = OCRType!!
                                builder.setExt(hashMap)
                            }
                            builder.build()
                                .startActivityForResultByCustomerClass(
                                    requireActivity(),
                                    404,
                                    LocalPicActivity::class.java
                                )
                        }

                        override fun cancel() {

                        }

                        override fun dismiss() {

                        }
                    })
                    tipDialog.show()
                }
            })
        }
        // Status 1 and 7 show the loader with progress text, 2 shows it without new text, 3 hides
        // it, 5 hides it and toasts, and 4 hides it and reports the result; any other status is
        // ignored, and exceptions are printed.
        viewModel?.uploadState?.observe(viewLifecycleOwner) {
            try {
                if (it.Status == 1) {
                    mIProgressLoader?.showLoading()
                    mIProgressLoader?.updateMessage(it.getUploadingTip())

                } else if (it.Status == 2) {
                    mIProgressLoader?.showLoading()
                } else if (it.Status == 3) {
                    mIProgressLoader?.dismissLoading()
                } else if (it.Status == 7) {
                    mIProgressLoader?.showLoading()
                    mIProgressLoader?.updateMessage(it.getUploadingTip())
                } else if (it.Status == 4) {
                    mIProgressLoader?.dismissLoading()
                    // Without an uploadResponse, status 4 only hides the loader: there is no toast
                    // and no uploadImport.
                    if (it.uploadResponse != null) {
                        val imageInfoRespVOS = it.uploadResponse.getFinalResult()
                        val successCount = it.successCount
                        val failedCount = it.failedCount
                        uploadResult(successCount, failedCount, imageInfoRespVOS)
                    }
                } else if (it.Status == 5) {
                    mIProgressLoader?.dismissLoading()
                    XToastUtils.show("已经添加到上传列表中")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // An import failure at status 4 only closes the loader; uploadImport runs only when
        // isUploadSuccess is true and a list is present.
        viewModel?.linkImportStatus?.observe(viewLifecycleOwner) {
            if (it.Status == 1) {
                mIProgressLoader?.showLoading()
            } else if (it.Status == 4) {
                mIProgressLoader?.dismissLoading()
                if (it.isUploadSuccess && it.uploadSuccesslist != null) {
                    uploadImport(it.uploadSuccesslist)
                }
            }
        }

        if (!isSelectModel) {
            viewModel?.tipImportDialog?.observe(viewLifecycleOwner) {
                if (it != null) {
                    val tipDialog = ImportDialog(requireContext(), it)
                    tipDialog.show()
                    tipDialog.setSelectCallBack(object : ImportDialog.ImportDialogCallBack {
                        // Any non-null list switches to tab 1, but only a non-empty one is passed
                        // to shareListFragment.
                        override fun selectShare(imageInfoList: ArrayList<OnlineBean>?) {
                            tipDialog.dismiss()
                            if (imageInfoList != null) {
                                vp_content?.setCurrentItem(1)
                                if (imageInfoList != null && imageInfoList.size > 0) {
                                    shareListFragment.setLinghtSelect(imageInfoList)
                                }

                            }
                        }
                    })

                }
            }
        }

        // An outsideUrl starts an import right away; when offline, the activity finishes and the
        // return skips the import.
        if (!TextUtils.isEmpty(waterMarkParams.outsideUrl)) {
            if (!NetworkUtils.isNetworkAvailable()) {
                XToastUtils.toast("网络已经断开，请打开网络")
                activity?.finish()
                return
            }
            val url = waterMarkParams.outsideUrl
            viewModel?.uploadImportURL(url!!, sceneCode, sceneName)
        }
    }

    /**
     * Returns null until onViewCreated has created the model.
     */
    override fun getViewModel(): BaseViewModel? {
        return viewModel
    }

    /**
     * In select mode, a null or empty list closes the activity without setting a result. With an
     * OCR type, the list goes to dealOcR; otherwise it returns under "call_back_watermark" with
     * RESULT_OK. Browse mode only refreshes the online tab.
     */
    private fun uploadImport(imageInfoRespVOS: ArrayList<OnlineBean>?) {
        if (isSelectModel) {
            if (imageInfoRespVOS == null || imageInfoRespVOS.size == 0) {
                requireActivity().finish()
                return
            }
            if (OCRType != null) {//判断是否有OCR
                dealOcR(imageInfoRespVOS)
            } else {
                val intent = Intent()
                intent.putExtra("call_back_watermark", imageInfoRespVOS)
                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            }

        } else {//刷新在线列表
            onlinePicFragment.refreshList()
        }
    }

    /**
     * Examples: 3 succeeded and 2 failed gives the mixed message, 0 and 2 gives only the failure
     * count, 3 and 0 only the success count, and 0 and 0 no toast. uploadImport runs in every
     * case.
     */
    private fun uploadResult(
        successCount: Int,
        failedCount: Int,
        imageInfoRespVOS: ArrayList<OnlineBean>?
    ) {
        if (failedCount > 0) {
            if (successCount > 0) {
                XToastUtils.show("${successCount}张上传成功，${failedCount}张上传失败", 1)
            } else {
                XToastUtils.show("${failedCount}张上传失败")
            }
        } else if (successCount > 0) {
            XToastUtils.show("${successCount}张上传成功")
        }
        uploadImport(imageInfoRespVOS)
    }

    override fun onClick(view: View) {
        // The clicked view is compared by reference with the fields bound in onViewCreated.
        if (view == iv_back) {
            activity?.finish()
        } else if (view == iv_more) {
            //跳转到本地图片页面
            val builder =
                WaterMarkStart.WaterMarkStartBuilder().isSelectModel(isSelectModel)
                    .setSelectMaxCount(selectMaxCount)
            if (OCRType != null) {
                val hashMap = HashMap<String, Serializable>()
                hashMap["ocrType"] = OCRType!!
                builder.setExt(hashMap)
            }
            builder.build()
                .startActivityForResultByCustomerClass(
                    requireActivity(),
                    404,
                    LocalPicActivity::class.java
                )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 404 && resultCode == Activity.RESULT_OK) {
            if (isSelectModel) {
                //返回该list数据回去，并且关闭所有页面
                val serializableExtra = data?.getSerializableExtra("call_back_watermark")
                val isfinish = data?.getBooleanExtra("isOCRfinish", false)
                if (serializableExtra != null) {
                    activity?.setResult(Activity.RESULT_OK, data)
                    activity?.finish()
                    return
                }
                // Without a list, the activity closes only when an OCR type or an outside URL is
                // in play and the child reported isOCRfinish as true.
                if ((OCRType != null||!TextUtils.isEmpty(waterMarkParams.outsideUrl)) && isfinish == true) {
                    activity?.finish()
                }
            }
            // Reached in both modes unless the select branch returned early; needRefresh reloads
            // the online tab.
            val isRefresh = data?.getBooleanExtra("needRefresh", false)
            if (isRefresh==true){
                onlinePicFragment.refreshList()
            }
        } else if (requestCode == 111) {//选择图片
            if (!NetworkUtils.isNetworkAvailable()) {
                XToastUtils.toast("网络已经断开，请打开网络")
                if (isSelectModel)
                    activity?.finish()
                return
            }
            if (resultCode == Activity.RESULT_OK) {
                val selectList = PictureSelector.obtainSelectorList(data)
                // The picked files are uploaded with the OCR type and the scene values; the
                // upload's progress comes back through the uploadState observer.
                viewModel?.uploadImportFileBySelect(false, OCRType, selectList!!,sceneCode, sceneName)
            } else {
                //取消选择，判断是否要退出
                if (isSelectModel) {
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Does nothing when OCRType is null or the list is empty. Otherwise it runs OCR with this
     * fragment's loader, and the callback passes the result list to setResult on the same
     * DealOcrInstance.
     */
    fun dealOcR(imageInfoRespVOS: ArrayList<OnlineBean>) {
        if (OCRType != null && imageInfoRespVOS.size > 0) {
            val dealOcrInstance = DealOcrInstance()
            dealOcrInstance.startOCR(
                activity,
                mIProgressLoader,
                imageInfoRespVOS,
                OCRType,
                object : DealOcrInstance.OcrCallBack {
                    override fun ocrCallBack(arrayList: ArrayList<OnlineBean>) {
                        dealOcrInstance.setResult(activity, arrayList)
                    }
                })
        }
    }

}
