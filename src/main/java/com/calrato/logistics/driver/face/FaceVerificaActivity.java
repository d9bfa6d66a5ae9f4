/*
 * Runs the face-verification start screen. onCreate reads the launch extras into a hint text and
 * into ExampleApplication's static livenessList, and it also builds the clickable agreement text.
 * The start button then runs a fixed chain: setFaceConfig loads quality thresholds and that shared
 * list into the SDK config, the SDK license is initialized, camera and storage permissions are
 * requested, and FaceLivenessExpActivity is launched with the same H5 flag. Because onCreate
 * clears and refills the shared list and setFaceConfig hands it to the SDK, onCreate must run
 * before the chain starts. The lifecycle and click methods are each bracketed by tracing enter and
 * exit calls.
 */
package com.calrato.logistics.driver.face;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.face.manager.QualityConfigManager;
import com.calrato.logistics.driver.face.model.QualityConfig;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.TokenRefreshActivity;
import com.calrato.wps.application.utils.AnimatorHelper;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.widget.ShowSettingDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;

/**
 * FaceVerificaActivity
 */
public class FaceVerificaActivity extends TokenRefreshActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private String TAG = "FaceVerificaActivity";
    TextView toolbar_title=null;
    TextView startverifaca=null;
    ImageView iv_back=null;
    ImageView iv_selectTip=null;
    TextView tv_privacy_protocal=null;
    TextView tv_empty_text=null;

    /**
     * Set by the link span so that the TextView's own click listener, which the code expects to
     * fire for the same tap, skips toggling the agreement once.
     */
    private boolean mClickHandled = false;
    /**
     * Agreement state, true at start. initLicense stops with a hint while it is false, and the SDK
     * success callback checks it again.
     */
    boolean isSelect = true;
    /**
     * Taken from the "facetype" extra. It decides the hint text, whether liveness actions are
     * parsed, and whether the activity registers itself for destruction, and it is forwarded to
     * the liveness screen.
     */
    public boolean isH5used = false;

    /**
     * 开始人脸检测
     * @param isH5used  是否h5过来的
     */
    public static void startFaceVerificaActivity(Context context, boolean isH5used,  String facetypetip,ArrayList<String> livesslist) {
        Intent localIntent = new Intent(context, FaceVerificaActivity.class);
        localIntent.putExtra("facetype",isH5used);//是否h5过来判断
        if (!TextUtils.isEmpty(facetypetip)){
            localIntent.putExtra("facetypetip",facetypetip);//文字提示
        }
        if (livesslist!=null){
            localIntent.putExtra("facelivesslist",livesslist);//活体类型
        }
        context.startActivity(localIntent);
    }

    protected void onCreate(Bundle paramBundle) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_faceverficastart);
        StatusBarUtil.transparencyBar(this);
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this, true);
        }
        toolbar_title = findViewById(R.id.toolbar_title);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        toolbar_title.setText("人脸验证");
        startverifaca = findViewById(R.id.startverifaca);
        iv_selectTip = findViewById(R.id.iv_selectTip);
        tv_privacy_protocal = findViewById(R.id.tv_privacy_protocal);
        tv_empty_text = findViewById(R.id.tv_empty_text);

        startverifaca.setOnClickListener(this);
        startverifaca.setText("开始验证");
        iv_selectTip.setOnClickListener(this);
        isH5used = this.getIntent().getBooleanExtra("facetype",false);
        // The shared list is cleared first so that actions from an earlier launch do not reach the
        // SDK. In the non-H5 path it stays empty, or stays null if it was never created.
        if (ExampleApplication.livenessList !=null){
            ExampleApplication.livenessList.clear();
        }
        if (isH5used){//h5过来要退出
            // Registers this activity with ExampleApplication under the key
            // "FaceVerificaActivity", but only for the H5 flow.
            ExampleApplication.addDestroyActivity(FaceVerificaActivity.this,"FaceVerificaActivity");//退出的页面
            String facetypetip = this.getIntent().getStringExtra("facetypetip");//文字提示
            if (TextUtils.isEmpty(facetypetip)){
                tv_empty_text.setText("");
            }else {
                tv_empty_text.setText(facetypetip);
            }

            // Names are matched without regard to case, unknown names are skipped, and duplicates
            // are added again. For example, ["eye", "Nod", "HEADLEFT"] becomes [Eye, HeadLeft].
            ArrayList<String> facelivesslist = this.getIntent().getStringArrayListExtra("facelivesslist");//活体类型
            if (facelivesslist!=null && facelivesslist.size()>0){
                // The shared list is created lazily, and only when there is at least one name to
                // add.
                if (ExampleApplication.livenessList==null){
                    ExampleApplication.livenessList = new ArrayList<>() ;
                }
                for (String item : facelivesslist){
                    if (item.equalsIgnoreCase("Eye")){//睁闭眼
                        ExampleApplication.livenessList.add(LivenessTypeEnum.Eye);
                    }else if (item.equalsIgnoreCase("Mouth")){//张嘴
                        ExampleApplication.livenessList.add(LivenessTypeEnum.Mouth);
                    }else if (item.equalsIgnoreCase("HeadRight")){//headRight向右转头
                        ExampleApplication.livenessList.add(LivenessTypeEnum.HeadRight);
                    }else if (item.equalsIgnoreCase("HeadLeft")){//headLeft向左转头
                        ExampleApplication.livenessList.add(LivenessTypeEnum.HeadLeft);
                    }else if (item.equalsIgnoreCase("HeadUp")){//headUp向上抬头
                        ExampleApplication.livenessList.add(LivenessTypeEnum.HeadUp);
                    }else if (item.equalsIgnoreCase("HeadDown")){//headDown 向下点头
                        ExampleApplication.livenessList.add(LivenessTypeEnum.HeadDown);
                    }
                }
            }
        }else {//非h5过来，代表需要人脸识别登录而已
           // Without the H5 flag, the screen is for login verification, so a fixed message
           // replaces any supplied hint.
           tv_empty_text.setText("您当前正在非常用设备上登录，需进行人脸验证。");
        }
        isH5used = this.getIntent().getBooleanExtra("facetype",false);//是否h5过来判断
        //协议详情链接
        ClickableSpan myClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget,this);
                // Flags the tap before opening the agreement screen, so the click listener set
                // below returns without calling changeSelect.
                mClickHandled = true;
                FaceVerificaActivity.this.startActivity(new Intent(FaceVerificaActivity.this, FaceHomeAgreementActivity.class));//FaceHomeAgreementActivity
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        String myString = "我同意APP使用并传送相关数据用于身份核验，查看协议详情";
        // The span length of 6 is the character count of the link phrase. Because the phrase ends
        // the string, both spans cover its last six characters.
        int location = myString.indexOf("查看协议详情");
        SpannableString spanable = new SpannableString(myString);
        ForegroundColorSpan mColor_text = new ForegroundColorSpan(getResources().getColor(R.color.color3C6BF0));

        spanable.setSpan(myClickableSpan, location, location+6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanable.setSpan(mColor_text, location, location+6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_privacy_protocal.setText(spanable);

        tv_privacy_protocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                // Consumes the flag that the link span set. Only a tap that is not on the link
                // toggles the agreement.
                if (mClickHandled){
                    mClickHandled = false;
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                changeSelect();//更新回调
                LogUtil.d(TAG,"tv_privacy_protocal");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //设置隐私协议链接可点击
        tv_privacy_protocal.setMovementMethod(LinkMovementMethod.getInstance());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The image is chosen from the state before the flip, and then isSelect is inverted. The
     * checkbox row and the agreement text both toggle through here.
     */
    public void changeSelect(){//选择颜色切换
        if (isSelect){
            iv_selectTip.setImageResource(R.drawable.checkbox_ed);
        }else {
            iv_selectTip.setImageResource(R.drawable.checkbox_ed_select);
        }
        isSelect = !isSelect;
    }

    @Override
    public void onClick(View paramView) {
        NBSActionInstrumentation.onClickEventEnter(paramView,this);
        // The clicked view is compared by reference against the three stored views. Any other view
        // does nothing.
        if (paramView == iv_selectTip){//更新协议回调
            changeSelect();
        }else if (paramView == iv_back){//退出回调
            finish();
        }else if(paramView == startverifaca){//开始检测
            initLicense();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 初始化证书
     */
    private void initLicense() {
        // The quality config is applied before the agreement check. A failed read shows a
        // parse-error toast and stops before any license call.
        if (!setFaceConfig()) {
            XToastUtils.show("初始化失败 = json配置文件解析出错");
            return;
        }
        // The checkbox shakes for 400 ms, and nothing further happens until the user agrees.
        if (!isSelect){//防止没有选择就过去了
            AnimatorHelper.scaleViewMove(iv_selectTip,400, null);
            XToastUtils.show("请先勾选同意协议");
            return;
        }
        String licenseID="";//白名单证书
        String licenseFileName="";//白名单证书文件名字
        String packagename = this.getPackageName();//包名
        // The package name picks which license ID and license file pair is passed to the SDK: the
        // test package gets its own pair and any other package gets the default.
        if (packagename.equals("com.calrato.logistics.driver.test")){//测试服包名
            licenseID = "YOUR_TEST_LICENSE_ID";//白名单测试服
            licenseFileName = "debug-idl-license.face-android-debug";//白名单测试服
        }else {
            licenseID = "YOUR_LICENSE_ID";//白名单
            licenseFileName = "idl-license.face-android";//白名单
        }
        // Initialization reports back through callbacks. Each callback returns early if the
        // activity is finishing and moves its UI work onto the main thread.
        FaceSDKManager.getInstance().initialize(this, licenseID, licenseFileName,
                new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        if (FaceVerificaActivity.this.isFinishing()) {
                            return;
                        }
                        FaceVerificaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.e(TAG, "初始化成功");
                                    // Agreement is checked again because the user can untick the
                                    // box while initialization is pending.
                                    if (isSelect){
                                        startPermissions();
                                    }else {
                                        AnimatorHelper.scaleViewMove(iv_selectTip,400, null);
                                        XToastUtils.show("请先勾选同意协议");
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        if (FaceVerificaActivity.this.isFinishing()) {
                            return;
                        }
                        FaceVerificaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a generic network toast is shown to the user. The SDK error
                                // code and message go to the log.
                                XToastUtils.show("请确保网络正常，请重试");
                                Log.e(TAG, "初始化失败 = " + errCode + " " + errMsg);
                            }
                        });
                    }
                });
    }

    /**
     * 申请权限
     */
    public void startPermissions(){
        try {
            if (FaceVerificaActivity.this.isFinishing()) {
                return;
            }
            // Wipes the previous capture's image, upload result and error in the shared
            // IntentUtils before a new attempt begins.
            IntentUtils.getInstance().clearResource();
            RxPermissions rxPermission = new RxPermissions(this);
            // requestEachCombined emits one result for all three permissions, and granted is true
            // only when every one was granted.
            rxPermission.requestEachCombined(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(permission -> {
                        try {
                            if (FaceVerificaActivity.this.isFinishing()) {
                                return;
                            }
                            if (permission.granted) {
                                Intent intent = new Intent(FaceVerificaActivity.this, FaceLivenessExpActivity.class);//动作活体
                                intent.putExtra("facetype",isH5used);//是否h5过来判断
                                startActivity(intent);
                            } else {
                                // Both denial branches behave the same: a toast and then a dialog
                                // pointing to the system settings.
                                if (permission.shouldShowRequestPermissionRationale){//拒绝了
                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                    XToastUtils.show("请打开摄像头权限");
                                    ShowSettingDialog.showSettingDialog(this);
                                }else {
                                    // 用户拒绝权限请求，并且用户选择了『不再询问』
                                    XToastUtils.show("请打开摄像头权限");
                                    ShowSettingDialog.showSettingDialog(this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 配置 FaceConfig
     */
    private boolean setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        int qualityLevel = ExampleApplication.qualityLevel;
        QualityConfigManager qualityConfigManager = QualityConfigManager.getInstance();
        // ExampleApplication.qualityLevel selects which quality file is read. A null config
        // afterwards makes this method return false, and then nothing else is set.
        qualityConfigManager.readQualityFile(getApplicationContext(),qualityLevel);//获取人脸质量配置
        QualityConfig qualityConfig = qualityConfigManager.getConfig();
        if (qualityConfig == null) {
            return false;
        }
        //提示重复间隔4500毫秒
        FaceEnvironment.TIME_TIPS_REPEAT = 4500;
        // 模糊度
        config.setBlurnessValue(qualityConfig.getBlur());
        // 最小光照
        config.setBrightnessValue(qualityConfig.getMinIllum());
        // 最大光照
        config.setBrightnessMaxValue(qualityConfig.getMaxIllum());
        // 左眼遮挡
        config.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());
        // 右眼遮挡
        config.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());
        // 鼻子遮挡
        config.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());
        // 嘴巴遮挡
        config.setOcclusionMouthValue(qualityConfig.getMouseOcclusion());
        // 左脸颊遮挡
        config.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());
        // 右脸颊遮挡
        config.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());
        // 下巴遮挡
        config.setOcclusionChinValue(qualityConfig.getChinOcclusion());
        // 人脸姿态角
        config.setHeadPitchValue(qualityConfig.getPitch());
        config.setHeadYawValue(qualityConfig.getYaw());
        config.setHeadRollValue(qualityConfig.getRoll());

        // 最小人脸
        config.setMinFaceSize(200);
        // 非人脸阈值
        config.setNotFaceValue(0.6f);
        // 闭眼阈值
        config.setEyeClosedValue(0.70f);
        // 图片缓存数量
        config.setCacheImageNum(3);
        // 活体动作列表
        config.setLivenessTypeList(ExampleApplication.livenessList);
        // 设置动作活体是否随机
        config.setLivenessRandom(ExampleApplication.isLivenessRandom);
        // 开启提示音
        config.setSound(ExampleApplication.isOpenSound);
        // 目标放大比率
        config.setScale(1);
        // 返回图像的高度，单位：像素
        config.setCropHeight(640);
        // 返回图像的宽度，单位：像素
        config.setCropWidth(480);
        // 人脸框放大比例
        config.setEnlargeRatio(1.5f);
        // 安全等级
        config.setSecType(0);
        // 人脸检测超时时间，单位毫秒
        config.setTimeDetectModule(15000);
        config.setFaceFarRatio(0.4f);
        config.setFaceClosedRatio(1f);
        // Stores the modified config back in the SDK before license initialization uses it.
        FaceSDKManager.getInstance().setFaceConfig(config);

        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates straight to the superclass, so key handling, back included, is unchanged.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the following lifecycle overrides only wrap the superclass call with tracing begin
     * and end hooks.
     */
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
