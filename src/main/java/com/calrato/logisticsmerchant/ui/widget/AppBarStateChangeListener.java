/*
 * Subclasses implement the two callbacks and are registered on an AppBarLayout. onOffsetChanged is
 * final; it classifies each offset and keeps the last state in mCurrentState.
 */
package com.calrato.logisticsmerchant.ui.widget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns the offsets an AppBarLayout reports into three states: EXPANDED at offset 0, COLLAPSED
 * once the whole scroll range is used, IDLE in between. onStateChanged is called when the state
 * changes; onStateOffsetChanged with every offset, together with the current state.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Because the state starts at IDLE, a first offset of 0 already counts as a change and reports
     * EXPANDED.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
        // This runs after any state change, so it always receives the updated state.
        onStateOffsetChanged(mCurrentState, verticalOffset);
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    /**
     * @param i the vertical offset the AppBarLayout reported, 0 or negative
     */
    public abstract void onStateOffsetChanged(State state, int i);
}
