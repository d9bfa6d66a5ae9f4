/*
 * Wraps an image address in a GlideUrl whose headers carry the current access token. The token is
 * read when the GlideUrl is built, so a URL made before login carries no Authorization header and
 * stays without one.
 */
package com.calrato.logistics.driver.utils;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

public class GlideUtil {

    /**
     * 带登录凭证的图片地址：有 access token 时请求头带上 Authorization: Bearer &lt;token&gt;，
     * 供 Glide 加载需要鉴权的图片（如头像）。
     */
    public static GlideUrl withHeaderUrl(String url) {
        LazyHeaders.Builder headers = new LazyHeaders.Builder();
        String token = UserConfig.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            headers.addHeader("Authorization", "Bearer " + token);
        }
        return new GlideUrl(url, headers.build());
    }
}
