/*
 * Hosts a bridge-enabled web page for the driver app. It takes the URL and title from intent
 * extras, adds the user agent, cookies, text zoom and a DSInterface JavaScript object, then loads
 * the page behind a skeleton placeholder. Page scripts call public methods such as reFreshToken,
 * scanQRCode, doDownload and interceptJumpAction, which park their CompletionHandler in one shared
 * field that later results answer. Long-pressed images reach postImage through the main-thread
 * handler. File inputs keep one pending uploadMessage callback until onActivityResult or a cancel
 * answers it.
 */
package com.calrato.logistics.driver.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.Result;
import com.calrato.comm_lib.utils.ImageCompressEngine;
import com.media.photocamera.utils.CameraLogUtils;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.dialog.PhotoDialog;
import com.calrato.logistics.driver.dialog.WebViewImgDialog;
import com.calrato.logistics.driver.dsbridge.CompletionHandler;
import com.calrato.logistics.driver.dsbridge.DSBaseActivity;
import com.calrato.logistics.driver.dsbridge.DSInterface;
import com.calrato.logistics.driver.dsbridge.DWebView;
import com.calrato.logistics.driver.model.BaseModel;
import com.calrato.wps.library.config.JSData;
import com.calrato.logisticsmerchant.mode.beans.LoginResponseBean;
import com.calrato.logistics.driver.model.OAUserProfile;
import com.calrato.logistics.driver.netservice.CommonParam;
import com.calrato.logistics.driver.netservice.HeaderUtil;
import com.calrato.logistics.driver.netservice.HttpUtil;
import com.calrato.logistics.driver.netservice.Response;
import com.calrato.wps.application.utils.BitmapUtil;
import com.calrato.logistics.driver.utils.CameraUtil;
import com.calrato.logistics.driver.utils.DeviceUtil;
import com.calrato.logistics.driver.utils.HookMacAddressUtils;
import com.calrato.logistics.driver.utils.ToastUtil;
import com.calrato.logistics.driver.utils.UserConfig;
import com.calrato.logistics.driver.utils.Utils;
import com.calrato.logistics.driver.utils.WWShareUtil;
import com.calrato.logistics.driver.utils.WxShareUtils;
import com.calrato.wps.application.utils.ZxingUtil;
import com.calrato.logistics.driver.widget.CustomPopupWindow;
import com.calrato.logisticsmerchant.utils.StorageUtils;
import com.calrato.logisticsmerchant.utils.download_util.DownloadUtil;
import com.calrato.logisticsmerchant.utils.download_util.FileDownloadUtil;
import com.calrato.wps.library.utils.MToastUtils;
import com.calrato.wps.library.view.PermissionPop;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.smtt.sdk.QbSdk;
import com.vise.xsnow.http.ViseHttp;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener only for the three toolbar icons, which initView wires to this
 * instance and onClick tells apart by view id.
 */
public class DSWebViewActivity extends DSBaseActivity implements View.OnClickListener {

    private static final String TAG = "DSWebViewActivity";

    public NBSTraceUnit _nbs_trace;

    DWebView mWebView;
    private CustomPopupWindow popupWindow;

    LinearLayout error_tips_ll;
    TextView error_tips;
    /**
     * Holds the URL read once in initView and is not updated on navigation. setCookie takes its
     * host for the token cookie, and getDecodeAbleBitmap compares image hosts against it before
     * sending the bearer token.
     */
    private String url = "";
    private String title = "";

    public TextView toolbarTitle;

    ImageView ivMore;

    ImageView ivBack;

    ImageView ivFinish;

    WebView skeleton;

    private ProgressBar progressBar;

    private Context context;
    LayoutInflater inflater;

    /**
     * Marker that backPress and finishActivity look for with contains() in the current page URL.
     * It starts with this default value until interceptJumpAction replaces it with a base path
     * from the page.
     */
    private String interceptKey = "qwertyuiopasdfghjklzxcvbnm";

    /**
     * Created lazily on the first interception and reused afterwards, so every interception sends
     * the same code 200 payload.
     */
    HashMap<String, Object> interceptKeyMap;
    View viewLine;

    private DSInterface dsInterface;
    /**
     * Shared by reFreshToken, scanQRCode and interceptJumpAction. Each call overwrites it, so only
     * the most recent page request gets answered through this field.
     */
    private CompletionHandler<String> completionHandler;

