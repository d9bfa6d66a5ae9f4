/*
 * Looks up the back button once in bind and keeps it together with the root it was given. getRoot
 * returns that root, which need not be the title bar itself.
 */
package com.library.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.library.R;

/**
 * View binding of layout common_title_layout (title bar with the back button iv_top_back). bind
 * takes any view whose tree holds that title bar, such as a screen root that includes it.
 */
public final class CommonTitleLayoutBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView ivTopBack;

    private CommonTitleLayoutBinding(@NonNull View rootView, @NonNull ImageView ivTopBack) {
        this.rootView = rootView;
        this.ivTopBack = ivTopBack;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonTitleLayoutBinding bind(@NonNull View rootView) {
        ImageView ivTopBack = rootView.findViewById(R.id.iv_top_back);
        if (ivTopBack == null) {
            // A missing back button fails here, with its resource name in the message, rather than
            // later through a null field.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.iv_top_back));
        }
        return new CommonTitleLayoutBinding(rootView, ivTopBack);
    }
}
