/*
 * Lets the user point the app at one of five preset backend hosts or a typed web host, and applies
 * the choice through the UserConfig singleton. findViews wires every button to onClick and
 * highlights the preset matching the stored web host via setViews. A preset click writes the API,
 * image and upload hosts. changeEvn then stores the field url as the web host and re-initialises
 * the network and camera setup, after which setViews recolours the buttons. The url field is the
 * state these steps share, so it must be assigned before changeEvn or setViews runs. Two other
 * buttons open a web page and a lock list.
 */
package com.calrato.logistics.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.CameraInit;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.utils.UserConfig;
import com.calrato.logisticsmerchant.utils.EnvmentManger;
import com.talvelor.list.LockListActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.security.MessageDigest;

public class ChangeEnvironmentActivity extends AppCompatActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private TextView topLeftTv,tvDev,tvTest,tvMit,tvUat,tvProduct;
    private Button btDev,btTest,btMit,btUat,btProduct;
    private Button btConfirm;
    private Button test_file,test_file_blue_lock;
    /**
     * Web host picked by the latest click. It starts empty, which is the first preset, and is read
     * by changeEvn and by the closing setViews call.
     */
    String url = "";
    private EditText etInputUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_environment);
        findViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void findViews() {
        topLeftTv = findViewById(R.id.toolbar_left);
        tvDev = findViewById(R.id.tv_dev);
        tvTest = findViewById(R.id.tv_test);
        tvMit = findViewById(R.id.tv_mit);
        tvUat = findViewById(R.id.tv_uat);
        tvProduct = findViewById(R.id.tv_product);
        btDev = findViewById(R.id.bt_dev);
        btTest = findViewById(R.id.bt_test);
        btMit = findViewById(R.id.bt_mit);
        btUat = findViewById(R.id.bt_uat);
        btProduct = findViewById(R.id.bt_product);
        etInputUrl = (EditText) findViewById(R.id.et_input_url);
        btConfirm = (Button) findViewById(R.id.bt_confirm);
        test_file = (Button) findViewById(R.id.test_file);
        test_file_blue_lock = (Button) findViewById(R.id.test_file_blue_lock);

        topLeftTv.setText("环境切换");
        // The dev label is empty, matching that preset's empty host. The test row shows the mit
        // host and the mit row shows the sit host.
        tvDev.setText("");
        tvTest.setText("https://mit-web.logistics.example");
        tvMit.setText("https://sit-web.logistics.example");
        tvUat.setText("https://uat-web.logistics.example");
        tvProduct.setText("https://web.logistics.example");

        topLeftTv.setOnClickListener(this);
        btDev.setOnClickListener(this);
        btTest.setOnClickListener(this);
        btMit.setOnClickListener(this);
        btUat.setOnClickListener(this);
        btProduct.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        test_file.setOnClickListener(this);
        test_file_blue_lock.setOnClickListener(this);

        // Reads the persisted host so the screen opens prefilled and with the active preset
        // highlighted.
        String webUrlHost = UserConfig.getInstance().getWebUrlHost();
        setViews(webUrlHost);
    }


    /**
     * Highlights the single preset whose host equals webUrlHost exactly. A host matching none,
     * such as a typed custom one, leaves every button colour as it was, while the field still
     * shows the host.
     */
    private void setViews(String webUrlHost) {
        etInputUrl.setText(webUrlHost);
        if(webUrlHost.equals("")){
            // Flag order is dev, test, mit, uat, product, and 1 marks the selected button.
            setButtons(1,0,0,0,0);
            setTexts(1,0,0,0,0);
        }else if(webUrlHost.equals("https://mit-web.logistics.example")){
            setButtons(0,1,0,0,0);
            setTexts(0,1,0,0,0);
        }else if(webUrlHost.equals("https://sit-web.logistics.example")){
            setButtons(0,0,1,0,0);
            setTexts(0,0,1,0,0);
        }else if(webUrlHost.equals("https://uat-web.logistics.example")){
            setButtons(0,0,0,1,0);
            setTexts(0,0,0,1,0);
        }else if(webUrlHost.equals("https://web.logistics.example")){
            setButtons(0,0,0,0,1);
            setTexts(0,0,0,0,1);
        }
    }

    /**
     * Flag 1 gives white text and any other value gives black.
     */
    private void  setTexts(int i, int i1, int i2, int i3, int i4) {
        btDev.setTextColor(getBtTextColor(i));
        btTest.setTextColor(getBtTextColor(i1));
        btMit.setTextColor(getBtTextColor(i2));
        btUat.setTextColor(getBtTextColor(i3));
        btProduct.setTextColor(getBtTextColor(i4));

    }
    private void setButtons(int i, int i1, int i2, int i3, int i4) {
        btDev.setBackgroundColor(getBtColor(i));
        btTest.setBackgroundColor(getBtColor(i1));
        btMit.setBackgroundColor(getBtColor(i2));
        btUat.setBackgroundColor(getBtColor(i3));
        btProduct.setBackgroundColor(getBtColor(i4));
    }

    /**
     * Flag 0 gives the line-colour background and any other value gives blue. Together with
     * setTexts, flags 0 and 1 produce the two matching looks.
     */
    private int getBtColor(int i){
        return ContextCompat.getColor(this,i == 0?R.color.line_color:R.color.text_blue);
    }

    private int getBtTextColor(int i){
        return ContextCompat.getColor(this, i == 1 ? R.color.app_white : R.color.text_black);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        // Each branch edits this same singleton, and changeEvn then applies the stored values.
        UserConfig userConfig = UserConfig.getInstance();
        if (v == topLeftTv) {
            finish();
        } else if (v == btDev) {
            // Dev empties the API and image hosts but sets no upload host and skips EnvmentManger,
            // so both keep their earlier values.
            url = "";
            userConfig.setDebug_base_url("");
            userConfig.setImageApiUrl("");
            changeEvn(userConfig);
        } else if (v == btTest) {
            // Each preset pairs its web host with matching API, image and upload hosts. It hands
            // EnvmentManger the API host without its scheme, e.g. mit-openapi.logistics.example.
            url = "https://mit-web.logistics.example";
            userConfig.setDebug_base_url("https://mit-openapi.logistics.example");
            userConfig.setImageApiUrl("https://mit-web.logistics.example");
            userConfig.setUpFileUrl("https://mit-upfile.logistics.example");
            // changeEvn follows the setters so the hosts are already stored when the network setup
            // is rebuilt.
            changeEvn(userConfig);
            EnvmentManger.INSTANCE.changeEvn("mit-openapi.logistics.example");
        } else if (v == btMit) {
            url = "https://sit-web.logistics.example";
            userConfig.setDebug_base_url("https://sit-openapi.logistics.example");
            userConfig.setImageApiUrl("https://sit-web.logistics.example");
            userConfig.setUpFileUrl("https://sit-upfile.logistics.example");
            changeEvn(userConfig);
            EnvmentManger.INSTANCE.changeEvn("sit-openapi.logistics.example");
        } else if (v == btUat) {
            url = "https://uat-web.logistics.example";
            userConfig.setDebug_base_url("https://uat-openapi.logistics.example");
            userConfig.setImageApiUrl("https://uat-web.logistics.example");
            userConfig.setUpFileUrl("https://uat-upfile.logistics.example");
            changeEvn(userConfig);
            EnvmentManger.INSTANCE.changeEvn("uat-openapi.logistics.example");
        } else if (v == btProduct) {
            url = "https://web.logistics.example";
            userConfig.setDebug_base_url("https://openapi.logistics.example");
            userConfig.setImageApiUrl("https://web.logistics.example");
            userConfig.setUpFileUrl("https://upfile.logistics.example");
            changeEvn(userConfig);
            EnvmentManger.INSTANCE.changeEvn("openapi.logistics.example");
        } else if (v == btConfirm) {
            // Runs only when the field is non-empty. The typed text becomes url and is stored as
            // the web host; a host that matches no preset also gets the sit API hosts.
            if (!TextUtils.isEmpty(etInputUrl.getText())){
                url = etInputUrl.getText().toString();
                if (!inputUrl(url)){
                    userConfig.setDebug_base_url("https://sit-openapi.logistics.example");
                    userConfig.setImageApiUrl("https://sit-web.logistics.example");
                    userConfig.setUpFileUrl("https://sit-upfile.logistics.example");
                }
                changeEvn(userConfig);
                // Closing happens only for a non-empty field. An empty field falls through to
                // setViews with the previous url.
                finish();
            }
        }else if(v == test_file){
            // The fingerprint is shown on the button itself before the web view opens on the sit
            // guide page.
            test_file.setText(getAppSHA1(this));
            Intent intent = new Intent(this, DSWebViewActivity.class);
            intent.putExtra("webview_url_extra", "http://sit-web.logistics.example/public-vue/#/guide/demo");
            startActivity(intent);
            NBSActionInstrumentation.onClickEventExit();
            // Returns early so the closing setViews call is skipped. The exit hook is repeated
            // here because the shared one is bypassed.
            return;
        }else if(v == test_file_blue_lock){
            LockListActivity.Companion.start(this, null, null, true);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        // Reached after back, every preset and confirm. For back, url still holds whatever the
        // last click set, or is empty if there was none.
        setViews(url);
        NBSActionInstrumentation.onClickEventExit();
    }
    // 获取签名的SHA1值
    public String getAppSHA1(Context context) {
        StringBuilder builder = new StringBuilder();
        try{
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] certificate = info.signatures[0].toByteArray();
            MessageDigest instance = MessageDigest.getInstance("SHA1");
            byte[] digest = instance.digest(certificate);
            for (int i = 0; i < digest.length; i++) {
                // For a Byte argument, %02X prints the unsigned value with a leading zero: 10
                // becomes 0A and -1 becomes FF.
                builder.append(String.format("%02X", digest[i]));
            }
        } catch (Exception e) {
            return "";
        }
        return builder.toString();
    }

    /**
     * Persists url as the web host, rebuilds the app's network setup and notifies the camera
     * module. Callers must set url first.
     */
    private void changeEvn(UserConfig userConfig) {
        userConfig.setWebUrlHost(url);
        BaseApplication.instance.initNet();
        CameraInit.getInstance().changeEvn();
    }

    /**
     * True only when url exactly equals one of the five preset hosts, the empty one included. A
     * trailing slash or an http scheme makes it custom.
     */
    private boolean inputUrl(String url) {
        boolean isHaveChanged = false;
        if (url.equals("")){
            isHaveChanged = true;
        }else  if(url.equals("https://mit-web.logistics.example")){
            isHaveChanged = true;
        }else if(url.equals("https://sit-web.logistics.example")){
            isHaveChanged = true;
        }else if(url.equals("https://uat-web.logistics.example")){
            isHaveChanged = true;
        }else if(url.equals("https://web.logistics.example")){
            isHaveChanged = true;
        }
        return isHaveChanged;
    }
    
    /**
     * Passes every key to the default handling unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle overrides bracket each super call with the instrumentation begin and end
     * hooks. onStop reports the stop only.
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
