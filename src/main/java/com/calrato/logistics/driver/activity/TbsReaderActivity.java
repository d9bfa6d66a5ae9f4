/*
 * Downloads a document named by the "url" and "name" intent extras into the app cache, shows its
 * progress, then lets the user open it with QbSdk's file reader or share it. downLoadFile runs the
 * transfer from an Observable subscribed on the io scheduler. The DownloadUtil listener sends
 * progress, the file name, failure and success to showProgress, setFileName and showTips, and each
 * of these re-emits its value on the Android main thread before touching views. On success the
 * main-thread subscriber stores the File in the file field, shows the open button and fills the
 * bar. The open and share actions read that field, which stays null until a download has
 * succeeded.
 */
package com.calrato.logistics.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.dialog.ShareDialog;
import com.calrato.logistics.driver.model.FileVo;
import com.calrato.logisticsmerchant.utils.download_util.DownloadUtil;
import com.calrato.logistics.driver.utils.FileUtil;
import com.calrato.logistics.driver.utils.ToastUtil;
import com.calrato.logistics.driver.utils.WWShareUtil;
import com.calrato.logistics.driver.utils.WxShareUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

public class TbsReaderActivity extends Activity implements TbsReaderView.ReaderCallback, View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    TextView open_file,file_name;
    /**
     * Source address of the document, read from the "url" extra in initView before the download
     * starts.
     */
    private String officeUrl = "";
    /**
     * Starts as the "name" extra; setFileName replaces it with a non-empty name reported by the
     * downloader, and it is what file_name displays.
     */
    private String officeSaveName = "";
    FrameLayout li_root;
    TextView tv_download_tips;
    ProgressBar progressbar;
    TextView text_progress;
    TextView top_left_img,top_tittle_tv,topRightTv;
    LinearLayout progress_ll;
    DownloadUtil downloadUtil;
    /**
     * Set only by the success subscriber in downLoadFile; both the open button and the share
     * dialog read it.
     */
    File file;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbs_reader);
        initView();
        initListenner();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    private void initListenner() {
        top_left_img.setOnClickListener(this);
        open_file.setOnClickListener(this);
        topRightTv.setOnClickListener(this);
    }

    /**
     * Binds views, reads both extras, and then starts the download, so the extras must be in place
     * before downLoadFile runs.
     */
    private void initView() {
        topRightTv = findViewById(R.id.top_right_tv);
        tv_download_tips = findViewById(R.id.tv_download_tips);
        progress_ll = findViewById(R.id.progress_ll);
        top_left_img = findViewById(R.id.iv_back);
        top_tittle_tv = findViewById(R.id.toolbar_title);
        file_name = findViewById(R.id.file_name);
        open_file = findViewById(R.id.open_file);
        progressbar = findViewById(R.id.progressbar);
        li_root = findViewById(R.id.li_root);
        text_progress = findViewById(R.id.text_progress);
        officeUrl = getIntent().getStringExtra("url");
        officeSaveName = getIntent().getStringExtra("name");
        // The back control is a TextView, and its text is set from the file_detail string
        // resource.
        top_left_img.setText(getString(R.string.file_detail));
        downloadUtil = DownloadUtil.get();
        downLoadFile();
    }

    private void downLoadFile() {
        // The create body runs on the io scheduler because of the compose below, so the listener
        // callbacks may arrive off the main thread; that is why each of them goes through a
        // main-thread helper.
        Observable<FileVo> observable = Observable.create(emitter -> {
            FileVo fileVo = new FileVo();
            String cachePath = FileUtil.getCachePath(this);
            // officeSaveName is passed by value at this moment, so a later rename from the
            // fileName callback changes only the displayed name, not the saved file.
            downloadUtil.download(officeUrl, cachePath, officeSaveName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    showProgress(100);
                    fileVo.setFile(file);
                    emitter.onNext(fileVo);
                    emitter.onComplete();
                }
                @Override
                public void onDownloading(int progress) {
                    showProgress(progress);
                }
                @Override
                public void onDownloadFailed(Exception e) {
                    showTips();
                }

                @Override
                public void fileName(String name) {
                    setFileName(name);
                }
            });
        });
        // subscribeOn(io) moves the download start off the main thread; observeOn(mainThread)
        // delivers the FileVo where views may be updated.
        observable.compose(observable2 -> observable2.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()))
                .subscribe(fileVo -> {
                    file = fileVo.getFile();
                    open_file.setVisibility(View.VISIBLE);
                    tv_download_tips.setText(getString(R.string.download_success));
                    setProgressNum(100);

                });
    }

    /**
     * Gives QbSdk.openFileReader the local path plus three fixed extra parameters; the inline
     * comment marks "local" as meaning a local file, and no result callback is passed.
     */
    private void showOffice(File file) {
        HashMap<String, String> localExtraParams = new HashMap<>();
        localExtraParams.put("style", "1");
        localExtraParams.put("local", "true");//本地文件
        localExtraParams.put("memuData", "jsondata");
        QbSdk.openFileReader(TbsReaderActivity.this, file.getPath(), localExtraParams, null);

    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    /**
     * open_file only opens the document when a download has succeeded; otherwise it shows the
     * file_open_failed toast.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.open_file:
                if(file!=null){
                    showOffice(file);
                }else {
                    ToastUtil.show(getString(R.string.file_open_failed));
                }
            break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.top_right_tv:
                showShareDialog();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    /**
     * Wraps the value in Observable.just and observes on the main thread, so it can be called from
     * the download thread.
     */
    private void showProgress(int progress){
        Observable.just(progress).compose(new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return (ObservableSource) upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        }).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                Log.e("========",""+progress);
                // Only values strictly between 0 and 100 move the bar; for example 45 shows "45%",
                // while 0 or negative values are ignored.
                if(progress>0&&progress<100){
                    setProgressNum(progress);
                }
                // 100 changes only the tips text here; the bar is set to 100 by the success
                // subscriber in downLoadFile.
                if(progress == 100){
                    tv_download_tips.setText(getString(R.string.download_success));
                }
            }
        });

    }
    /**
     * Uses the same main-thread hop as showProgress, then posts the view update with
     * runOnUiThread.
     */
    private void setFileName(String name){
        Observable.just(name).compose(new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return (ObservableSource) upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        }).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       // An empty or null name keeps the name from the intent extra, so file_name
                       // is never cleared by a blank callback.
                       if(!TextUtils.isEmpty(name)){
                           officeSaveName = name;
                       }
                        file_name.setText(officeSaveName);
                    }
                });

            }
        });

    }
    /**
     * The emitted 1 is only a carrier to reach the main thread; the consumer ignores it.
     */
    private void showTips(){
        Observable.just(1).compose(new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return (ObservableSource) upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        }).subscribe(new Consumer() {
            @Override
            public void accept(Object fileVo) throws Exception {
                tv_download_tips.setText(getString(R.string.download_failed));
                ToastUtil.show(getString(R.string.download_failed));
            }
        });
    }
    /**
     * Touches views directly, so it must be called on the main thread; for example 100 shows
     * "100%" with a full bar.
     */
    private void setProgressNum(int num){
       text_progress.setText(num+"%");
        progressbar.setProgress(num);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * Only logs the returned data string when an Intent comes back; nothing else reacts to the
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Log.e("////", String.valueOf(data.getDataString()));
        }
    }

    /**
     * Both share targets receive the current file field, which is still null if no download has
     * succeeded.
     */
    private void showShareDialog(){
        ShareDialog shareDialog = new ShareDialog(TbsReaderActivity.this,-1);
        shareDialog.setWeixinClick((view, position) -> {
            WxShareUtils.shareFile(TbsReaderActivity.this, file);
        });
        shareDialog.setWeWorkClick((view1, position1) -> {
            WWShareUtil.shareFile(TbsReaderActivity.this,file);
        });
        shareDialog.show();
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
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
