package com.calrato.wps.library.view.loading_view;

/**
 * A loading indicator a page shows while it waits.
 */
public interface IProgressLoader {

    /** Text shown under the indicator; an empty text hides the line. */
    void updateMessage(String tipMessage);

    void showLoading();

    void dismissLoading();
}
