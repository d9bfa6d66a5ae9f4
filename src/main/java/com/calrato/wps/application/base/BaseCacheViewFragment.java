/*
 * Keeps a fragment's inflated view across view recreation so that switching ViewPager pages does
 * not rebuild it. The first onCreateView inflates bindLayout, then runs initView and initData in
 * that order. Later calls only detach the cached view from its old parent and return it.
 * isFirstLoad and isVisibleToUser together gate onLazyLoad so it runs once, after the view exists
 * and the fragment is visible, whichever of onCreateView or setUserVisibleHint comes last. The
 * lifecycle overrides surround their super calls with NBS session tracing calls.
 */
package com.calrato.wps.application.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 实现FragmentViewPaper切换不刷新数据
 */
public abstract class BaseCacheViewFragment extends TokenRefreshFragment {

    private static final String TAG = "BaseCacheViewFragment";
    private View mContextView = null;
    /**
     * True means the view has been built but the lazy load has not yet run. It is set after the
     * first inflation and cleared by lazyLoad.
     */
    private boolean isFirstLoad = false;

    private boolean isVisibleToUser;//ViewPager是否与用户可见

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.calrato.wps.application.base.BaseCacheViewFragment", container);




        Log.d(TAG, getClass().getSimpleName() + " onCreateView  hasViewCreated:" + isFirstLoad);
        // A cached view still attached to the previous container must be removed first, because a
        // View may have only one parent and adding it again would throw.
        if (mContextView != null) {
            ViewGroup parent = (ViewGroup) mContextView.getParent();
            if (parent != null) {
                parent.removeView(mContextView);
            }
        } else {
            try {
                mContextView = inflater.inflate(bindLayout(), container, false);
                initView(mContextView);
                initData();
                // Set only after initView and initData succeed. If the visible hint arrived before
                // the view existed, the lazy load runs here.
                isFirstLoad = true; //视图已经初始化
                if (isVisibleToUser) {
                    lazyLoad();
                }
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().finish();
                View failedView = mContextView;
                NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.calrato.wps.application.base.BaseCacheViewFragment");
                return failedView;
            }
        }
        View contextView = mContextView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.calrato.wps.application.base.BaseCacheViewFragment");
        return contextView;
    }

    /**
     * 视图已经初始化且Fragment可见，开始懒加载数据
     */
    protected void onLazyLoad() {
        Log.d(TAG, getClass().getSimpleName() + " onLazyLoad");
    }

    /**
     * 绑定布局文件
     *
     * @return 布局资源id
     */
    public abstract int bindLayout();

    /**
     * 获取mContentView后续的界面初始化，如findViewById
     *
     * @param view 加载出的根视图
     */
    public abstract void initView(View view);

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before lazyLoad so the check sees the new value. If the view is not built yet,
        // onCreateView triggers the load later.
        this.isVisibleToUser = isVisibleToUser;// setUserVisibleHint(boolean)方法中保存值
        Log.d(TAG, getClass().getSimpleName() + " setUserVisibleHint:" + isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * 懒加载判断，首次加载且可见时才去加载
     */
    private void lazyLoad() {
        // Clearing the flag before onLazyLoad makes the load fire once per instance. For example,
        // swiping away and back calls setUserVisibleHint(true) again, but it finds the flag false.
        if (isFirstLoad && isVisibleToUser) {
            isFirstLoad = false;
            onLazyLoad();
        }
    }

    /** 自定义插桩代码*/
public NBSTraceUnit _nbs_trace;








    @Override
    public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd( getClass().getName());
    }


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause( this.getClass().getName(),this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin( this.getClass().getName(),"com.calrato.wps.application.base.BaseCacheViewFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd( this.getClass().getName(),"com.calrato.wps.application.base.BaseCacheViewFragment");
    }



    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted( this.getClass().getName(),"com.calrato.wps.application.base.BaseCacheViewFragment",this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd( this.getClass().getName(),"com.calrato.wps.application.base.BaseCacheViewFragment");
    }


}
