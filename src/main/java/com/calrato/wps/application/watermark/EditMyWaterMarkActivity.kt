/*
 * Builds a test screen whose checkboxes and text fields configure a watermark camera, a scanner or
 * an online photo picker, then shows what the launched screen returns. onCreate looks up the views
 * and wires the click handlers. Each launch handler reads the checkbox states at click time, packs
 * them into an OCRTypeBean and a WaterMarkParams inside an ext map, and starts the target activity
 * with request code 404 or 514. onActivityResult matches those same codes and formats the returned
 * items into the info text view, which copies its text to the clipboard when tapped.
 */
package com.calrato.wps.application.watermark

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.entity.UploadImageModel
import com.calrato.logistics.driver.utils.JsonUtil as GsonUtils
import com.calrato.wps.application.utils.ClipboardUtils
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.camera.WaterMarkNewActivity
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.OnlinePicActivity
import com.media.photocamera.CameraStart
import com.ixletra.activity.ScanObjectActivity
import org.json.JSONObject
import java.io.Serializable
import java.lang.StringBuffer

open class EditMyWaterMarkActivity : TokenRefreshActivity(), View.OnClickListener {

    /**
     * Shows the formatted result from onActivityResult; it is cleared to empty on any unmatched
     * result or exception.
     */
    var info: TextView? = null

