package com.calrato.logistics.driver.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.adapter.MyInfoListAdapter
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.model.MyInfoBean

/**
 * Shows the entries of one list row of the profile ("showdata" extra, a MyInfoBean): its field is
 * the title and its valueList the rows, shown and opened like those of the profile page.
 */
class InfoListActivity : BaseActivity() {

    private val myInfoListAdapter = MyInfoListAdapter()

    override fun getLayout(): Int {
        return R.layout.activity_info_list
    }

    override fun shouldStateView(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        val model = intent.getParcelableExtra<MyInfoBean>("showdata")
        initBlueTop(model?.field ?: "")
        val recyclerView = findViewById<RecyclerView>(R.id.rv_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        myInfoListAdapter.activity = this
        recyclerView.adapter = myInfoListAdapter
        myInfoListAdapter.setList(model?.valueList)
    }
}
