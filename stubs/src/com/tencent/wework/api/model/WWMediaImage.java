/* Stand-in for the WeCom (WeWork) share SDK (com.tencent.wework.api), a vendor AAR never on Maven: only the members this app calls. WeCom is treated as not installed: registerApp and sendMessage return false. */
package com.tencent.wework.api.model;

public class WWMediaImage extends WWMediaFile {
}
