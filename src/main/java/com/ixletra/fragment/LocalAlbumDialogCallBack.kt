/*
 * Settings-dialog callback that reacts only to the local-album choice, opening the album through
 * the held ScanCameraFragment with arguments 1 and 600; every other action does nothing.
 */
package com.ixletra.fragment

import com.ixletra.fragment.dialog.ScanParameterSettingDialog

class LocalAlbumDialogCallBack : ScanParameterSettingDialog.CustomDialogCallBack {
    private var fragment: ScanCameraFragment? = null

    constructor(fragment: ScanCameraFragment) {
        this.fragment = fragment
    }

    override fun confirm() {
    }

    override fun dismiss() {
    }

    override fun localAlbum() {
        fragment?.let { it.gooAlbum(it.requireActivity(), 1, 600) }

    }

    override fun cancel() {
    }
}
