/*
 * Extends the liveness-detection screen with a timeout-and-retry flow and hands on the captured
 * image. When isH5used is set, onCreate arms a handler timer. Its expiry, like a
 * DetectRemindCodeTimeout status in onLivenessCompletion, leads to showMessageDialog. That dialog
 * offers a retry, which restarts the timer, or, once the retry count is used up, ends the flow and
 * reports the collected tip messages through IntentUtils. On a successful completion, getBestImage
 * picks the highest-scoring source image and passes it to IntentUtils, optionally uploading it
 * first through the view model. The handler, timer runnable, retry counter and error list are
 * shared across these methods.
 */
package com.calrato.logistics.driver.face;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.entity.UploadImageModel;
import com.calrato.wps.application.face.FaceLivesViewModel;
import com.calrato.wps.application.watermark.TipDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集成本地的实例
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Set in onCreate, so getViewModel returns null before that point.
     */
    private FaceLivesViewModel faceLivesViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        //添加至销毁列表
        ExampleApplication.addDestroyActivity(FaceLivenessExpActivity.this,
                "FaceLivenessExpActivity");
        // Taken from ViewModelProvider, so the same instance is kept across configuration changes
        // of this activity.
        faceLivesViewModel = new ViewModelProvider(this).get(FaceLivesViewModel.class);
        // Only H5 mode arms the timer; otherwise timeCountRunnable stays null and timeouts come
        // only from onLivenessCompletion.
        if (isH5used) {
            timeCountRunnable = new Runnable() {
                @Override
                public void run() {
                    showMessageDialog("timeCountRunnable");
                }
            };
            startTimeCount();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Clears every pending callback on handler first, so at most one timeout is queued. The delay
     * is the configured timeout in seconds: 15 gives 15000 ms, and the 1000L keeps the product in
     * long arithmetic.
     */
    private void startTimeCount() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(timeCountRunnable, IntentUtils.getInstance().getTimeout() * 1000L);
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap,
                                     int likelihood) {
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, likelihood);
        // Image selection needs both an OK status and mIsCompletion; statuses other than OK and
        // the timeout get no extra handling here.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageCropMap, base64ImageSrcMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // The background view is shown under the timeout dialog, and the dialog's confirm
            // hides it again.
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog("onLivenessCompletion");
        }
    }

    /**
     * Keys of the source map must have at least three underscore-separated parts with a number as
     * the third; otherwise the sort throws.
     */
    private void getBestImage(HashMap<String, ImageInfo> base64ImageCropMap,
                              HashMap<String, ImageInfo> base64ImageSrcMap) {
        String bestPictrue = null;
        if (isH5used) {
            if (base64ImageSrcMap != null && base64ImageSrcMap.size() > 0) {
                //取质量最好的一个图片   Comparator  比较器
                List<Map.Entry<String, ImageInfo>> list = new ArrayList<>
                        (base64ImageSrcMap.entrySet());
                Collections.sort(list,
                        new Comparator<Map.Entry<String, ImageInfo>>() {
                            @Override
                            public int compare(Map.Entry<String, ImageInfo> m1,
                                               Map.Entry<String, ImageInfo> m2) {
                                // Sorting is descending by that number: with keys a_b_0.92 and
                                // a_b_0.75, compare returns a negative value for the 0.92 entry,
                                // so it lands at index 0.
                                String str1 = m1.getKey().split("_")[2];
                                return Float.valueOf(m2.getKey().split("_")[2]).compareTo(Float.valueOf(str1));
                            }
                        });
                // Index 0 exists because the map was checked non-empty just above.
                bestPictrue = list.get(0).getValue().getBase64();
            }

            // 对其它数据进行赋值
            IntentUtils.getInstance().setBase64Data(bestPictrue);
            // When the map was null or empty, null has already been stored as the base64 data
            // before this branch runs.
            if (IntentUtils.getInstance().isShouldUpload) {
                // The timer is cancelled before uploading, so no timeout dialog appears while the
                // upload runs.
                handler.removeCallbacks(timeCountRunnable);
                // The observer follows this activity's lifecycle; on an upload result it closes
                // the registered activities and then reports the result.
                faceLivesViewModel.getMyUploadImage().observe(this, new Observer<UploadImageModel>() {
                    @Override
                    public void onChanged(UploadImageModel uploadImageModel) {
                        LogUtil.d(TAG, "onChanged:" + uploadImageModel);
                        ExampleApplication.destroyActivity();
                        IntentUtils.getInstance().callResult();
                    }
                });
                faceLivesViewModel.uploadFile();
            } else {
                ExampleApplication.destroyActivity();
                IntentUtils.getInstance().callResult();
            }
        } else {
            if (base64ImageSrcMap != null && base64ImageSrcMap.size() > 0) {
                //取质量最好的一个图片   Comparator  比较器
                List<Map.Entry<String, ImageInfo>> list = new ArrayList<>
                        (base64ImageSrcMap.entrySet());
                Collections.sort(list,
                        new Comparator<Map.Entry<String, ImageInfo>>() {
                            @Override
                            public int compare(Map.Entry<String, ImageInfo> m1,
                                               Map.Entry<String, ImageInfo> m2) {

                                String str1 = m1.getKey().split("_")[2];
                                return Float.valueOf(m2.getKey().split("_")[2]).compareTo(Float.valueOf(str1));
                            }
                        });
                bestPictrue = list.get(0).getValue().getBase64();
            }

        }

    }

    @Override
    public BaseViewModel getViewModel() {
        return faceLivesViewModel;
    }

    /**
     * Built once and reused for later timeouts in H5 mode; its callback is replaced on each show.
     */
    private TipDialog tipDialogFromH5;
    /**
     * Counts confirmed retries in H5 mode and is compared against the retry count from
     * IntentUtils.
     */
    private int currenRetrycount = 0;

    /**
     * 检测超时弹框提示
     */
    private void showMessageDialog(String msg) {
        try {
            if (isH5used) {
                LogUtil.d(TAG, "showMessageDialog 超时" + msg);
                // Returns early while the dialog is up, so a timer expiry and a timeout status
                // arriving together show one dialog and add one tip.
                if (tipDialogFromH5 != null && tipDialogFromH5.isShowing()) {
                    return;
                }
                //获取详细信息
                String tips = mFaceDetectRoundView.getTipMessage();
                if (erreyList == null) {
                    erreyList = new ArrayList<>();
                }
                // Each handled timeout appends the round view's current tip, so the list passed to
                // callTimeout has one entry per timeout.
                erreyList.add(tips);
                //重试次数用尽时结束流程
                if (currenRetrycount >= IntentUtils.getInstance().getRetrycount()) {
                    finish();
                    ExampleApplication.destroyActivity();
                    IntentUtils.getInstance().callTimeout(erreyList);
                } else {
                    if (tipDialogFromH5 == null) {
                        tipDialogFromH5 = new TipDialog(this, "提示",
                                "人脸采集超时", "重试一次", "", Gravity.CENTER);
                        // Touching outside does not close it, so one of the callbacks always
                        // decides what happens next.
                        tipDialogFromH5.setCanceledOnTouchOutside(false);
                    }
                    tipDialogFromH5.setSelectCallBack(new TipDialog.CustomDialogCallBack() {
                        @Override
                        public void dismiss() {
                            FaceLivenessExpActivity.this.finish();
                        }

                        @Override
                        public void cancel() {
                            try {
                                mHasShownTimeoutDialog = false;
                                tipDialogFromH5.dismiss();
                                FaceLivenessExpActivity.this.finish();
                                //重试不成功的话。 结束整个流程
                                ExampleApplication.destroyActivity();
                                IntentUtils.getInstance().callTimeout(erreyList);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void confirm(boolean state) {
                            // Confirm clears the flag, counts one retry, hides the background,
                            // calls onResume directly to pair with the onPause below, and re-arms
                            // the timer.
                            mHasShownTimeoutDialog = false;
                            currenRetrycount = currenRetrycount + 1;
                            // 关闭超时弹框，并关闭引导界面，开启检测流程
                            if (mViewBg != null) {
                                mViewBg.setVisibility(View.GONE);
                            }
                            onResume();
                            startTimeCount();
                        }
                    });
                    // The flag is set once the dialog shows, and onPause is called directly while
                    // it stays up.
                    tipDialogFromH5.show();
                    mHasShownTimeoutDialog = true;
                    onPause();
                }
            } else {
                // Outside H5 mode a new dialog is built for each timeout, with no retry limit and
                // no timer; cancel only finishes this activity.
                final TipDialog tipDialog = new TipDialog(this, "提示",
                        "人脸采集超时", "重试一次", "取消", Gravity.CENTER);
                tipDialog.setCanceledOnTouchOutside(false);
                tipDialog.setSelectCallBack(new TipDialog.CustomDialogCallBack() {
                    @Override
                    public void dismiss() {
                        FaceLivenessExpActivity.this.finish();
                    }

                    @Override
                    public void cancel() {
                        try {
                            mHasShownTimeoutDialog = false;
                            tipDialog.dismiss();
                            FaceLivenessExpActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void confirm(boolean state) {
                        // 关闭超时弹框，并关闭引导界面，开启检测流程
                        mHasShownTimeoutDialog = false;
                        if (mViewBg != null) {
                            mViewBg.setVisibility(View.GONE);
                        }
                        onResume();
                    }
                });
                tipDialog.show();
                mHasShownTimeoutDialog = true;
                onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created at construction, so it posts to the looper of the thread that builds the activity.
     */
    Handler handler = new Handler();
    private Runnable timeCountRunnable;
    /**
     * Created on the first H5 timeout and kept for the life of the activity.
     */
    ArrayList<String> erreyList = null;

    @Override
    public void finish() {
        try {
            // Drops every pending timer callback before finishing, so timeCountRunnable cannot
            // fire on a finished activity.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // The dialog confirm callbacks also call onResume directly, so these tracing calls run on
        // each retry as well.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Stop is reported to the state monitor before super.onStop, matching the start report in
        // onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }


}