    // 首次加载
    private boolean firstLoad = true;

    /**
     * Created while the activity is constructed, so it runs on the main thread. Worker threads
     * post decoded bitmaps here with what 0, and every other message code is ignored. onDestroy
     * clears its queue.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    postImage(msg);
                    break;
            }
        }

    };

    View top_layout;


    @Override
    public void initView() {
        super.initView();
        // Until UserConfig reports the app as opened, the MAC address hook goes on the activity,
        // application and base contexts. Otherwise it is removed. This runs before the web view is
        // touched.
        if (!UserConfig.getInstance().getIsOpened()) {
            HookMacAddressUtils.INSTANCE.hookMacAddress(this);
            HookMacAddressUtils.INSTANCE.hookMacAddress(getApplicationContext());
            HookMacAddressUtils.INSTANCE.hookMacAddress(getBaseContext());
        } else {
            HookMacAddressUtils.INSTANCE.closeHookMacAddress();
        }
        this.context = this;
        // url must be assigned before initWeb, because setCookie and loadUrl both read it.
        url = getUrl();
        Log.d(TAG, "init url : " + url);
        title = getUrlTitle();

        top_layout = findViewById(R.id.top_layout);
        skeleton = findViewById(R.id.skeleton);
        ivBack = findViewById(R.id.iv_back);
        viewLine = findViewById(R.id.view_line);
        ivFinish = findViewById(R.id.iv_finish);
        toolbarTitle = findViewById(R.id.toolbar_title);
        ivMore = findViewById(R.id.iv_more);
        progressBar = findViewById(R.id.progressBar);
        mWebView = findViewById(R.id.webview);
        mWebView.setActivity(this);
        error_tips = findViewById(R.id.error_tips);
        error_tips_ll = findViewById(R.id.error_tips_ll);

        // The skeleton page covers the real page while it loads. onPageStarted shows it, and
        // onPageFinished or 100% progress hides it.
        skeleton.loadUrl("file:///android_asset/skeleton.html");

        toolbarTitle.setText(title);
        popupWindow = new CustomPopupWindow(this);
        inflater = LayoutInflater.from(this);
        // The close button starts hidden. onPageFinished shows it once the web view has history to
        // go back through.
        setIvFinish(false);

        ivBack.setOnClickListener(this);
        ivFinish.setOnClickListener(this);
        ivMore.setOnClickListener(this);

        // Runs last because initWeb needs the views found above.
        initWeb();

    }

    /**
     * 获取加载的Url
     */
    public String getUrl() {
        // Falls back to the fixed URL when the extra is missing or empty.
        String url = getIntent().getStringExtra("webview_url_extra");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "https://sit.example";
    }

    public String getUrlTitle() {
        String url = getIntent().getStringExtra("webview_url_title");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "";
    }

