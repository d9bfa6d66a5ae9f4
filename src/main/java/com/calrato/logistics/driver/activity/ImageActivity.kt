package com.calrato.logistics.driver.activity

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.adapter.ImageNetAdapter
import com.calrato.logistics.driver.base.BaseActivity

/**
 * Full-screen image viewer. The images come in the "bundle" extra: its "imageList" holds the
 * image URLs (or server paths) and "imageCurrentIndex" the one shown first (0 when absent).
 * Images are swiped one page at a time; a tap on an image closes the viewer.
 */
class ImageActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_image
    }

    override fun shouldStateView(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        val bundle = intent.getBundleExtra("bundle")
        val imageList: ArrayList<String> = bundle?.getStringArrayList("imageList") ?: ArrayList()
        val currentIndex = bundle?.getInt("imageCurrentIndex", 0) ?: 0

        val recyclerView = findViewById<RecyclerView>(R.id.rv_image)
        val indexView = findViewById<TextView>(R.id.tv_image_index)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        val adapter = ImageNetAdapter(this)
        recyclerView.adapter = adapter
        adapter.addAll(imageList)

        val start = if (currentIndex in imageList.indices) currentIndex else 0
        recyclerView.scrollToPosition(start)
        showIndex(indexView, start, imageList.size)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (position != RecyclerView.NO_POSITION) {
                        showIndex(indexView, position, imageList.size)
                    }
                }
            }
        })
    }

    /** "2/5" while there is more than one image, nothing otherwise. */
    private fun showIndex(indexView: TextView, position: Int, count: Int) {
        indexView.text = if (count > 1) "${position + 1}/$count" else ""
    }
}