    /**
     * These option boxes are nullable but are assigned in onCreate before any handler can run. The
     * launch handlers read them with !! and would throw if a layout lacked one of the ids.
     */
    var cb_sc: CheckBox? = null
    var cb_check_side: CheckBox? = null
    var cb_check_source: CheckBox? = null
    var cb_check_source0: CheckBox? = null
    var cb_check_source1: CheckBox? = null
    var cb_check_source2: CheckBox? = null
    var cb_check_importurl: CheckBox? = null
    var cb_check_local_import: CheckBox? = null
    var cb_check_ocr: CheckBox? = null
    var cb_check_showImport: CheckBox? = null
    var cb_check_showAlbumInCamera: CheckBox? = null
    var cb_ocr_commitpage: CheckBox? = null
    var cb_orientation: CheckBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_edit_my_watermark)
        StatusBarUtil.transparencyBar(this)
        info = findViewById(R.id.info)
        val et_number = findViewById<EditText>(R.id.et_number)

        val et_ocr_type = findViewById<EditText>(R.id.et_ocr_type)
        val et_url = findViewById<EditText>(R.id.et_url)
        val et_ocr_des = findViewById<TextView>(R.id.et_ocr_des)

        cb_sc = findViewById(R.id.cb_sc)

        cb_check_source = findViewById(R.id.cb_check_source)
        cb_check_source0 = findViewById(R.id.cb_check_source0)
        cb_check_source1 = findViewById(R.id.cb_check_source1)
        cb_check_source2 = findViewById(R.id.cb_check_source2)
        cb_check_importurl = findViewById(R.id.cb_check_importurl)
        cb_check_ocr = findViewById(R.id.cb_check_ocr)
        cb_check_side = findViewById(R.id.cb_check_side)
        cb_check_showAlbumInCamera = findViewById(R.id.cb_check_showAlbumInCamera)
        cb_check_showImport = findViewById(R.id.cb_check_showImport)
        cb_ocr_commitpage = findViewById(R.id.cb_ocr_commitpage)
        cb_orientation = findViewById(R.id.cb_orientation)
        cb_check_local_import = findViewById(R.id.cb_check_local_import)
        val cb_check = findViewById<CheckBox>(R.id.cb_check)
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // The side box relabels itself to show which side value ("0" when checked, "1" when not)
        // the OCR bean will carry. The launch handlers derive that value the same way from
        // isChecked.
        cb_check_side!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    cb_check_side!!.setText("正反面side:0")
                } else {
                    cb_check_side!!.setText("正反面side:1")
                }
            }
        })
        // Set after the listener is attached so that the label update runs for this initial
        // checked state.
        cb_check_side?.isChecked = true

        info?.setOnClickListener {
            // Copies the whole result text. The toast appears only when ClipboardUtils.copy
            // reports success.
            if (ClipboardUtils.copy(this,info?.text.toString())) {
                XToastUtils.show("已复制")
            }
        }

        // Keeps et_ocr_des in step with the type number typed into et_ocr_type. The description
        // text is passed along with the number into OCRTypeBean at launch.
        et_ocr_type.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val te = et_ocr_type.text.toString()
                // Empty input clears the description. Digits 1 to 9 each map to a fixed Chinese
                // document label. Any other text, such as "10", leaves the previous description
                // unchanged.
                if (TextUtils.isEmpty(te)) {
                    et_ocr_des.setText("")
                } else if (te == "1") {
                    et_ocr_des.setText("身份证")
                }else if (te == "2") {
                    et_ocr_des.setText("银行卡")
                }else if (te == "3") {
                    et_ocr_des.setText("名片")
                }else if (te == "4") {
                    et_ocr_des.setText("房产证")
                }else if (te == "5") {
                    et_ocr_des.setText("车牌")
                }else if (te == "6") {
                    et_ocr_des.setText("营业执照")
                }else if (te == "7") {
                    et_ocr_des.setText("开户许可证")
                }else if (te == "8") {
                    et_ocr_des.setText("行驶证")
                }else if (te == "9") {
                    et_ocr_des.setText("铭牌")
                }
            }
        })

        val ll_camera = findViewById<View>(R.id.ll_camera)
        // Launches the camera flow. The count, selection mode and rotation option come from the
        // form; the other builder flags are fixed for this screen.
        ll_camera.setOnClickListener {
            val maxNumber = getMaxNumber(et_number)
            CameraStart.CameraStartBuilder().setIsSelectModel(cb_check.isChecked)
                .setFaceCut(false)
                .setMaxCount(maxNumber)
                .setLight(true)
                .setHasWaterMarkt(true)
                .setCanAngularRotation(cb_orientation!!.isChecked)
                .needMirrorHandle(true)
                .setIsFrontFirst(false)
                .setMustNeedLocation(false)
                .setIsSaveToAlbum(false)
                .setSizeLimit(1024).apply {
                    // Holds the extra beans under the keys "ocrType" and "WaterMarkParams"; setExt
                    // hands the map to the builder.
                    val extParams = HashMap<String, Serializable>()
                    val isOcr = cb_check_ocr != null && cb_check_ocr!!.isChecked
                    if (isOcr) {
                        val side = if (cb_check_side != null && cb_check_side!!.isChecked) {
                            "0"
                        } else {
                            "1"
                        }
                        val orcType = OCRTypeBean(et_ocr_type.text.toString(), et_ocr_des.text.toString(),side)
                        // The commit page is hidden unless cb_ocr_commitpage is checked, so an
                        // unchecked box yields needHideOCRCommitPage = true.
                        orcType.needHideOCRCommitPage = !(cb_ocr_commitpage != null && cb_ocr_commitpage!!.isChecked)
                        extParams.put("ocrType", orcType)
                        // OCR mode overrides the typed count. With 5 in et_number, the camera
                        // still gets a max count of 1 once OCR is on.
                        setMaxCount(1)
                    }
                    val watermarkParams = WaterMarkParams()
                    // outsideUrl is set only when the import box is checked; otherwise it keeps
                    // the default from WaterMarkParams.
                    if (cb_check_importurl != null && cb_check_importurl!!.isChecked) {
                        watermarkParams.outsideUrl = et_url.text.toString()
                    }
                    watermarkParams.needSysAlbum = cb_check_local_import!!.isChecked
                    watermarkParams.showImportOnAlbum = cb_check_showImport!!.isChecked
                    watermarkParams.showAlbumInCamera = cb_check_showAlbumInCamera!!.isChecked
                    // Builds a comma-joined source list only when cb_check_source is on. For
                    // example, with source0 and source2 checked and source1 unchecked, the value
                    // is "0,2". When cb_check_source is off, displayAlbumSource is left at its
                    // default.
                    if (cb_check_source!!.isChecked) {
                        var source = "0"
                        if (!cb_check_source0!!.isChecked) {
                            source = ""
                        }
                        if (cb_check_source1!!.isChecked) {
                            source += ",1"
                        }
                        if (cb_check_source2!!.isChecked) {
                            source += ",2"
                        }
                        watermarkParams.displayAlbumSource = source
                    }
                    // The scanner flag is written as 1 or 0 and then decides which activity the
                    // builder starts.
                    if (cb_sc!!.isChecked) {
                        watermarkParams.isScanCamera = 1
                    }else {
                        watermarkParams.isScanCamera = 0
                    }
                    extParams.put("WaterMarkParams", watermarkParams)
                    setExt(extParams)

                    //判断是否是扫描仪
                    if (watermarkParams.isScanCamera == 1) {
                        // The scanner result comes back under request code 514. onActivityResult
                        // expects an UploadImageModel for it.
                        build().startActivityForResultByCustomerClass(
                            this@EditMyWaterMarkActivity, 514,
                            ScanObjectActivity::class.java
                        )
                    }else {
                        // The watermark camera shares request code 404 with the online picker, so
                        // both results are parsed as an OnlineBean list.
                        build().startActivityForResultByCustomerClass(
                            this@EditMyWaterMarkActivity, 404,
                            WaterMarkNewActivity::class.java
                        )
                    }
                }
        }

        // Launches the online picker with the same OCR and watermark options as the camera path.
        // Unlike that path, OCR mode here does not force the max count down to 1.
        findViewById<View>(R.id.ll_photolist).setOnClickListener{

            val maxNumber = getMaxNumber(et_number)

            WaterMarkStart.WaterMarkStartBuilder()
                .isSelectModel(cb_check.isChecked)
                .setSelectMaxCount(maxNumber).apply {
                    val extParams = HashMap<String, Serializable>()
                    val isOcr = cb_check_ocr != null && cb_check_ocr!!.isChecked
                    if (isOcr) {
                        val side = if (cb_check_side != null && cb_check_side!!.isChecked) {
                            "0"
                        } else {
                            "1"
                        }
                        val orcType = OCRTypeBean(et_ocr_type.text.toString(), et_ocr_des.text.toString(),side)
                        orcType.needHideOCRCommitPage = !(cb_ocr_commitpage != null && cb_ocr_commitpage!!.isChecked)
                        extParams.put("ocrType", orcType)
                    }
                    val watermarkParams = WaterMarkParams()
                    if (cb_check_importurl != null && cb_check_importurl!!.isChecked) {
                        watermarkParams.outsideUrl = et_url.text.toString()
                    }
                    watermarkParams.needSysAlbum = cb_check_local_import!!.isChecked
                    watermarkParams.showImportOnAlbum = cb_check_showImport!!.isChecked
                    watermarkParams.showAlbumInCamera = cb_check_showAlbumInCamera!!.isChecked

                    if (cb_check_source!!.isChecked) {
                        var source = "0"
                        if (!cb_check_source0!!.isChecked) {
                            source = ""
                        }
                        if (cb_check_source1!!.isChecked) {
                            source += ",1"
                        }
                        if (cb_check_source2!!.isChecked) {
                            source += ",2"
                        }
                        watermarkParams.displayAlbumSource = source
                    }
                    if (cb_sc!!.isChecked) {
                        watermarkParams.isScanCamera = 1
                    }else {
                        watermarkParams.isScanCamera = 0
                    }
                    extParams.put("WaterMarkParams", watermarkParams)
                    setExt(extParams)
                }.build().startActivityForResultByCustomerClass(this,
                404, OnlinePicActivity::class.java)
        }
    }

    /**
     * Parses the requested photo count and falls back to 1 on empty or non-numeric text. For
     * example, "3" gives 3 and "abc" gives 1. Values such as "0" or "-2" parse and are returned
     * unchanged.
     */
    private fun getMaxNumber(et_number: EditText): Int {
        var maxNumber = 1
        val t = et_number.text.toString()
        if (!TextUtils.isEmpty(t)) {
            try {
                maxNumber = t.toInt()
            }catch (e: Exception) { }
        }
        return maxNumber
    }

    /**
     * Formats the returned data into info. A cancelled result or an unknown request code clears
     * the view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any exception thrown while reading or casting the extras lands in the catch below, which
        // logs it and clears info.
        try {
            if (requestCode == 404 && resultCode == RESULT_OK) {
                // Expects the list under "call_back_watermark" from either of the 404 launches.
                val dataList = (data?.getSerializableExtra("call_back_watermark")?:null) as ArrayList<OnlineBean>
                val sb = StringBuffer()
                // The text starts with the item count and then one line per item. For two items it
                // reads "2 张 url：… uuid:… sha1:… " followed by CRLF for each item.
                sb.append(dataList.size.toString() + " 张")
                for (item in dataList) {
                    sb.append(" url："+item.targetUrl + "  uuid:" + item.uuid + "  sha1:"+item.fileSha+" \r\n")

                    // The OCR text is added only for items that carry a non-empty _OCR_result.
                    if (!TextUtils.isEmpty(item._OCR_result)) {
                        sb.append(" ocr："+item._OCR_result)
                    }
                }
                info?.setText(sb.toString())
            }else if (requestCode == 514 && resultCode == RESULT_OK) {
                // The scan result is used only if it is an UploadImageModel; anything else,
                // including a missing extra, clears info.
                val c = data?.getSerializableExtra("call_back_aicount") ?: null
                if (c != null && c is UploadImageModel) {
                    // Wraps the model in a code, data and msg envelope before converting it to
                    // JSON for display and for the debug log.
                    val r = JSONObject()
                    r.put("code", 200)
                    r.put("data", c)
                    r.put("msg", "获取成功")
                    info?.setText(GsonUtils.toJson(r))
                    LogUtil.d("FileUtils", GsonUtils.toJson(r))
                }else {
                    info?.setText("")
                }
            }else {
                info?.setText("")
            }
        }catch (e: Exception) {
            e.printStackTrace()
            info?.setText("")
        }
    }


    /**
     * Required by View.OnClickListener. No view in onCreate registers this activity as its
     * listener, because every handler there is a lambda, so this body is never reached from the
     * code shown.
     */
    override fun onClick(v: View?) {
    }

    /**
     * Passes every key, including back, to the default handling without changes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
