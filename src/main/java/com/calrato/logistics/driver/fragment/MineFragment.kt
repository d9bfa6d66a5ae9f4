/*
 * Shows the driver's profile screen: the header with name, account, avatar and masked phone and ID
 * number, plus a list of profile and vehicle entries that open web pages. Every resume and every
 * swipe refresh calls getDriverInfoByPhone, which fills the header from the account lookup and
 * then loads the list. The list branch depends on the stored servicePlanform: "LHL" loads a flat
 * V1 list, and any other value loads the V2 list. In the V2 path, the seven driver rows are built
 * first and kept in userInfolist, and getCarInfo then appends vehicle rows to a copy of them. The
 * fields lastTagBean, driverBaseInfoTemp and carInfoTemp carry state between these async responses
 * and the adapter callbacks.
 */
package com.calrato.logistics.driver.fragment

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calrato.logistics.driver.MainActivity
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.activity.ChangeEnvironmentActivity
import com.calrato.logistics.driver.activity.DSWebViewActivity
import com.calrato.logistics.driver.activity.SettingActivity
import com.calrato.logistics.driver.activity.UpdatePhoneActivity
import com.calrato.logistics.driver.adapter.MyInfoListAdapter
import com.calrato.logistics.driver.adapter.MyInfoListAdapterV2
import com.calrato.logistics.driver.adapter.TagAdapter
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.base.BaseFragment
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.DriverInfo
import com.calrato.logistics.driver.model.MyInfoBean
import com.calrato.logistics.driver.model.MyInfoBeanV2
import com.calrato.logistics.driver.model.TagBean
import com.calrato.logistics.driver.model.UserInfoModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.GlideCircleWithBorder
import com.calrato.logistics.driver.utils.GlideUtil
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.wps.library.config.GlobalUser
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.vise.xsnow.http.ViseHttp

class MineFragment : BaseFragment(), View.OnClickListener {
    /**
     * Adapter for the V2 list, created once. getUserInfoListV2 reattaches it and replaces its
     * callbacks on every reload.
     */
    var myInfoListAdapterV2 = MyInfoListAdapterV2()
    /**
     * Adapter for the V1 list used when servicePlanform is "LHL". It gets its activity set before
     * every request.
     */
    var myInfoListAdapter = MyInfoListAdapter()

    /**
     * Vehicle tag last chosen in the V2 list. A reload of the driver rows asks getCarInfo for this
     * car again, and a swipe refresh clears it so the default vehicle comes back.
     */
    var lastTagBean: TagBean? = null

    /**
     * The seven driver rows from the latest driver-info response. getCarInfo copies them into a
     * new list each time, so vehicle rows never pile up across reloads.
     */
    var userInfolist: ArrayList<MyInfoBeanV2> = arrayListOf()
    /**
     * Driver base info from the latest V2 response. The item click handler reads it to add
     * driverUuid or driverApplyUuid to the first seven rows' links.
     */
    var driverBaseInfoTemp: DriverInfo.DriverBaseInfoDTO? = null
    /**
     * Car info from the latest getCarInfo response. The item click handler reads it to add vehicle
     * ids to rows at position 7 and above.
     */
    var carInfoTemp: DriverInfo.CarInfoDTO? = null

