/*
 * Base activity that shows a settings dialog for denied permissions and switches fragments in a
 * container by hiding and showing them. It also turns a subclass view model's default UI events
 * into toasts and a delayed progress dialog. onStart registers with EventBus and adds the view
 * model observers once. onResume resets the token refresh count through CameraInit, and a
 * ReloadPageEvent calls the tokenRefreshSuccess hook. bActive, set in onCreate and cleared in
 * onDestroy, stops switchFragment after destruction.
 */
package com.calrato.wps.application.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.CameraInit;
import com.calrato.wps.application.android_and_js_interface.ReloadPageEvent;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 基类
 * 1.支持刷新Token操作
 */
public class TokenRefreshActivity extends AppCompatActivity {

    protected boolean bActive = false; // 当前Activity是否存活

    /**
     * The dialog is created once and reused, so the message passed on the first call stays for
     * later calls.
     */
    AlertDialog mPermissionDialog;

    Handler mHandler;

    private boolean mDefUiObserved = false; // 默认UI观察者是否已注册

    public ProgressDialogLoader mIProgressLoader; //  dialog


    public Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bActive = true;

    }

    public void showSettingDialog(final Context mContext, String messages) {

        final String packageName = mContext.getPackageName();

        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(mContext)
                    .setMessage(messages)
                    .setPositiveButton("设置", (dialog, which) -> {
                        Uri packageURI = Uri.parse("package:" + packageName);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                    })
                    .setNegativeButton("取消", (dialog, which) -> mPermissionDialog.dismiss()).create();
        }

        // Shown again only when not already visible, so repeated calls do not stack the same
        // dialog.
        if (mPermissionDialog != null && !mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
        }
    }

    public void showSettingDialog(final Context mContext) {
        String messages = "已禁用权限，请手动授权";
        showSettingDialog(mContext, messages);
    }


    public Fragment selectFragment;

    /**
     * Hides the current selectFragment, adds or shows the target, and records the target as
     * current. Nothing happens if the activity is destroyed, the target is null or already
     * current, or no fragment is current yet, so addFragment must run first.
     */
    public void switchFragment(int contentid, Fragment to) {
        try {
            if (!bActive) {
                return;
            }
            if (to == selectFragment || to == null || selectFragment == null) {
                return;
            }

            FragmentManager manager = getSupportFragmentManager();
            // A fragment is treated as new only if it is neither added nor in the manager's list,
            // which avoids a second add while an earlier add is pending.
            if (!to.isAdded() && !manager.getFragments().contains(to)) {
                // 切换的界面没有被添加到Fragment列表中，则添加该界面
                FragmentTransaction transaction = manager.beginTransaction();
                if (selectFragment.isAdded()) {
                    //隐藏之前的那个  被选中的界面
                    transaction.hide(selectFragment);
                }

                // commitAllowingStateLoss lets the switch run even after state is saved, but the
                // change may be lost if the activity is restored.
                transaction.add(contentid, to).commitAllowingStateLoss();
            } else {
                //当期界面 隐藏
                FragmentTransaction transaction = manager.beginTransaction();
                if (selectFragment.isAdded()) {
                    //隐藏之前的那个  被选中的界面
                    transaction.hide(selectFragment);
                }
                transaction.show(to).commitAllowingStateLoss();
            }

            selectFragment = to;

            manager.executePendingTransactions();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //在activity中添加 fragment
    public void addFragment(int contentid, Fragment fragment) {

        // Adds or shows the fragment without hiding any other and makes it current, which gives
        // switchFragment its starting point.
        if (fragment == null) {
            return;
        }

        try {


            FragmentManager manager = getSupportFragmentManager();
            if (!fragment.isAdded() && !manager.getFragments().contains(fragment)) {
                manager.beginTransaction().add(contentid, fragment).commitAllowingStateLoss();
            } else {
                manager.beginTransaction().show(fragment).commitAllowingStateLoss();
            }

            selectFragment = fragment;

            manager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }

        BaseViewModel mViewModel = getViewModel();
        // The flag stops observers from being added again on each onStart. They are bound to this
        // activity's lifecycle.
        if(null != mViewModel && !mDefUiObserved) {
            mDefUiObserved = true;
            mViewModel.getDefUi().getToastEvent().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String msg) {
                    XToastUtils.show(msg);
                }
            });

            mViewModel.getDefUi().getShowDialog().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String msg) {
                    try {
                        if (runnable == null) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    showDialog();
                                }
                            };
                        }

                        // The dialog appears only after getDialog_TIME_OUT_Show milliseconds, 350
                        // by default. A dismiss event within that time removes the pending
                        // runnable, so nothing is shown. One runnable instance is reused so
                        // removeCallbacks matches it.
                        getHandle().postDelayed(runnable, getDialog_TIME_OUT_Show());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mViewModel.getDefUi().getDisDialog().observe(this, new Observer<Void>() {
                @Override
                public void onChanged(Void msg) {
                    try {
                        // removeCallbacks cancels a show that is still waiting, and disDialog
                        // hides one already visible.
                        getHandle().removeCallbacks(runnable);

                        disDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        }
    }


    private Handler getHandle() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    public void showDialog() {
        // Nothing is shown while the activity is finishing. The loader is created on first use and
        // reused.
        if (this.isFinishing()) {
            return;
        }

        if (mIProgressLoader == null) {
            mIProgressLoader = new ProgressDialogLoader(this);
        }
        mIProgressLoader.showLoading();
    }

    public void disDialog() {
        if (this.isFinishing()) {
            return;
        }

        if (mIProgressLoader != null) {
            mIProgressLoader.dismissLoading();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the token refresh count each time the activity resumes. Exceptions from
        // CameraInit are only logged.
        try {
            //重置token刷新次数
           CameraInit.getInstance().getDataProvider().resetRefreshTokenCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getDialog_TIME_OUT_Show() {
        return 350L;
    }

    /**
     * Subclasses return their view model to get the default toast and dialog handling; null turns
     * it off.
     */
    public BaseViewModel getViewModel() {return null;}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadRefreshToken(ReloadPageEvent reloadPageEvent) {
       tokenRefreshSuccess();
    }


    public void tokenRefreshSuccess(){

    }

    @Override
    protected void onDestroy() {
        // Cleared first so switchFragment ignores calls during teardown. super.onDestroy runs in
        // finally even if unregistering throws.
        bActive = false;
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

}
