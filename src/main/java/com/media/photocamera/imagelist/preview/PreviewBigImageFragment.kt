/*
 * Shows photos as swipeable pages in a ViewPager2, with an "n/total" indicator, a back button and
 * a delete button. The list and start page come from the "imageList" and "selectPosition"
 * arguments in onViewCreated, or later from setData. The adapter holds the same list, so a
 * deletion shrinks imageList in place and the page-change total stays correct. The host gets
 * finish() and bigImageDelete() through previewCallback, which must be set before the buttons are
 * pressed.
 */
package com.media.photocamera.imagelist.preview

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.calrato.wps.R
import com.media.photocamera.helper.TipDialog
import com.media.photocamera.imagelist.CameraImageBean

open class PreviewBigImageFragment : Fragment() {

    private var imageList: ArrayList<CameraImageBean>? = null

    private var imageAdapter: PreviewBigImageAdapter? = null

    private var viewpager: ViewPager2? = null

    private var indicator_tv: TextView?=null

    /**
     * Zero-based page index, shown plus one: index 2 of 5 reads "3/5".
     */
    private var selectPosition = 0

    private var btn_back: ImageView?=null

    private var btn_delete: ImageView? = null

    var previewCallback: PreviewCallback? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.ca_fragment_camerax_preview_bigimage, container, false)
    }

    /**
     * Before onViewCreated the adapter and views are still null, so only the fields are stored and
     * the view setup uses them later. A null list makes imageList!! throw.
     */
    fun setData(data: ArrayList<CameraImageBean>?, selectPosition: Int) {
        imageList = data
        this.selectPosition = selectPosition
        imageAdapter?.setNewData(imageList!!)
        indicator_tv?.setText("${selectPosition + 1}/${imageList!!.size}")
        viewpager?.setCurrentItem(selectPosition,false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            viewpager = view.findViewById(R.id.viewpager)
            btn_delete = view.findViewById(R.id.btn_delete)
            indicator_tv = view.findViewById(R.id.indicator_tv)
            btn_back = view.findViewById(R.id.btn_back)

            btn_back?.setOnClickListener {
                previewCallback?.finish()
            }

            // Arguments replace values from an earlier setData only when they carry a list.
            if(arguments?.getSerializable("imageList") != null){
                imageList = arguments?.getSerializable("imageList") as ArrayList<CameraImageBean>
                selectPosition = arguments?.getInt("selectPosition")?: 0
            }

            // Passing imageList itself, not a copy, is what lets deletions through the adapter
            // shrink imageList too.
            imageAdapter = PreviewBigImageAdapter(imageList)

            viewpager?.adapter = imageAdapter
            viewpager?.setCurrentItem(selectPosition,false)
           indicator_tv?.setText("${selectPosition + 1}/${imageList?.size ?: 0}")

            indicator_tv?.typeface = Typeface.MONOSPACE

            viewpager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    try {
                        indicator_tv?.setText("${position + 1}/${imageList!!.size}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            btn_delete?.setOnClickListener {
                val dialog = TipDialog(requireContext(), "提示", "确认删除这张照片？",
                    "我再想想", "删了吧")
                // delete() runs from the dialog's cancel() callback, and confirm() does nothing.
                dialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                    override fun cancel() {
                        delete()
                    }

                    override fun confirm() {
                    }
                })
                dialog.show()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the page shown now, updates the indicator, reports the removed bean to the host, and
     * closes the preview once the list is empty.
     */
    fun delete() {

        if (imageAdapter != null && imageAdapter!!.data != null && imageAdapter!!.data!!.size >= 1) {
            viewpager?.apply {
                try {
                    // The bean is read before removal so the callback still gets the deleted item.
                    val item = imageAdapter?.data?.get(currentItem)
                    imageAdapter?.removePosition(currentItem)
                    // Uses the current index against the new size: at index 1, a list shrunk from
                    // 5 to 4 reads "2/4".
                    indicator_tv?.setText("${currentItem + 1}/${imageAdapter?.data!!.size}")
                    item?.let { previewCallback?.bigImageDelete(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

        // An empty list after removal closes the preview through the host.
        if (imageAdapter != null && imageAdapter!!.data!!.size < 1) {
            previewCallback?.finish()
        }
    }


}