    /**
     * GONE rather than INVISIBLE, so the web view takes over the toolbar's space when navigation
     * is hidden.
     */
    public void setTitleNavation(boolean isShowNavation) {
        if (isShowNavation) {
            top_layout.setVisibility(View.VISIBLE);
        } else {
            top_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();

        // downLoadImage always returns false, so the long press is not consumed and the web view's
        // own long-press handling still runs.
        mWebView.setOnLongClickListener(v -> downLoadImage((WebView) v));

        error_tips.setOnClickListener(v -> {
            // Reloading fires onPageStarted, which hides the error tip again.
            mWebView.reload();
        });

        // Only http(s) downloads are handled. The file name comes from the part after "filename="
        // in Content-Disposition. Example: attachment; filename="Report A.pdf" is lowercased,
        // split into two parts, URL-decoded, then stripped of quotes and the space, which gives
        // reporta.pdf. The viewer activity opens even when no name was found.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String contentDisposition, String mimetype, long contentLength) {
                try {
                    String mFileName = "";

                    if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http")) {
                        try {
                            if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.toLowerCase().contains("filename=")) {
                                String[] strings = contentDisposition.toLowerCase().split("filename=");
                                // split never returns null. Anything other than exactly one
                                // "filename=" occurrence leaves the name empty.
                                if (strings != null && strings.length == 2) {
                                    mFileName = URLDecoder.decode(strings[1], "utf-8");
                                    mFileName = mFileName.replaceAll( //剔除掉文件名称中的非法字符
                                            "[\n`~!@#$%^&*()+=|{}':;'," +
                                                    "\\[\\]<>/?~！@#￥%……&*()+|{}【】‘；：”“’\"。， 、？]", "");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent_web = new Intent(DSWebViewActivity.this, TbsReaderActivity.class);
                        intent_web.putExtra("url", url);
                        intent_web.putExtra("name", mFileName);
                        startActivity(intent_web);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Passing false hides only the close button and leaves the back button as it is.
     */
    public void setIvFinish(boolean flag) {
        if (flag) {
            ivBack.setVisibility(View.VISIBLE);
            ivFinish.setVisibility(View.VISIBLE);
        } else {
            ivFinish.setVisibility(View.GONE);
        }
    }

    private void initWeb() {
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(mWebViewClient);
        // The user agent and cookie are set before loadUrl, so the very first request already
        // carries them.
        setUserAgent(mWebView);
        setCookie();
        // Remote debugging is turned on only for builds flagged debuggable.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        float fontSizeScale = UserConfig.getInstance().getFontSizeScale();
        // The stored scale is raised to at least 10 and then multiplied by 10 to give a
        // percentage. Example: 12 gives 120%, and 5 is raised to 10 and gives 100%.
        if (fontSizeScale < 10) {
            fontSizeScale = 10;
        }
        mWebView.getSettings().setTextZoom((int) (fontSizeScale * 10f));
        mWebView.setHorizontalScrollBarEnabled(false);
        dsInterface = new DSInterface(this);
        mWebView.addJavascriptObject(dsInterface, null);

        mWebView.loadUrl(url);
    }

    /**
     * Syncs the token cookie for the host of the initial URL. If the URL cannot be parsed, the
     * exception is logged and writeData still runs.
     */
    public void setCookie() {
        try {
            if (!TextUtils.isEmpty(url)) {
                String host = new URL(url).getHost();
                StorageUtils.syncTokenCookie(host);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeData();
    }

    /**
     * 刷新token
     */
    public void reFreshToken(CompletionHandler<String> completionHandler) {

        // Empties ViseHttp's global headers so the stored token is not sent. setGlobalHeader puts
        // them back in both callbacks.
        ViseHttp.CONFIG().globalHeaders(new HashMap<>());
        this.completionHandler = completionHandler;

        HashMap<String, Object> param = CommonParam.INSTANCE.getCommonParam();

        ViseHttp.POST("/api-account/open-api/unauth/tenant/replacementToken")
                .addHeaders(HeaderUtil.getGlobalHeader(param))
                .removeGlobalHeader("Authorization")
                .setJson(HttpUtil.postJson(param))
                .request(new Response<BaseModel<LoginResponseBean>>() {
                    @Override
                    public void onResponse(BaseModel<LoginResponseBean> response) {
                        LoginResponseBean loginModel = response.getData();
                        if (loginModel != null) {
                            UserConfig userConfig = UserConfig.getInstance();
                            userConfig.setAccessToken(loginModel.getAccess_token());
                            userConfig.setRefreshToken(loginModel.getRefresh_token());
                            setCookie();
                            BaseApplication.instance.initNet();
                            JSData jsData = new JSData(200, null, "success");
                            completionHandler.complete(Utils.toJson(jsData));
                        }
                        BaseApplication.instance.setGlobalHeader();

                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        JSData jsData = new JSData(-1, null, "error");
                        completionHandler.complete(Utils.toJson(jsData));
                        BaseApplication.instance.setGlobalHeader();
                    }

                    @Override
                    public void complete() {

                    }
                });

    }

    protected WebViewClient mWebViewClient = new NBSWebViewClient() {

        private HashMap<String, Long> timer = new HashMap<>();

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // Only a failed main-frame load whose error is WebViewClient.ERROR_HOST_LOOKUP (-2)
            // shows the retry tip. Failed sub-resources are ignored.
            if (request.isForMainFrame() && error.getErrorCode() == -2 && error_tips_ll.getVisibility() != View.VISIBLE) {
                error_tips_ll.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl() + "";
            // Turns the request into a string and uses the string overload, so both callback forms
            // share one routing rule.
            return shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        // Decides how a navigation is handled. Example: an http URL with no hit-test result is
        // loaded here and consumed. "tel:123" goes to callPhone. Other http URLs fall to super and
        // load normally. Any other scheme, such as mailto:, returns true and is dropped. If an
        // exception occurs, the final scheme check still decides.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            try {
                WebView.HitTestResult hitTestResult = webview.getHitTestResult();
                CameraLogUtils.e(TAG, "webview加载的url:" + url + " abc:" + hitTestResult);
                if (hitTestResult == null && url.toLowerCase().startsWith("http")) {
                    webview.loadUrl(url);
                    return true;
                }
                if (url.startsWith("tel:")) {
                    callPhone(DSWebViewActivity.this, url);
                    return true;
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            if (url.toLowerCase().startsWith("http")) {
                return super.shouldOverrideUrlLoading(webview, url);
            } else {
                return true;
            }

        }


        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // Any earlier error tip is cleared and the skeleton shown at the start of each load,
            // including reloads from the tip.
            timer.put(s, System.currentTimeMillis());
            if (error_tips_ll.getVisibility() == View.VISIBLE) {
                error_tips_ll.setVisibility(View.GONE);
            }

            skeleton.setVisibility(View.VISIBLE);

            super.onPageStarted(webView, s, bitmap);

        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            skeleton.setVisibility(View.GONE);
            // localStorage is written only after the first page finishes, so the page's own
            // storage exists. Later pages rely on the values already stored.
            if (firstLoad) {
                setLocalStorage();
                firstLoad = false;
            }
            // Once history exists, the close button stays visible. Nothing here hides it again.
            if (mWebView.canGoBack()) {
                setIvFinish(true);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    };

    /**
     * Appends " HXApp:" and a JSON object to the default user agent, for example
     * {"APPOS":"Android","APPVersion":"57","channel":"SJAPP","tenantFlag":"TMS"}, with keys in
     * HashMap order. tenantFlag is LHL only when the stored platform equals "LHL". Any other or
     * empty value gives TMS. Errors leave the user agent unchanged.
     */
    public void setUserAgent(WebView webview) {
        try {
            Map<String, String> appData = new HashMap<>();
            appData.put("APPOS", "Android");
            appData.put("APPVersion", String.valueOf(DeviceUtil.getVersionCode(context)));
            appData.put("channel", "SJAPP");
            String planform = UserConfig.getInstance().getServicePlanform();
            if (!TextUtils.isEmpty(planform) && "LHL".equals(planform)) {
                appData.put("tenantFlag", "LHL");
            } else {
                appData.put("tenantFlag", "TMS");
            }
            String extension = Utils.toJson(appData);
            String oriUserAgent = webview.getSettings().getUserAgentString() + " HXApp:" + extension;
            webview.getSettings().setUserAgentString(oriUserAgent);
        } catch (Exception e) {

        }
    }


    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls wrap the whole dispatch and must stay paired.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                backPress();
                break;
            case R.id.iv_finish:
                finishActivity();
                break;
            case R.id.iv_more:
                showMorePopupwindow(v);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Goes back in web history, or finishes when there is none. If the current URL contains
     * interceptKey and a handler is waiting, nothing navigates. Instead the page gets
     * {"code":200,...} as progress data and decides for itself. It always returns true, so
     * onKeyDown treats every Back press as handled.
     */
    public boolean backPress() {
        if (mWebView.canGoBack()) {
            String url = mWebView.getUrl();
            if (url.contains(interceptKey)) {
                if (completionHandler != null) {
                    if (interceptKeyMap == null) {
                        interceptKeyMap = new HashMap<>();
                    }
                    interceptKeyMap.put("code", 200);
                    interceptKeyMap.put("message", "拦截成功");
                    completionHandler.setProgressData(Utils.toJson(interceptKeyMap));
                } else {
                    mWebView.goBack();
                }
            } else {
                mWebView.goBack();
            }
        } else {
            finish();
        }
        return true;
    }

    /**
     * Uses the same interception rule as backPress, but closes the activity outright instead of
     * stepping back, whatever the history.
     */
    private void finishActivity() {
        String url = mWebView.getUrl();
        if (url.contains(interceptKey)) {
            if (completionHandler != null) {
                if (interceptKeyMap == null) {
                    interceptKeyMap = new HashMap<>();
                }
                interceptKeyMap.put("code", 200);
                interceptKeyMap.put("message", "拦截成功");
                completionHandler.setProgressData(Utils.toJson(interceptKeyMap));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    private void showMorePopupwindow(View view) {

        // Inflated again on each tap, so the refresh listener is always bound to a new view.
        View rootView = inflater.inflate(R.layout.layout_popup_view, null);

        RelativeLayout rl_update_page = rootView.findViewById(R.id.rl_update_page);

        rl_update_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mWebView != null) {
                    mWebView.reload();
                }
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        popupWindow.setBubbleView(rootView);

        // The bubble is placed below the icon and shifted 50dp to the left.
        int offsetX = -Utils.dp2px(this, 50f);
        int offsetY = 0;
        popupWindow.show(view, Gravity.BOTTOM, 270f, offsetX, offsetY);


    }


    /**
     * Clears stored user data and all web storage. Only session cookies are removed, and flush
     * writes that change to disk.
     */
    public void logout() {
        UserConfig.getInstance().clear();
        //清除webstorage 缓存
        WebStorage webStorage = WebStorage.getInstance();
        webStorage.deleteAllData();
        //移除cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.flush();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The && means backPress runs only for the Back key. Since it returns true, Back never
        // reaches super, and other keys always do.
        boolean success = keyCode == KeyEvent.KEYCODE_BACK && backPress();
        if (success) {
            //不退出应用
            return true;
        } else {
            //退出应用
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * onReceivedTitle calls this, so the toolbar follows each page's title.
     */
    @Override
    public void initTop(String top) {
        toolbarTitle.setText(top);
    }

    public void backWork() {
    }


    /**
     * 长按网页中的图片时取出图片并弹出操作框
     */
    private boolean downLoadImage(WebView v) {
        try {
            WebView.HitTestResult result = ((WebView) v)
                    .getHitTestResult();
            //如果是图片类型或者是带有图片链接的类型
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                    result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE ||
                    result.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE) {
                // 获取图片的路径
                String uri = result.getExtra();
                //显示对话框
                if (uri.contains(",")) {
                    // base64转bitmap
                    try {
                        String[] strings = uri.split(",");
                        if (strings.length == 2) {
                            byte[] bytes = Base64.decode(strings[1], Base64.DEFAULT);
                            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
                            Message message = Message.obtain();
                            message.obj = bitmap;
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        ToastUtil.show("图片不合法");
                    }


                } else {
                    getDecodeAbleBitmap(uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取可以解析的bitmap
     */
    private void getDecodeAbleBitmap(final String uri) {
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(uri).openConnection());
                conn.setReadTimeout(8000);
                conn.setConnectTimeout(8000);
                String token = UserConfig.getInstance().getAccessToken();
                if (!TextUtils.isEmpty(token) && new URL(uri).getHost().equalsIgnoreCase(new URL(url).getHost())) {
                    conn.setRequestProperty("Authorization", "Bearer " + token);
                }
                if (conn.getResponseCode() == 200) {
                    InputStream in = conn.getInputStream();
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in);
                    Message message = Message.obtain();
                    message.obj = bitmap;
                    message.what = 0;
                    handler.sendMessage(message);
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

    }


    /**
     * Runs on the main thread from the handler and returns early once the activity is finishing.
     * The list given to the dialog holds QR scan at position 0 and save at position 1. Positions 2
     * to 4 are sent to shareImage. The check is repeated inside the click listener because the
     * dialog can outlive the activity.
     */
    private void postImage(Message msg) {
        try {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            final Bitmap bitmap = (Bitmap) msg.obj;
            List<String> mList = new ArrayList<>();
            mList.add("识别图中二维码");
            mList.add("保存图片");
            WebViewImgDialog optionsDialog = new WebViewImgDialog(context, 0);
            optionsDialog.setData(mList);
            optionsDialog.setOnItemClickListener((view, position) -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                switch (position) {
                    case 0:
                        //识别二维码
                        QRImage(bitmap);
                        break;
                    case 1:
                        //保存图片
                        saveImageLocal(bitmap);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        shareImage(bitmap, position);
                        break;
                }
            });
            optionsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Positions match the click listener in postImage: 2 goes to WxShareUtils.shareImgWeixin, 3 to
     * shareImgCircle and 4 to WWShareUtil.shareImg.
     */
    private void shareImage(Bitmap bitmap, int position) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        switch (position) {
            case 2:
                //分享微信好友
                WxShareUtils.shareImgWeixin(context, bitmap);
                break;
            case 3:
                //分享朋友圈
                WxShareUtils.shareImgCircle(context, bitmap);
                break;
            case 4:
                //分享企业微信
                WWShareUtil.shareImg(context, bitmap);
                break;
        }

    }

    private void saveImageLocal(Bitmap bitmap) {

        BitmapUtil.saveImage2Gallery(context, bitmap);

    }


    /**
     * ZXing's Result.toString() returns the decoded text, which then has to pass the scheme check
     * in loadQRCodeUrl.
     */
    private void QRImage(Bitmap bitmap) {
        Result result = ZxingUtil.parsePic(bitmap);
        if (result == null) {
            ToastUtil.show("解析失败");
            return;
        } else {
            loadQRCodeUrl(result.toString());
        }
    }

    private void loadQRCodeUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            mWebView.loadUrl(url);
        } else {
            ToastUtil.show("网址解析错误");
        }
    }

    /**
     * Registers a permission launcher on every call and launches it right away. The download
     * starts only when both storage results are present and granted and the URL starts with http.
     * The handler is passed on to FileDownloadUtil, which saves under the app save path plus
     * /Download/hyds. If either result key is missing, nothing happens at all.
     */
    public void doDownload(String url, String fileName, CompletionHandler<String> handler) {
        String saveDir = DownloadUtil.get().getSaveSdcardFilePath(this) + "/Download/hyds";
        getActivityResultRegistry().register("doDownload", new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            if ((result.get("android.permission.WRITE_EXTERNAL_STORAGE") != null) && (result.get("android.permission.READ_EXTERNAL_STORAGE") != null)) {
                if ((result.get("android.permission.WRITE_EXTERNAL_STORAGE").equals(true)) && (result.get("android.permission.READ_EXTERNAL_STORAGE").equals(true))) {
                    //权限开启
                    //开启下载
                    if (url != null && !url.isEmpty()) {
                        if (url.startsWith("https") || url.startsWith("http")) {
                            FileDownloadUtil.Companion.downLoadFile(url, saveDir, fileName, handler);
                        } else {
                            MToastUtils.show("下载地址无效");
                        }
                    } else {
                        MToastUtils.show("下载地址不能为空");
                    }
                } else {
                    //权限未开启
                    MToastUtils.show("请到手机设置中授权读写权限");
                }
            }
        }).launch(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        });

    }


    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The monitoring script is set up only when UserConfig.isAppOpenedS is set.
            if (UserConfig.isAppOpenedS) {
                NBSWebChromeClient.initJSMonitor(view, newProgress);
            }
            // At 100% both the bar and the skeleton are hidden, even if onPageFinished has not
            // fired yet.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                skeleton.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                progressBar.setProgress(newProgress);//设置进度值
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String webTitle) {
            super.onReceivedTitle(view, webTitle);
            if (!TextUtils.isEmpty(webTitle) && !(view.getUrl().contains(webTitle))) {
                initTop(webTitle);
            } else {
                initTop("");
            }
        }


        /**
         * These single-Uri openFileChooser forms store their callback in mUploadMessage. This
         * first form shows no picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            mUploadMessage = uploadFile;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            try {
                // An earlier pending callback is answered with null before the new one is stored,
                // so only one upload request is ever pending.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            uploadMessage = filePathCallback;
            // A capture-only input goes straight to the camera. Otherwise the user picks between
            // camera and files. Returning true means the app answers the callback itself.
            if (fileChooserParams.isCaptureEnabled()) {
                showShoot(DSWebViewActivity.this);
            } else {
                showBottomDialog();
            }
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType,
                                    String capture) {
            mUploadMessage = uploadFile;
            showBottomDialog();
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            mUploadMessage = uploadFile;
            showBottomDialog();
        }


    }


    /**
     * The pending multi-Uri callback for a file input. It is answered and cleared in
     * onActivityResult, by the cancel option in PhotoDialog, or by the next onShowFileChooser.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private ValueCallback<Uri> mUploadMessage;

    public void showBottomDialog() {
        PhotoDialog photoDialog = new PhotoDialog(this);
        // Position 0 opens the camera and 1 the file picker. 2 cancels by answering the pending
        // callback with null.
        photoDialog.viewClick((view, position) -> {
            switch (position) {
                case 0:
                    showShoot(DSWebViewActivity.this);
                    break;
                case 1:
                    gooAlbum(DSWebViewActivity.this);
                    break;
                case 2:
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    break;
            }
        });
        photoDialog.show();
    }


    /**
     * Shows an explanation popup, using the toolbar title as the purpose, while the camera
     * permission is requested. The popup is dismissed whatever the result. Granted opens the
     * camera (result 909). A plain denial does nothing, which leaves the callback pending. A
     * permanent denial opens the settings dialog.
     */
    public void showShoot(FragmentActivity mActive) {
        String argParameter = toolbarTitle.getText().toString();
        PermissionPop permissionPop = new PermissionPop();
        permissionPop.showPermissionPopWindow(this, "拍照权限使用说明", "获取拍照,用于" + argParameter);
        RxPermissions mRxPermissions = new RxPermissions(this);
        mRxPermissions.requestEachCombined(Manifest.permission.CAMERA).subscribe(permission -> {
            if (permissionPop != null) {
                try {
                    permissionPop.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (permission.granted) {
                openCamera(DSWebViewActivity.this);
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Denied permission without ask never again
            } else {
                // Denied permission with ask never again
                // Need to go to the settings
                showSettingDialog(mActive);
            }
        });
    }

    private static String provider(Context context) {
        return DeviceUtil.getPackageName(context) + ".fileprovider";
    }

    /**
     * Starts PictureSelector in camera mode with ImageCompressEngine and no crop. The result comes
     * back in onActivityResult under request code 909.
     */
    public static void openCamera(FragmentActivity mActive) {

        PictureSelector.create(mActive)
                .openCamera(1) // 仅拍照片
                .setCompressEngine(new ImageCompressEngine(1000))
                .setCropEngine((com.luck.picture.lib.engine.CropFileEngine) null)
                .forResultActivity(909);
    }


    /**
     * After the storage permission is granted, it opens the system content picker for any MIME
     * type as a single openable item. The result comes back under request code 278. Denial is
     * handled the same way as in showShoot.
     */
    public void gooAlbum(FragmentActivity mActive) {
        String argParameter = toolbarTitle.getText().toString();
        PermissionPop permissionPop = new PermissionPop();
        permissionPop.showPermissionPopWindow(this, "文件权限使用说明", "获取文件信息,用于" + argParameter);
        RxPermissions mRxPermissions = new RxPermissions(mActive);
        mRxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> {
            if (permissionPop != null) {
                try {
                    permissionPop.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (permission.granted) {
                Intent selectIntent = new Intent(Intent.ACTION_GET_CONTENT); //选择文件
                selectIntent.setType("*/*");
                selectIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(selectIntent, 278);
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Denied permission without ask never again
            } else {
                // Denied permission with ask never again
                // Need to go to the settings
                showSettingDialog(mActive);
            }

        });

    }

    /**
     * 扫描
     */
    public void scanQRCode(CompletionHandler<String> completionHandler) {
        this.completionHandler = completionHandler;
        startActivityForResult(new Intent(this, ScanActivity.class), 276);
    }


    /**
     * 查看文档
     */
    private void open(File dest) {
        // Moves to the UI thread so this can be called from a background thread, then opens the
        // local file in QbSdk's file reader.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("style", "1");
                params.put("local", "true");
                params.put("memuData", "jsondata");
                QbSdk.openFileReader(DSWebViewActivity.this, dest.getPath(), params, null);
            }
        });
    }

    /**
     * input file uri回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null intent cancels any pending upload and returns early. That skips every branch
        // below, including the scan reply for 276. Codes: 275 loads a scanned URL, 276 answers the
        // page, 278 returns one picked Uri, 279 returns Matisse results, and 909 returns camera
        // files.
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (intent == null) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                return;
            }
            if (requestCode == 275 && resultCode == RESULT_OK) {
                Log.e("/////////////", "/////////////");
                String url = intent.getStringExtra("qr_code_extra");
                loadQRCodeUrl(url);
            } else if (requestCode == 276 && resultCode == RESULT_OK) {
                String url = intent.getStringExtra("qr_code_extra");
                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put("code", 200);
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("resultStr", url);
                resultMap.put("data", dataMap);
                completionHandler.complete(Utils.toJson(resultMap));
            }


            if (resultCode == RESULT_OK && requestCode == 278) {
                Uri uri = intent.getData();
                if (uri != null) {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(new Uri[]{uri});
                    }
                    uploadMessage = null;
                } else {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                    }
                    uploadMessage = null;
                }
            }

            if (resultCode == RESULT_OK && requestCode == 279) {
                //相册
                Uri uriData = intent.getData();
                List<Uri> mResults = Matisse.obtainResult(intent);
                if (mResults != null) {
                    Uri[] uris = mResults.toArray(new Uri[mResults.size()]);
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(uris);
                    }
                    uploadMessage = null;
                } else {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                    }
                    uploadMessage = null;
                }
            }

            if (requestCode == 909) {
                if (resultCode == RESULT_OK) {//选择拍照或者图库
                    ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(intent);
                    ArrayList<String> resultList = CameraUtil.Companion.filterArrayList(result);
                    List<Uri> resultUrlList = new ArrayList<>();
                    if (resultList != null && resultList.size() > 0) {
                        for (String item : resultList) {
                            Uri uri = null;
                            if (PictureMimeType.isContent(item)) {
                                uri = Uri.parse(item);
                            } else {
                                uri = Uri.fromFile(new File(item));
                            }
                            if (uri != null) {
                                resultUrlList.add(uri);
                            }
                        }
                    }

                    if (resultUrlList.size() > 0) {
                        if (uploadMessage != null) {
                            Uri[] uris = resultUrlList.toArray(new Uri[resultUrlList.size()]);
                            uploadMessage.onReceiveValue(uris);
                        }
                    } else {
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                        }
                    }
                } else {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                    }
                }
                uploadMessage = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * "1" closes the activity outright. Any other flag, including null, steps back once or closes
     * when there is no history.
     */
    public void closeWindow(String flag) {
        if ("1".equals(flag)) {
            finish();
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    public void closeWindowV2() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }

    }

    /**
     * From now on, backPress and finishActivity hand control to the page whenever the current URL
     * contains basePath.
     */
    public void interceptJumpAction(String basePath, CompletionHandler<String> completionHandler) {
        this.completionHandler = completionHandler;
        this.interceptKey = basePath;
    }


    @Override
    protected void onDestroy() {
        // Pending image messages are dropped so postImage cannot run after destruction.
        super.onDestroy();
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (dsInterface != null) {
                dsInterface.onDestory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置LocalStorage值
     */
    private void setLocalStorage() {
        writeData();
    }

    /**
     * Writes three localStorage entries: $UserProfileErp (token map with fixed type, scope and
     * expiry fields), $account, and $UserProfile (the OAUserProfile JSON). setCookie calls it at
     * start and after a token refresh, and the first finished page calls it again. Failures are
     * swallowed.
     */
    public void writeData() {
        try {
            OAUserProfile userProfile = OAUserProfile
                    .instance()
                    .setAccessToken(UserConfig.getInstance().getAccessToken())
                    .setAccount(UserConfig.getInstance().getAdAccount());
            String userProfileStr = Utils.toJson(userProfile);
            Map<String, Object> userProfileErpMap = new HashMap<>();
            userProfileErpMap.put("access_token", UserConfig.getInstance().getAccessToken());
            userProfileErpMap.put("token_type", "bearer");
            userProfileErpMap.put("refresh_token", UserConfig.getInstance().getRefreshToken());
            userProfileErpMap.put("expires_in", 564831);
            userProfileErpMap.put("scope", "app");
            userProfileErpMap.put("token_cached", "Y");
            userProfileErpMap.put("password", 1);
            String userProfileErpStr = Utils.toJson(userProfileErpMap);
            String accountStr = UserConfig.getInstance().getAdAccount();

            mWebView.evaluateJavascript("window.localStorage.setItem('$UserProfileErp','" + userProfileErpStr + "');", null);

            mWebView.evaluateJavascript("window.localStorage.setItem('$account','" + accountStr + "');", null);

            mWebView.evaluateJavascript("window.localStorage.setItem('$UserProfile','" + userProfileStr + "');", null);

        } catch (Exception e) {
        }
    }

    /**
     * Switches the state view that the base class provides, which shouldStateView below turns on.
     */
    public void showProgressDialog(boolean isShow, boolean isCancelAble) {
        if (isShow) {
            // 显示加载动画
            mStateView.showLoading();
        } else {
            mStateView.showContent();
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_ds_webview;
    }

    @Override
    public boolean shouldStateView() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the work done inside it falls within the trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }

}
