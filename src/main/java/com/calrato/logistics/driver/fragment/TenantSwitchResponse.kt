/*
 * Handles the reply to a tenant switch for HomeFragment. It stores the chosen tenant's code and
 * flag, reconfigures the network service for that tenant and rebinds the push alias for the
 * account. Once that rebind request completes, it shows the fragment's content, stores the account
 * and tokens from the switch reply, rebuilds the network setup and headers, and recreates the
 * activity. Because the tenant values are written first, a failure later leaves the new tenant
 * code in UserConfig without the reply's tokens.
 */
package com.calrato.logistics.driver.fragment

import cn.jpush.android.api.JPushInterface
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.JPushRequestModel
import com.calrato.logisticsmerchant.mode.beans.LoginResponseBean as LoginModel
import com.calrato.logistics.driver.model.TenantBean
import com.calrato.logistics.driver.netservice.AResponse
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.UserConfig
import com.vise.xsnow.http.ViseHttp

class TenantSwitchResponse(private val  tentinfo:TenantBean.TenantInfoListDTO,private val fragment:HomeFragment):
    Response<BaseModel<LoginModel?>?>() {
    override fun onResponse(model: BaseModel<LoginModel?>?) {
       try {
           UserConfig.getInstance().clearChange()
           UserConfig.getInstance().tenantCode = tentinfo.tenantCode
           UserConfig.getInstance().tenantFlagHttp = tentinfo.tenantFlag
           // A tenantFlag of "LHL" with switchGateWayHttp true gives UpdateLHLService(true, true);
           // any other flag gives (false, false).
           if ("LHL" == tentinfo.tenantFlag) {
               val switchGateWayHttp: Boolean = UserConfig.getInstance().switchGateWayHttp
               if (switchGateWayHttp) {
                   NetService.UpdateLHLService(true, "LHL" == tentinfo.tenantFlag)
               } else {
                   NetService.UpdateLHLService(false, "LHL" == tentinfo.tenantFlag)
               }
           } else {
               NetService.UpdateLHLService(false, "LHL" == tentinfo.tenantFlag)
           }
           //重新绑定别名
           var model1 = JPushRequestModel()
           // adAccount is read before complete writes the reply's account, so the rebind uses the
           // account stored before this switch.
           model1.alias = UserConfig.getInstance().adAccount
           // requireActivity throws if the fragment is detached; the outer catch prints it, and
           // the rebind is then never sent.
           model1.registrationId = JPushInterface.getRegistrationID(fragment.requireActivity())
           model1.type = 2
           model1.channel = "DRIVER_CHANNEL"
           ViseHttp.POST("/api-account/api/accountService/bindOrUnBind").addHeaders(HeaderUtil.getGlobalHeader(model1))
               .setJson(HttpUtil.postJson(model1)).request(object : AResponse<BaseModel<Any>?>() {
                   override fun onError(code: Int, msg: String) {
                       super.onError(code, msg)
                   }

                   // The rebind result is not examined; the switch is finished in complete.
                   override fun onResponse(modelData: BaseModel<Any>?) {

                   }

                   override fun complete() {
                       try {
                           fragment.mStateView.showContent()
                           // A null switch reply throws here and the catch only prints it, so
                           // content is shown but no tokens are stored and the activity is not
                           // recreated.
                           val data = model!!.data
                           if (data != null) {
                               val instance = UserConfig.getInstance()
                               instance.adAccount = data!!.adAccount
                               instance.accessToken = data!!.access_token
                               instance.refreshToken = data!!.refresh_token
                               instance.tokenType = data!!.token_type
                               // These run only after all four account values are stored.
                               BaseApplication.getInstance().initNet()
                               BaseApplication.getInstance().setGlobalHeader()
                               // Recreate is posted on the text view with a 10 ms delay, so it
                               // runs from the message queue after this callback returns.
                               fragment.tv_currentTencentCode_change!!.postDelayed(Runnable {
                                   fragment.requireActivity()?.recreate()
                               }, 10)
                           }
                       } catch (e: Exception) {
                           e.printStackTrace()
                       }
                   }
               })
       }catch (e:Exception){
           e.printStackTrace()
       }
    }

    /**
     * A failed switch request only reaches the base handler; tenant settings and the state view
     * are left unchanged.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }

    /**
     * Left empty, so this request's completion does no UI work; content is shown only by the
     * rebind's complete.
     */
    override fun complete() {

    }

}
