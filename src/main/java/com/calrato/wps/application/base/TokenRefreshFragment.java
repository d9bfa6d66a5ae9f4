/*
 * Base fragment that mirrors TokenRefreshActivity for child fragments. It switches children
 * through the child fragment manager, shows a refresh popup, turns view model default UI events
 * into toasts and a delayed progress dialog, and forwards network and reload events to overridable
 * hooks. EventBus registration spans onViewCreated to onDestroyView, and fragmentviewActive tracks
 * the same span to gate switchFragment. onResume and the popup's refresh action both reset the
 * token refresh count through CameraInit, and onStop hides the dialog.
 */
package com.calrato.wps.application.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.CameraInit;
import com.calrato.wps.R;
import com.calrato.wps.application.android_and_js_interface.NetWorkStateChangeEvent;
import com.calrato.wps.application.android_and_js_interface.ReloadPageEvent;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.myinterface.RefreshListener;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 基类
 * 1.支持刷新Token操作
 */
public class TokenRefreshFragment extends Fragment {

    protected boolean fragmentviewActive = false;

    public Runnable runnable;

    private Handler mHandler;

    /**
     * Bound to the main looper, so posts run on the UI thread whichever thread creates it first.
     */
    public Handler getMHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }


    public Fragment selectFragment = null;


    RefreshListener refreshListener;

    /**
     * Shows a popup below anchorView, shifted 60 dp left. Tapping its refresh entry dismisses the
     * popup, resets the token refresh count and then calls the listener's onRefresh.
     */
    public void showTopMore(Context context, View anchorView, RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.ca_layout_popup_view, null, false);
        TextView rl_update_page = contentView.findViewById(R.id.rl_update_page);

        final PopupWindow popWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWindow.setTouchable(true);

        // A transparent background drawable lets the focusable popup close on outside touches and
        // the back key.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        //显示PopupWindow
        popWindow.showAsDropDown(anchorView, Utils.dp2px(getContext(), -60), 0);

        rl_update_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popWindow.dismiss();
                if (refreshListener != null) {
                    // A failed reset is only logged, and the refresh still runs.
                    try {
                        //重置token刷新次数
                        CameraInit.getInstance().getDataProvider().resetRefreshTokenCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    refreshListener.onRefresh();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentviewActive = true;

        // Registered once a view exists and unregistered in onDestroyView, so events are handled
        // only while the fragment has a view. The guard avoids the exception EventBus throws on a
        // double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


    }



    public BaseViewModel getViewModel() {
        return null;
    }

    private LifecycleOwner observedViewOwner;

    @Override
    public void onStart() {
        super.onStart();

        BaseViewModel mViewModel = getViewModel();

        // The view lifecycle owner changes each time the view is recreated, and comparing it with
        // observedViewOwner adds one set of observers per view. For example, after returning from
        // the back stack the new view gets fresh observers, while the old ones ended with the old
        // view.
        if (null != mViewModel && observedViewOwner != getViewLifecycleOwner()) {
            observedViewOwner = getViewLifecycleOwner();
            mViewModel.getDefUi().getToastEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String msg) {

                    XToastUtils.show(msg);
                }
            });

            mViewModel.getDefUi().getShowDialog().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String msg) {

                    try {
                        final View view = getView();

                        if (runnable == null) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    showDialog();
                                }
                            };
                        }

                        // Posted on the root view after 350 ms by default. A dismiss event before
                        // then cancels it, so short requests show no dialog.
                        view.postDelayed(runnable, getDialog_TIME_OUT_Show());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mViewModel.getDefUi().getDisDialog().observe(getViewLifecycleOwner(), new Observer<Void>() {
                @Override
                public void onChanged(Void msg) {
                    try {
                        // Cancels a show still pending on the same view, then hides any visible
                        // dialog.
                        getView().removeCallbacks(runnable);
                        disDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public long getDialog_TIME_OUT_Show() {
        return 350L;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void netWorkChangeEvent(NetWorkStateChangeEvent event) {

        // Ignores events once the fragment is detached or its activity is finishing. The method is
        // final, so subclasses override netWorkAvailable instead.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }


        switch (event.CurrentNetWorkStatus) {
            case NetWorkStateChangeEvent.NetWorkAvailable:

                netWorkAvailable();


                break;
            case NetWorkStateChangeEvent.NetWorkLoss:


                break;

        }
    }

    public void netWorkAvailable() {
    }


    /**
     * Follows the same rules as the activity's switchFragment but uses getChildFragmentManager, so
     * contentid must be a container in this fragment's view. It returns early before onViewCreated
     * and after onDestroyView.
     */
    public void switchFragment(int contentid, Fragment to) {
        try {
            if (!fragmentviewActive) {
                return;
            }
            if (to == selectFragment || to == null || selectFragment == null) {
                return;
            }

            FragmentManager manager =getChildFragmentManager();
            if (!to.isAdded() && !manager.getFragments().contains(to)) {
                // 切换的界面没有被添加到Fragment列表中，则添加该界面
                FragmentTransaction transaction = manager.beginTransaction();
                if (selectFragment.isAdded()) {
                    //隐藏之前的那个  被选中的界面
                    transaction.hide(selectFragment);
                }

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

            // Runs the transaction now so isAdded reflects it on the next switch.
            manager.executePendingTransactions();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //在fragment中添加子fragment
    public void addFragment(int contentid, Fragment fragment) {

        // Adds or shows the fragment without hiding others and sets selectFragment, which
        // switchFragment needs before it does anything.
        if (fragment == null) {
            return;
        }

        try {


            FragmentManager manager = getChildFragmentManager();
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


    public ProgressDialogLoader mIProgressLoader; //  dialog

    /**
     * Requires an attached activity that is not finishing. The loader is created with that
     * activity once and reused.
     */
    public void showDialog() {
        try {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (mIProgressLoader == null) {
                mIProgressLoader = new ProgressDialogLoader(getActivity());
            }

            mIProgressLoader.showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //指定加载等待框的描述
    public void showDialog(String msg) {
        try {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (mIProgressLoader == null) {
                mIProgressLoader = new ProgressDialogLoader(getActivity());
            }

            // The message is set on the shared loader before it is shown.
            mIProgressLoader.updateMessage(msg);
            mIProgressLoader.showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mIProgressLoader != null) {
            mIProgressLoader.dismissLoading();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the token refresh count on every resume. Exceptions are only logged.
        try {
            //重置token刷新次数
            CameraInit.getInstance().getDataProvider().resetRefreshTokenCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A visible dialog is hidden when the fragment stops.
        disDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadRefreshToken(ReloadPageEvent reloadPageEvent) {
        tokenRefreshSuccess();
    }


    public void tokenRefreshSuccess(){

    }


    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated. fragmentviewActive is cleared after super,
        // so switchFragment does nothing until a new view is created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
        fragmentviewActive = false;

    }
}