    /**
     * Hides the edit-phone icon and the list at start. Only getUserInfoListV2 or the V1 response
     * makes them visible again, once the data decides it.
     */
    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<ImageView>(R.id.iv_editphone_right).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.img_setting).setOnClickListener(this)
        // Clearing lastTagBean before reloading makes getCarInfo run with a null carUuid. The
        // server then picks the vehicle.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            lastTagBean = null
            getDriverInfoByPhone()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
    }

    private fun openChangeEnvironment(view: View) {
        startActivity(Intent(activity, ChangeEnvironmentActivity::class.java))
    }

    /**
     * Reloading on every resume picks up edits made in the web pages or in UpdatePhoneActivity
     * once the user returns.
     */
    override fun onResume() {
        super.onResume()
        getDriverInfoByPhone()
    }


    override fun getLayout(): Int {
        return R.layout.fragment_mine
    }

    /**
     * The NBS enter and exit calls bracket the whole handler. Only the settings icon is registered
     * with this listener, so every other id falls through.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.img_setting -> {
                goSetting()
            }

            else -> {
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    private fun goSetting() {
        startActivity(Intent(activity, SettingActivity::class.java))
    }

    /**
     * Posts the stored adAccount, with headers built from the same map. The response fills the
     * header through setUserInfo. When a uuid is already stored, the list is requested right away
     * at the end. Otherwise setUserInfo requests it after storing the uuid from the response, so
     * the list is not requested twice.
     */
    fun getDriverInfoByPhone() {
        var map: HashMap<String, Any> = HashMap()
        val adAccount = UserConfig.getInstance().adAccount
        map["adAccount"] = adAccount

        ViseHttp.POST(NetService.getDriverInfoByAdAccount())
            .addHeaders(HeaderUtil.getGlobalHeader(map))
            .setJson(HttpUtil.postJson(map))
            .request(object : Response<BaseModel<UserInfoModel>>() {
                override fun onResponse(model: BaseModel<UserInfoModel>?) {
                    try {
                        // requireView throws if the fragment's view is gone when the response
                        // arrives. The catch below swallows that, so the UserConfig updates are
                        // skipped in that case.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
                        val data = model?.data
                        if (data != null) {
                            // model is non-null here because data came from it. A successful
                            // response without a uuid shows a re-login toast and logs out, but
                            // only when the host is MainActivity.
                            if (model!!.isSuccess) {
                                if (TextUtils.isEmpty(data.uuid)) {
                                    ToastUtil.show("用户信息异常，请重新登录")
                                    if (activity is MainActivity) {
                                        (activity as MainActivity?)!!.loginOut()
                                    }
                                }
                            }
                            // These fields are written to the UserConfig singleton whenever data
                            // is present, whether or not isSuccess is true.
                            UserConfig.getInstance().userName = data.name
                            UserConfig.getInstance().idNumber = data.idNumber

                            UserConfig.getInstance().userIcon = data.headProtraitUrl

                            UserConfig.getInstance().sourceType = data.sourceType


                            setUserInfo(data)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Runs after the request finishes and stops the spinner. It uses the nullable
                // view, so nothing happens if the fragment no longer has a view.
                override fun complete() {
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
                }
            })
        // Reads the uuid stored by an earlier load. On a first load this is empty, and setUserInfo
        // starts the list fetch instead.
        if (!TextUtils.isEmpty(UserConfig.getInstance().uuid)) {
            getUserInfoList(UserConfig.getInstance().uuid)
        }
    }

    /**
     * Fills the header from the account response. It also stores the uuid and starts the list
     * fetch when no uuid was stored yet.
     */
    private fun setUserInfo(data: UserInfoModel) {
        if (TextUtils.isEmpty(UserConfig.getInstance().uuid)) {
            UserConfig.getInstance().uuid = data.uuid
            getUserInfoList(data.uuid)
        }
        requireView().findViewById<TextView>(R.id.tv_user_name).text = data.name
        // The account shown is the locally stored adAccount, not a value from the response.
        requireView().findViewById<TextView>(R.id.tv_account).text = UserConfig.getInstance().adAccount

        val imageUrl: String = data.headProtraitUrl
        val urlLower = imageUrl.lowercase()
        val iconUrl = if (!urlLower.startsWith("http")) {
            BaseApplication.getInstance().imageApiUrl + "/image/" + data.headProtraitUrl
        } else {
            imageUrl
        }

        // The current drawable of the image view is the placeholder, so a reload keeps showing the
        // previous avatar until the new bitmap arrives.
        Glide.with(this@MineFragment)
            .asBitmap()
            .placeholder(requireView().findViewById<ImageView>(R.id.img_user_icon).drawable)
            .load(GlideUtil.withHeaderUrl(iconUrl))
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .transform(GlideCircleWithBorder(activity, 2, Color.parseColor("#FFFFFF")))
            .into(requireView().findViewById<ImageView>(R.id.img_user_icon))

        // A phone that already contains "*" is shown unchanged. Otherwise characters 3 to 6 are
        // replaced, e.g. "12345678901" becomes "123****8901". A value shorter than 7 characters
        // throws IndexOutOfBoundsException, which the caller's catch swallows.
        if (data.phone.contains("*")) {
            requireView().findViewById<TextView>(R.id.tv_phone).text = data.phone

        } else {
            requireView().findViewById<TextView>(R.id.tv_phone).text = data.phone.replaceRange(startIndex = 3, endIndex = 7, replacement = "****")
        }

        // An unmasked ID number has indices 3 to 14 replaced by five asterisks, e.g.
        // "123456789012345678" becomes "123*****678". The value needs at least 15 characters, or
        // replaceRange throws.
        if (data.idNumber.contains("*")) {
            requireView().findViewById<TextView>(R.id.tv_id_card).text = data.idNumber

        } else {
            requireView().findViewById<TextView>(R.id.tv_id_card).text = data.idNumber.replaceRange(startIndex = 3, endIndex = 15, replacement = "*****")
        }

    }

    /**
     * Chooses the list style from the stored servicePlanform. "LHL" gets the white background
     * drawable and the V1 request; any other value clears the background and uses V2.
     */
    private fun getUserInfoList(uuid: String) {
        if ("LHL" == UserConfig.getInstance().servicePlanform) {
            requireView().findViewById<RecyclerView>(R.id.rv_list).setBackgroundResource(R.drawable.lib_shape_background_whitehome)
            getUserInfoListV1(uuid)
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_list).background = null
            getUserInfoListV2(uuid)
        }
    }

    /**
     * V1 path: attaches myInfoListAdapter and loads the driver's extra info rows by uuid.
     */
    private fun getUserInfoListV1(uuid: String) {
        myInfoListAdapter.activity = requireActivity()
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = myInfoListAdapter
        val map: HashMap<String, Any> = HashMap()
        map["uuid"] = uuid

        ViseHttp.POST(NetService.getDriverExtraInfoByUuid())
            .addHeaders(HeaderUtil.getGlobalHeader(map))
            .setJson(HttpUtil.postJson(map))
            .request(object : Response<BaseModel<ArrayList<MyInfoBean>>>() {
                override fun onResponse(model: BaseModel<ArrayList<MyInfoBean>>?) {
                    try {
                        // A null list is replaced with an empty one, so the consulting entry below
                        // can still be appended when the server returns no rows.
                        if (model?.data == null) {
                            model?.data=java.util.ArrayList<MyInfoBean>()
                        }
                        val data = model?.data
                        if (data != null) {
                            // 需要切换LHL服务时，添加咨询投诉建议入口
                            if (NetService.isNeedChangeLHLService()) {
                                // Builds an absolute URL from GlobalUser's current web base. V2
                                // rows instead hold relative routes that GOTO prefixes.
                                val url: String =
                                    GlobalUser.getCurrentSelectWebUrl() + "/app-transport-order/#/consulting/list"
                                val myInfoBean: MyInfoBean = MyInfoBean("咨询投诉建议", url)
                                myInfoBean.isWebView = true
                                data.add(myInfoBean)
                            }
                            // The size is checked before MyInfoBean.deleteEmptyValue runs, so the
                            // list can be visible even if that call leaves fewer rows.
                            if (data.size > 0) {
                                requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                                MyInfoBean.deleteEmptyValue(data)
                                myInfoListAdapter.setList(data)
                            } else {
                                requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun complete() {
                }
            })
    }

    /**
     * V2 path: the list and the edit-phone icon are shown only when
     * NetService.isNeedChangeLHLService() is true. Otherwise both are hidden and no request is
     * made.
     */
    private fun getUserInfoListV2(uuid: String) {
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = myInfoListAdapterV2
        if (!NetService.isNeedChangeLHLService()) {
            // 不需要切换LHL服务时，不开放编辑功能
            requireView().findViewById<ImageView>(R.id.iv_editphone_right).visibility = View.GONE

            requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
            return
        }
        // 开放编辑功能时，才显示list
        requireView().findViewById<ImageView>(R.id.iv_editphone_right).visibility = View.VISIBLE
        // The edit-phone icon gets its click handler here, only on the branch that shows it.
        requireView().findViewById<ImageView>(R.id.iv_editphone_right).setOnClickListener {
            startActivity(Intent(activity, UpdatePhoneActivity::class.java))
        }
        requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
        // Choosing a vehicle tag remembers it and reloads only the vehicle rows, keeping the
        // cached driver rows.
        myInfoListAdapterV2.selectCallBack = (object : TagAdapter.TAGSelectCallBack {
            override fun select(tagBean: TagBean) {
                lastTagBean = tagBean
                getCarInfo(tagBean.carUuid)
            }

        })
        // These callbacks are reassigned on every reload. They read the Temp fields at click time,
        // so they always use the latest responses.
        myInfoListAdapterV2.callItemClick = (object : MyInfoListAdapterV2.CallItemClick {
            override fun click(item: MyInfoBeanV2, position: Int) {
                try {
                    var link = item.link
                    val base1 = "vehicleUuid"
                    val base2 = "vehicleApplyUuid"
                    val driverUuid = "driverUuid"
                    val driverApplyUuid = "driverApplyUuid"
                    // Positions 0 to 6 are the fixed driver rows, and higher positions were
                    // appended by getCarInfo. Rows at 7 and above get vehicle ids when carInfoTemp
                    // is set, and lower rows get driver ids when driverBaseInfoTemp is set.
                    if (position >= 7) {
                        if (carInfoTemp != null) {
                            if (!TextUtils.isEmpty(carInfoTemp!!.carUuid)) {
                                // carUuid is used when present, and carApplyUuid otherwise.
                                // relationCode is always appended with "&" because a "?" was just
                                // added.
                                link = "$link?$base1=${carInfoTemp!!.carUuid}"
                            } else {
                                // 修改时，要查询到审核已驳回的单子，来修改
                                link = "$link?$base2=${carInfoTemp!!.carApplyUuid}"
                            }
                            link = "$link&relationCode=${carInfoTemp!!.relationCode}"
                        }
                    } else if (driverBaseInfoTemp != null) {
                        if (!TextUtils.isEmpty(driverBaseInfoTemp!!.driverUuid)) {
                            link = "$link?$driverUuid=${driverBaseInfoTemp!!.driverUuid}"
                        } else {
                            // 修改时，要查询到审核已驳回的单子，来修改
                            link = "$link?$driverApplyUuid=${driverBaseInfoTemp!!.driverApplyUuid}"
                        }
                    }
                    // Adds lookType=1 with "&" or "?" depending on whether a query already exists.
                    // For example, "/app-transport-order/#/registration/idCard" with driverUuid d1
                    // becomes ".../idCard?driverUuid=d1&lookType=1".
                    link = if (link.contains("?")) {
                        "$link&lookType=${1}"
                    } else {
                        "$link?lookType=${1}"
                    }
                    GOTO(link)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Opens the details page with the approved id when the status is "PASS", and with the
            // apply id for any other status. If an item has both car and driver info, two pages
            // are started, car first.
            override fun edit(item: MyInfoBeanV2) {
                try {
                    val base1 = "vehicleUuid"
                    val base2 = "vehicleApplyUuid"
                    val driverUuid = "driverUuid"
                    val driverApplyUuid = "driverApplyUuid"

                    if (item.carInfo != null) {
                        val link: String = if ("PASS" == item.carInfo.carAuditStatus) {
                            "/app-transport-order/#/registration/vehicleDetails?$base1=${item.carInfo.carUuid}"
                        } else {
                            // 修改时，要查询到审核已驳回的单子，来修改
                            "/app-transport-order/#/registration/vehicleDetails?$base2=${item.carInfo.carApplyUuid}"
                        }
                        GOTO(link)
                    }
                    if (item.driverBaseInfo != null) {
                        val link: String =
                            if ("PASS" == item.driverBaseInfo.driverAuditStatus) {
                                "/app-transport-order/#/registration/driverDetails?$driverUuid=${item.driverBaseInfo.driverUuid}"
                            } else {
                                // 修改时，要查询到审核已驳回的单子，来修改
                                "/app-transport-order/#/registration/driverDetails?$driverApplyUuid=${item.driverBaseInfo.driverApplyUuid}"
                            }
                        GOTO(link)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun viewInfo(item: MyInfoBeanV2) {
            }
        })
        var map: HashMap<String?, Any?> = HashMap()
        map["uuid"] = uuid

        // Loads the driver's base info by uuid. The response builds the fixed driver rows and then
        // chains into getCarInfo.
        ViseHttp.POST(NetService.getDriverBaseInfoByUuid())
            .addHeaders(HeaderUtil.getGlobalHeader(map))
            .setJson(HttpUtil.postJson(map))
            .request(object : Response<BaseModel<DriverInfo>>() {
                // Fixed row order: 0 basic info, 1 transport area, 2 bank card, 3 ID card, 4
                // driver's licence, 5 qualification certificate, 6 road transport licence. The
                // click handler's position >= 7 rule depends on this count.
                override fun onResponse(model: BaseModel<DriverInfo>?) {
                    try {
                        val driverInfo = model?.data
                        if (driverInfo != null) {
                            val myInfoList: ArrayList<MyInfoBeanV2> = ArrayList<MyInfoBeanV2>() //用户信息

                            myInfoList.add(MyInfoBeanV2("基本信息", "", false))
                            myInfoList.add(
                                MyInfoBeanV2(
                                    "运力区域",
                                    "/app-transport-order/#/registration/transportInfo",
                                    1
                                )
                            )
                            myInfoList.add(MyInfoBeanV2("银行卡", "/app-transport-order/#/registration/bankCard"))
                            myInfoList.add(MyInfoBeanV2("身份证信息", "/app-transport-order/#/registration/idCard"))
                            myInfoList.add(MyInfoBeanV2("驾驶证信息", "/app-transport-order/#/registration/driversLicense"))
                            myInfoList.add(MyInfoBeanV2("从业资格证信息", "/app-transport-order/#/registration/certificate"))
                            myInfoList.add(
                                MyInfoBeanV2(
                                    "道路运输经营许可证",
                                    "/app-transport-order/#/registration/roadLicense",
                                    2

                                )
                            )
                            // Stored even when null, so the click handler stops adding driver ids
                            // when the server returns no base info.
                            driverBaseInfoTemp = driverInfo.driverBaseInfo
                            if (driverInfo.driverBaseInfo != null) {
                                myInfoList[0]?.driverBaseInfo = driverInfo.driverBaseInfo
                                // "PASS", an empty status, "DRAFT" and "REJECT" all leave the
                                // value blank and allow editing. "WAIT" shows the under-review
                                // label and hides edit. Any other status keeps the row's
                                // constructed defaults.
                                if ("PASS" == driverInfo.driverBaseInfo.driverAuditStatus
                                    || TextUtils.isEmpty(driverInfo.driverBaseInfo.driverAuditStatus)
                                ) {
                                    myInfoList[0]?.value = ""
                                    myInfoList[0]?.isShowEdit = true
                                } else if ("WAIT" == driverInfo.driverBaseInfo.driverAuditStatus) {
                                    myInfoList[0]?.value = "审核中"
                                    myInfoList[0]?.isShowEdit = false
                                } else if ("DRAFT" == driverInfo.driverBaseInfo.driverAuditStatus) {
                                    myInfoList[0]?.value = ""
                                    myInfoList[0]?.isShowEdit = true
                                } else if ("REJECT" == driverInfo.driverBaseInfo.driverAuditStatus) {
                                    myInfoList[0]?.value = ""
                                    myInfoList[0]?.isShowEdit = true
                                }
                                myInfoList[0]?.driverBaseInfo = driverInfo.driverBaseInfo
                                // Rows 3 to 6 take their colour types from the matching licence
                                // colour fields of the base info.
                                myInfoList[3]?.colorType = driverInfo.driverBaseInfo?.idCardColor
                                myInfoList[4]?.colorType =
                                    driverInfo.driverBaseInfo?.driverLicenseColor
                                myInfoList[5]?.colorType = driverInfo.driverBaseInfo?.qualificationColor
                                myInfoList[6]?.colorType =
                                    driverInfo.driverBaseInfo?.roadTransportLicenseColor
                            } else {
                                // With no base info, the header row stays editable with no status
                                // text.
                                myInfoList[0]?.value = ""
                                myInfoList[0]?.isShowEdit = true
                            }
                            // The driver rows are cached before getCarInfo runs, because its
                            // response copies userInfolist. The chosen vehicle, if any, is
                            // requested again.
                            userInfolist = myInfoList
                            if (lastTagBean != null) {
                                getCarInfo(lastTagBean!!.carUuid)
                            } else {
                                getCarInfo(null)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun complete() {
                }
            })
    }


    /**
     * Loads one vehicle for the stored driver uuid and rebuilds the V2 list as the cached driver
     * rows plus vehicle rows plus the consulting entry. With an empty or null carUuid, only
     * driverUuid is sent.
     */
    fun getCarInfo(carUuid: String?) {
        var map: HashMap<String?, Any?> = HashMap()
        if (!TextUtils.isEmpty(carUuid)) {
            map["carUuid"] = carUuid
        }
        map["driverUuid"] = UserConfig.getInstance().uuid

        ViseHttp.POST(NetService.getDriverBaseInfoByUuidmyVehicle())
            .addHeaders(HeaderUtil.getGlobalHeader(map))
            .setJson(HttpUtil.postJson(map))
            .request(object : Response<BaseModel<DriverInfo>>() {
                override fun onResponse(model: BaseModel<DriverInfo>?) {
                    try {
                        val driverInfo = model?.data
                        if (driverInfo != null) {
                            val myInfoList: ArrayList<MyInfoBeanV2> = ArrayList<MyInfoBeanV2>() //用户信息
                            if (userInfolist != null) {
                                // Copies the cached driver rows so vehicle rows go into a new list
                                // and userInfolist stays at seven rows.
                                myInfoList.addAll(userInfolist)
                            }
                            // Replaced on every response, including with null, which stops the
                            // click handler adding vehicle ids.
                            carInfoTemp = driverInfo.carInfo
                            // The vehicle section is added only when carInfo exists with a
                            // non-empty carApplyUuid. Otherwise the list is the driver rows plus
                            // the consulting entry.
                            if (driverInfo.carInfo != null
                                && !TextUtils.isEmpty(driverInfo.carInfo!!.carApplyUuid)
                            ) {
                                val carInfo1: MyInfoBeanV2 =
                                    MyInfoBeanV2("车辆信息", "", true)
                                val carInfo2: MyInfoBeanV2 =
                                    MyInfoBeanV2(
                                        "车辆行驶证",
                                        "/app-transport-order/#/registration/drivingLicense",
                                        1
                                    )
                                val carInfo3: MyInfoBeanV2 =
                                    MyInfoBeanV2("挂车行驶证", "/app-transport-order/#/registration/driversLicenseTrailer")
                                val carInfo4: MyInfoBeanV2 =
                                    MyInfoBeanV2("车头照片", "/app-transport-order/#/registration/vehiclePhoto")
                                val carInfo5: MyInfoBeanV2 =
                                    MyInfoBeanV2("挂车照片", "/app-transport-order/#/registration/vehiclePhotoTrailer")
                                val carInfo6: MyInfoBeanV2 =
                                    MyInfoBeanV2(
                                        "道路运输证-车头",
                                        "/app-transport-order/#/registration/roadTransport"
                                    )
                                val carInfo7: MyInfoBeanV2 =
                                    MyInfoBeanV2("道路运输证-挂车", "/app-transport-order/#/registration/roadTransportTrailer")
                                val carInfo8: MyInfoBeanV2 = MyInfoBeanV2("挂靠&声明", "/app-transport-order/#/registration/statement")
                                // The vehicle header row gets the car info and the car list
                                // (dateList_orderTypeFiter). The statement row also gets the car
                                // info.
                                carInfo1?.carInfo = driverInfo.carInfo
                                carInfo8?.carInfo = driverInfo.carInfo
                                carInfo1?.dateList_orderTypeFiter = driverInfo.carList
                                // Same status mapping as the driver header: "WAIT" shows the
                                // under-review label without edit, while "PASS", empty, "DRAFT"
                                // and "REJECT" allow edit.
                                if ("PASS" == driverInfo.carInfo!!.carAuditStatus
                                    || TextUtils.isEmpty(driverInfo.carInfo!!.carAuditStatus)
                                ) {
                                    carInfo1?.value = ""
                                    carInfo1?.isShowEdit = true
                                } else if ("WAIT" == driverInfo.carInfo!!.carAuditStatus) {
                                    carInfo1?.value = "审核中"
                                    carInfo1?.isShowEdit = false
                                } else if ("DRAFT" == driverInfo.carInfo!!.carAuditStatus) {
                                    carInfo1?.value = ""
                                    carInfo1?.isShowEdit = true
                                } else if ("REJECT" == driverInfo.carInfo!!.carAuditStatus) {
                                    carInfo1?.value = ""
                                    carInfo1?.isShowEdit = true
                                }


                                carInfo2?.colorType = driverInfo.carInfo!!.drivingLicenseColor
                                carInfo3?.colorType =
                                    driverInfo.carInfo!!.trailerDrivingLicenseColor
                                carInfo6?.colorType =
                                    driverInfo.carInfo!!.roadTransportLicenseHeadColor
                                carInfo7?.colorType =
                                    driverInfo.carInfo!!.roadTransportLicenseTrailerColor

                                // Trailer rows are added only when trailerFlag is "1". The
                                // statement row is skipped when signStatus is "2". For a
                                // non-trailer vehicle not yet signed, this gives five vehicle rows
                                // at positions 7 to 11, with the consulting entry at 12.
                                myInfoList.add(carInfo1)
                                myInfoList.add(carInfo2)
                                if ((driverInfo.carInfo != null) && ("1" == driverInfo.carInfo!!.trailerFlag)) {
                                    myInfoList.add(carInfo3)
                                }
                                myInfoList.add(carInfo4)
                                if ((driverInfo.carInfo != null) && ("1" == driverInfo.carInfo!!.trailerFlag)) {
                                    myInfoList.add(carInfo5)
                                }
                                myInfoList.add(carInfo6)
                                if ((driverInfo.carInfo != null) && ("1" == driverInfo.carInfo!!.trailerFlag)) {
                                    myInfoList.add(carInfo7)
                                }
                                if (driverInfo.carInfo != null && ("2" == driverInfo.carInfo!!.signStatus)) {

                                } else {
                                    myInfoList.add(carInfo8)
                                }
                            }
                            // 额外给用户添加咨询投诉建议入口
                            myInfoList.add(
                                MyInfoBeanV2(
                                    "咨询投诉建议",
                                    "/app-transport-order/#/consulting/list",
                                    2,
                                )
                            )
                            // The adapter receives the whole rebuilt list each time, followed by a
                            // full refresh.
                            myInfoListAdapterV2.setList(myInfoList)
                            myInfoListAdapterV2.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun complete() {
                }
            })
    }


    /**
     * Every route passed in is relative, so it is prefixed with GlobalUser's current web base. The
     * result goes to DSWebViewActivity under the "webview_url_extra" key. Nothing starts if the
     * fragment has no activity.
     */
    private fun GOTO(link: String) {
        val url: String = GlobalUser.getCurrentSelectWebUrl() + link
        val intent = Intent(activity, DSWebViewActivity::class.java)
        intent.putExtra("webview_url_extra", url)
        activity?.startActivity(intent)
    }
}
