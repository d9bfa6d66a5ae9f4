/*
 * Drives a manual WebSocket test screen through the shared WebSocketManager. The user can connect,
 * send a test message, reconnect or close, and each event is logged with a timestamp in a
 * scrolling text view. Events arrive through a listener registered under the key "demo", which is
 * removed when the view and the fragment are destroyed. After connect, close, failure and
 * reconnect events, checkConnect relabels the connect button from the manager's live state.
 */
package com.calrato.logisticsmerchant.ui.websocket

import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.ui.websocket.websocket.IReceiveMessage
import com.calrato.logisticsmerchant.ui.websocket.websocket.MessageBean
import com.calrato.logisticsmerchant.ui.websocket.websocket.WebSocketManager
import com.calrato.logisticsmerchant.utils.EnvmentManger
import com.calrato.wps.library.base.BaseFragment
import com.calrato.wps.library.config.GlobalUser
import com.calrato.wps.library.utils.MToastUtils
import com.qmuiteam.qmui.kotlin.onClick
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.Response

class WebSocketFragment : BaseFragment<WebsocketViewModel>() {
    override fun layoutId(): Int =R.layout.fragment_websocket1

    //格式化日期
    var format: SimpleDateFormat = SimpleDateFormat("dd_HH:mm:ss")
    override fun initView(views: View) {
        super.initView(views)

        // The token field is filled only when a stored token exists; otherwise it keeps its layout
        // text.
        GlobalUser.getToken1()?.let {
            requireView().findViewById<EditText>(R.id.et_token)?.setText(it)
        }

        val wsUrl = EnvmentManger.getWSUrl()
        requireView().findViewById<EditText>(R.id.et_host)?.setText(wsUrl)

        // Labels the button up front, since the singleton manager may already hold a connection
        // when this view is created.
        checkConnect()
        requireView().findViewById<TextView>(R.id.tv_result).movementMethod =
            ScrollingMovementMethod.getInstance()
        // Clicks while connected do nothing, so reconnecting to a new URL requires close first.
        requireView().findViewById<Button>(R.id.bt_connect).onClick {
            //未连接进行连接，已经连接如果想要重连，只能关闭，然后开启
            if (!WebSocketManager.mInstance.isConnect()) {
                var url =
                    "" + requireView().findViewById<EditText>(R.id.et_host).text + requireView().findViewById<EditText>(
                        R.id.et_port
                    ).text + requireView().findViewById<EditText>(R.id.et_url).text + requireView()
                        .findViewById<EditText>(R.id.et_token).text
                //链接
                WebSocketManager.startWebsocketUrl(url);
            }
        }
        // Sending is attempted only while connected, and the body, token and both user ids are
        // read fresh from the fields on each click.
        requireView().findViewById<Button>(R.id.bt_sendmsg).onClick {
            //链接成功才能发送消息
            if (WebSocketManager.mInstance.isConnect()) {
                //传消息内容、token、发送人id、接收人id
                val testMessageBean = MessageBean.getTestMessageBean(
                    requireView().findViewById<EditText>(R.id.et_message).text.toString(),
                    requireView().findViewById<EditText>(R.id.et_token).text.toString(),
                    requireView().findViewById<EditText>(R.id.et_userid).text.toString(),
                    requireView().findViewById<EditText>(R.id.et_toUserid).text.toString()
                )

                //发送测试消息
                if (WebSocketManager.mInstance.sendMessage(testMessageBean)) {
                    // The log reflects only the boolean that sendMessage returns, not any reply
                    // from the server.
                    appendText("发送成功")
                } else {
                    appendText("发送失败")
                }
            } else {
                MToastUtils.show("未链接")

            }
        }
        //重连
        requireView().findViewById<Button>(R.id.bt_reconnect).onClick {
            WebSocketManager.mInstance.reconnect()
        }
        //关闭
        requireView().findViewById<Button>(R.id.bt_close).onClick {
            WebSocketManager.mInstance.close()
        }

        // The "demo" key must match the one passed to both remove calls below.
        WebSocketManager.setReceiveMessageListener("demo", object : IReceiveMessage {
            override fun sendMessage(text: String?) {
                appendText("sendMessage：" + text)
            }

            override fun reConnect(text: String?) {
                appendText("reConnect：$text")
                checkConnect()
            }
            override fun onConnectFailed(error: String?) {
                appendText("onConnectFailed:" + error)
                checkConnect()
            }
            override fun requestNetWorkChangePermissions(permissions: Array<String>) {
                // Request code 100 identifies this request when the permission result comes back
                // to the fragment.
                requestPermissions(permissions, 100)
            }

            override fun onConnectSuccess(response: Response?) {
                appendText("onConnectSuccess:" + response)
                checkConnect()
            }
            override fun onMessage(text: String?) {
                appendText("onMessage：$text")
            }
            override fun onClose() {
                appendText("onClose")
                checkConnect()
            }

        })
    }


    /**
     * 检查是否已经链接
     */
    private fun checkConnect() {
        if (!WebSocketManager.mInstance.isConnect()) {
            requireView().findViewById<Button>(R.id.bt_connect).setText("链接")
        } else {
            requireView().findViewById<Button>(R.id.bt_connect)
                .setText("已经链接（如果重新链接，先主动断开，再链接）")
        }
    }

    /**
     * Posts to the UI thread because callbacks may arrive on a background thread; with no activity
     * attached, the line is dropped. Each call rewrites the whole text as the old text, a space, a
     * newline and then a "dd_HH:mm:ss" timestamp, for example "05_14:03:09:onClose".
     */
    fun appendText(tx: String) {
        //如果来自子线程，将消息转发到ui线程显示
        activity?.runOnUiThread {
            val sequence = view?.findViewById<TextView>(R.id.tv_result)?.text
            //处理消息，加入时间戳
            val date: String = format.format(Date())
            view?.findViewById<TextView>(R.id.tv_result)?.setText("$sequence \n${date}:$tx")
        }
    }
    /**
     * Removing the listener here stops callbacks from writing to a view that no longer exists
     * while the fragment itself lives on.
     */
    override fun onDestroyView() {
        WebSocketManager.removeReceiveMessageListener("demo")
        super.onDestroyView()
    }

    override fun onDestroy() {
        //如果设置了消息状态的监听，退出页面的时候记得移除
        WebSocketManager.removeReceiveMessageListener("demo");
        super.onDestroy()
    }
}
