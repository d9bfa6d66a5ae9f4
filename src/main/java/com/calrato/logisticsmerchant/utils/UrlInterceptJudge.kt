/*
 * Decides from substrings of a web page URL which extra title-bar controls to show.
 */
package com.calrato.logisticsmerchant.utils

import android.view.View
import android.widget.TextView

class UrlInterceptJudge {
    companion object {

        /**
         * Returns 1 for the vehicle dispatch page and 2 for the driver one, and shows the add
         * button with matching text in both cases. Any other URL also returns 1 but leaves the
         * TextView's visibility and text unchanged.
         */
        fun isShowCommonTitleAddButton(url: String,textView: TextView): Int {
            if (url.contains("order/dispatchSelect/index?pageType=vehicle")) {
                textView.visibility = View.VISIBLE
                textView.text = "新增车辆"
                return 1
            } else if (url.contains("order/dispatchSelect/index?pageType=driver")) {
                textView.visibility = View.VISIBLE
                textView.text = "新增司机"
                return 2
            } else {
                return 1
            }
        }

        /**
         * For example, a URL containing "assessmentDetail/index" makes the view VISIBLE, while any
         * URL that matches neither path hides it with GONE.
         */
        fun isShowCommonTitleQuestionMarkButton(url: String, view: View) {
            if (url.contains("assessmentList/index") ||
                url.contains("assessmentDetail/index")
            ) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }

        }

    }
}
