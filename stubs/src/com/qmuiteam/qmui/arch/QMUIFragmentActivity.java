/* Stand-in for the QMUI arch module (com.qmuiteam:arch, package com.qmuiteam.qmui.arch), not served by any registry:
   only the QMUIFragmentActivity members this app calls or overrides, built on AppCompatActivity and androidx fragments.
   The content view is a RootView (a FrameLayout carrying the fragment container id) in which QMUIFragments are stacked;
   back presses and key events go to the current fragment first. */
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class QMUIFragmentActivity extends AppCompatActivity {

    /**
     * Id of the fragment container. It must stay the same across process restarts so that restored fragments find
     * their container, hence a constant; it lies above the range View.generateViewId() normally reaches.
     */
    private static final int FRAGMENT_CONTAINER_ID = 0x00FA_C0DE;

    private RootView mRootView;
    /** Pops asked for after the state was saved; run when the activity resumes. */
    private int mPendingPops;

    private final OnBackPressedCallback mBackCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            QMUIFragment current = getCurrentFragment();
            if (current != null) {
                current.onBackPressed();
                return;
            }
            // No fragment of ours: let the remaining callbacks (or the default finish) handle it.
            setEnabled(false);
            getOnBackPressedDispatcher().onBackPressed();
            setEnabled(true);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = onCreateRootView(getContextViewId());
        setContentView(mRootView);
        getOnBackPressedDispatcher().addCallback(this, mBackCallback);
    }

    /** Id of the view the fragments are placed in. */
    public int getContextViewId() {
        return FRAGMENT_CONTAINER_ID;
    }

    /** Builds the content view; it must carry {@code fragmentContainerId}. */
    protected RootView onCreateRootView(int fragmentContainerId) {
        return new RootView(this, fragmentContainerId);
    }

    /** The fragment on top of the container, when it is a QMUIFragment. */
    @Nullable
    public QMUIFragment getCurrentFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(getContextViewId());
        return f instanceof QMUIFragment ? (QMUIFragment) f : null;
    }

    /** Shows {@code fragment} over the current one (or as the first one); returns the commit id, -1 when none. */
    public int startFragment(QMUIFragment fragment) {
        return QMUIFragment.push(getSupportFragmentManager(), getContextViewId(), fragment);
    }

    /** Pops the top fragment, or finishes the activity when it is the last one. */
    public void popBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() - mPendingPops <= 0) {
            finish();
        } else if (fm.isStateSaved()) {
            mPendingPops++;
        } else {
            fm.popBackStack();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        FragmentManager fm = getSupportFragmentManager();
        while (mPendingPops > 0) {
            mPendingPops--;
            if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
                fm.popBackStack();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QMUIFragment current = getCurrentFragment();
        if (current != null && current.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Content view of the activity: a FrameLayout that is itself the fragment container. */
    public static class RootView extends FrameLayout {

        public RootView(Context context, int fragmentContainerId) {
            super(context);
            setId(fragmentContainerId);
        }

        public FrameLayout getFragmentContainerView() {
            return this;
        }
    }
}
