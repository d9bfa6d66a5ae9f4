/* Stand-in for the QMUI arch module (com.qmuiteam:arch, package com.qmuiteam.qmui.arch), not served by any registry:
   only the QMUIFragment members this app calls or overrides, built on androidx fragments. A started fragment is added
   over the current one in the same container (the current one is hidden and held at STARTED) and put on the back stack;
   popBackStack() pops it, or finishes the activity when nothing is left to pop. A result set with setFragmentResult is
   handed to the starter's onFragmentResult when the started fragment is removed. There is no swipe-back gesture, so
   backViewInitOffset is only an overridable hook. */
package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

public abstract class QMUIFragment extends Fragment {

    private static final String TAG = "QMUIFragment";

    /** The fragment that started this one for a result, and its request code. Kept in memory only. */
    private QMUIFragment mResultTarget;
    private int mResultRequestCode;
    private int mResultCode = Activity.RESULT_CANCELED;
    private Intent mResultData;

    /** Builds the content view of this fragment; called from the androidx onCreateView. */
    protected abstract View onCreateView();

    /** Called with the view from {@link #onCreateView()} once androidx reports it created. */
    protected void onViewCreated(@NonNull View rootView) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = onCreateView();
        // A subclass may hand back a view it kept from an earlier creation.
        ViewParent parent = root == null ? null : root.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(root);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    /** Offset the page starts from when dragged back; no drag-back gesture exists here. */
    protected int backViewInitOffset(Context context, int dragDirection, int moveEdge) {
        return 0;
    }

    /** Key events the host QMUIFragmentActivity receives go here first; true consumes the event. */
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Back press routed from QMUIFragmentActivity while this is the current fragment. */
    protected void onBackPressed() {
        popBackStack();
    }

    public int startFragment(QMUIFragment fragment) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Log.w(TAG, "startFragment: " + getClass().getSimpleName() + " is not attached");
            return -1;
        }
        if (activity instanceof QMUIFragmentActivity) {
            return ((QMUIFragmentActivity) activity).startFragment(fragment);
        }
        // Hosted by another activity: stack the new page in the container of the outermost fragment.
        Fragment top = outermost();
        if (top.getId() == 0) {
            Log.w(TAG, "startFragment: no container to add " + fragment.getClass().getSimpleName() + " to");
            return -1;
        }
        return push(top.getParentFragmentManager(), top.getId(), fragment);
    }

    public int startFragmentForResult(QMUIFragment fragment, int requestCode) {
        fragment.mResultTarget = this;
        fragment.mResultRequestCode = requestCode;
        return startFragment(fragment);
    }

    /** Result handed to the starting fragment's onFragmentResult when this fragment is popped. */
    public void setFragmentResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    /** Receives the result of a fragment started with startFragmentForResult, after it is popped. */
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    public void popBackStack() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof QMUIFragmentActivity) {
            ((QMUIFragmentActivity) activity).popBackStack();
            return;
        }
        FragmentManager fm = outermost().getParentFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            activity.finish();
        } else if (fm.isStateSaved()) {
            Log.w(TAG, "popBackStack skipped: state already saved");
        } else {
            fm.popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QMUIFragment target = mResultTarget;
        // Only a real removal (a pop) delivers; an activity being torn down does not.
        if (target != null && isRemoving()) {
            mResultTarget = null;
            if (target.isAdded()) {
                target.onFragmentResult(mResultRequestCode, mResultCode, mResultData);
            }
        }
    }

    private Fragment outermost() {
        Fragment f = this;
        while (f.getParentFragment() != null) {
            f = f.getParentFragment();
        }
        return f;
    }

    /**
     * Adds {@code fragment} to {@code containerId}. When another fragment is shown there it is hidden and capped at
     * STARTED, and the change goes on the back stack so that popping restores it; the first fragment is not stacked.
     */
    static int push(FragmentManager fm, int containerId, QMUIFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        Fragment current = fm.findFragmentById(containerId);
        if (current == null || !current.isAdded()) {
            return fm.beginTransaction().setReorderingAllowed(true)
                    .add(containerId, fragment, tag)
                    .commitAllowingStateLoss();
        }
        return fm.beginTransaction().setReorderingAllowed(true)
                .add(containerId, fragment, tag)
                .hide(current)
                .setMaxLifecycle(current, Lifecycle.State.STARTED)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }
}
