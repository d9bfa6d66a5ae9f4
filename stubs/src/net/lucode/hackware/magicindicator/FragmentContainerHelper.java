/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by any registry: only the members this app calls, drawn with plain Android views and Canvas. */
package net.lucode.hackware.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives attached indicators when there is no ViewPager (e.g. fragments switched by hand):
 * handlePageSelected animates the indicator from the previous index to the new one.
 */
public class FragmentContainerHelper {

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_SETTLING = 2;
    /**
     * Duration and interpolator are fixed in this stub, while the library's
     * FragmentContainerHelper lets callers change both through setDuration and setInterpolator.
     */
    private static final long DURATION_MS = 150;

    private final List<MagicIndicator> indicators = new ArrayList<>();
    private int lastSelectedIndex;
    private ValueAnimator animator;

    public FragmentContainerHelper() {
    }

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        if (magicIndicator != null && !indicators.contains(magicIndicator)) {
            indicators.add(magicIndicator);
        }
    }

    public void handlePageSelected(final int selectedIndex) {
        final int from = lastSelectedIndex;
        lastSelectedIndex = selectedIndex;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (from == selectedIndex) {
            dispatchSelected(selectedIndex);
            dispatchScrolled(selectedIndex, 0f);
            return;
        }
        dispatchState(SCROLL_STATE_SETTLING);
        dispatchSelected(selectedIndex);
        ValueAnimator a = ValueAnimator.ofFloat(from, selectedIndex);
        a.setDuration(DURATION_MS);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            int position = (int) Math.floor(value);
            dispatchScrolled(position, value - position);
        });
        a.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    dispatchScrolled(selectedIndex, 0f);
                    dispatchState(SCROLL_STATE_IDLE);
                }
            }
        });
        animator = a;
        a.start();
    }

    private void dispatchScrolled(int position, float offset) {
        for (MagicIndicator m : indicators) {
            m.onPageScrolled(position, offset, 0);
        }
    }

    private void dispatchSelected(int position) {
        for (MagicIndicator m : indicators) {
            m.onPageSelected(position);
        }
    }

    private void dispatchState(int state) {
        for (MagicIndicator m : indicators) {
            m.onPageScrollStateChanged(state);
        }
    }
}
