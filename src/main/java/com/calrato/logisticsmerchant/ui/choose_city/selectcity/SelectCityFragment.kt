/*
 * Lets the user pick cities. It loads the city list through ChooseCityViewModel, shows it
 * vertically with CityListAdapter, and mirrors the chosen cities as tags in a horizontal strip
 * with SelectHeaderTagCityAdapter. labelList is the selection state handed to both adapters and
 * read by the top-right "完成" label, and callbacks from either adapter update the other. Searching
 * reloads the list by name, and clearing the search box reloads all cities. On "完成" the selection
 * is either saved into the registration step-one data or returned as a fragment result, and then
 * the fragment pops itself.
 */
package com.calrato.logisticsmerchant.ui.choose_city.selectcity

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.ui.choose_city.ChooseCityViewModel
import com.calrato.logisticsmerchant.ui.merchant_regist.bean.RegisterStepData
import com.calrato.wps.library.base.BaseFragment
import com.calrato.wps.library.config.ChooseCityBean
import com.calrato.wps.library.utils.MToastUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import java.util.ArrayList
import java.util.HashMap

class SelectCityFragment : BaseFragment<ChooseCityViewModel>(), View.OnClickListener {

    /**
     * Current selection. The same list instance is passed to both adapters in initAdapter, and the
     * label count and the returned result are read from it.
     */
    private val labelList = ArrayList<ChooseCityBean>()
    private lateinit var cityAdapter: CityListAdapter
    private lateinit var selectHeaderTagCityAdapter: SelectHeaderTagCityAdapter
    /**
     * Defaults to true, so a caller that never calls setSelectData saves to the registration data
     * on finish.
     */
    private var isRegister: Boolean = true
    /**
     * @param labelListSelect 上游界面选中城市
     * @param isRegister true 时返回时保存到注册数据，false 时通过结果返回选中城市
     * */
    fun setSelectData(labelListSelect: ArrayList<ChooseCityBean>,isRegister:Boolean = true) {
        // labelList should be filled before initView, because initSomeData and initAdapter pass it
        // on to the view model and the adapters. An empty input leaves the selection empty.
        labelList.clear()
        if (labelListSelect.size > 0)
            labelList.addAll(labelListSelect)
        this.isRegister = isRegister
    }
    override fun layoutId() = R.layout.fragment_choose_city

    override fun initView(views: View) {
        super.initView(views)
        requireView().findViewById<TextView>(R.id.tv_top_title).text = resources.getString(R.string.title_choose_city)
        // initAdapter runs last, so the lateinit adapters only exist once this method has
        // finished.
        setOnClickListener()
        registResponseObserver()
        initSomeData()
        initAdapter()
    }


    private fun setOnClickListener() {
        requireView().findViewById<ImageView>(R.id.iv_top_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_top_right).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.et_input_city_name).setOnEditorActionListener(object:
            TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard search action triggers a query. Returning true consumes that
                // action, and any other action falls through with false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getSearchResult(requireView().findViewById<EditText>(R.id.et_input_city_name).text.toString().trim())
                    return true
                }
                return false

            }
        })
        requireView().findViewById<EditText>(R.id.et_input_city_name).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Reloads the full list whenever the box becomes empty, for example after the last
                // character is deleted, so the list does not stay filtered on a cleared query.
                if(TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_input_city_name).text))
                    getAllCitiesRequest("")
            }

        })
    }

    private fun initAdapter() {
        cityAdapter = CityListAdapter()
        selectHeaderTagCityAdapter = SelectHeaderTagCityAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_choose_cartype).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_choose_cartype).adapter = cityAdapter
        val manager = LinearLayoutManager(requireContext())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rv_selectCity).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rv_selectCity).adapter = selectHeaderTagCityAdapter
        // Hidden at first. The updateSelectView call below shows it again if labelList already
        // holds cities.
        requireView().findViewById<RecyclerView>(R.id.rv_selectCity).visibility = View.GONE
        selectHeaderTagCityAdapter.setNewInstance(labelList)
        cityAdapter.setSelectList(labelList)
        updateSelectView()
        // Tapping a tag removes it from the strip and deselects the same bean in cityAdapter, then
        // refreshes the strip visibility and the label count.
        selectHeaderTagCityAdapter.selectCallBack = object : SelectHeaderTagCityAdapter.SelectCallBack {

            override fun selectClick(position: Int,chooseCityBean: ChooseCityBean) {
                try {
                    // The bean is looked up by the tapped position. Any exception from the lookup
                    // or removal is only printed, and nothing else happens.
                    val item = selectHeaderTagCityAdapter.data[position]
                    selectHeaderTagCityAdapter.remove(item)
                    updateSelectView()
                    updateTopLabelDisplay()
                    cityAdapter.removeItem(item)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        cityAdapter.selectCallBack = object : CityListAdapter.SelectCallBack {
            // Handles a single city toggled in the list. Adding shows the strip and appends the
            // bean unless an equal one is already present. Removing drops the bean and hides the
            // strip once it is empty.
            override fun selectClick(itemselect: HashMap<String, ChooseCityBean>, isAdd: Boolean, chooseCityBean: ChooseCityBean) {
                try {
                    if (isAdd) {
                        requireView().findViewById<RecyclerView>(R.id.rv_selectCity).visibility = View.VISIBLE
                        if (!selectHeaderTagCityAdapter.data.contains(chooseCityBean)) {
                            selectHeaderTagCityAdapter.addData(chooseCityBean)
                        }
                    } else {
                        selectHeaderTagCityAdapter.remove(chooseCityBean)
                        updateSelectView()
                    }
                    updateTopLabelDisplay()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun selectClickList(itemselect: HashMap<String, ChooseCityBean>, isAdd: Boolean, chooseCityBean: ArrayList<ChooseCityBean>?) {
                // A null or empty batch is ignored before any view is touched.
                if (null == chooseCityBean || chooseCityBean.size == 0) return
                try {
                    if (isAdd) {
                        requireView().findViewById<RecyclerView>(R.id.rv_selectCity).visibility = View.VISIBLE
                        // Batch version, for example a whole group. Beans go straight into data
                        // with a duplicate check, then one notifyDataSetChanged refreshes the
                        // strip instead of one insert per bean.
                        for (b in chooseCityBean) {
                            if (!selectHeaderTagCityAdapter.data.contains(b)) {
                                selectHeaderTagCityAdapter.data.add(b)
                            }
                        }
                        selectHeaderTagCityAdapter.notifyDataSetChanged()
                    } else {
                        // Drops every bean in the batch that equals one in the strip.
                        selectHeaderTagCityAdapter.data.removeAll(chooseCityBean)
                        selectHeaderTagCityAdapter.notifyDataSetChanged()
                        updateSelectView()
                    }
                    updateTopLabelDisplay()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The strip is visible only while it holds at least one tag.
     */
    private fun updateSelectView() {
        if (selectHeaderTagCityAdapter.data.size > 0)
            requireView().findViewById<RecyclerView>(R.id.rv_selectCity).visibility = View.VISIBLE
        else
            requireView().findViewById<RecyclerView>(R.id.rv_selectCity).visibility = View.GONE
    }

    private fun updateTopLabelDisplay() {
        // For example, three selected cities give "完成(3)", and none gives plain "完成".
        if (labelList.size > 0)
            requireView().findViewById<TextView>(R.id.tv_top_right).text = "完成${"(" + labelList.size + ")"}"
        else
            requireView().findViewById<TextView>(R.id.tv_top_right).text = "完成"
    }

    private fun registResponseObserver() {
        // Each city-list response replaces the cityAdapter content together with
        // viewModel.datalist. Null responses are ignored.
        viewModel.getAllCitiesV2Response.observe(this, Observer {
            if (null != it) {
                cityAdapter.setNewInstance(it, viewModel.datalist)
            }
        })
        // A non-empty preselection from the view model replaces labelList and is pushed to both
        // adapters. A null or empty one only hides the strip and leaves labelList as it is.
        viewModel.selectListResponse.observe(this,{
            if(null !=it && it.size >0){
                labelList.clear()
                labelList.addAll(it)
                requireView().findViewById<RecyclerView>(R.id.rv_selectCity).visibility = View.VISIBLE
                selectHeaderTagCityAdapter.setNewInstance(labelList)
                cityAdapter.setSelectList(labelList)
                selectHeaderTagCityAdapter.notifyDataSetChanged()
                updateTopLabelDisplay()
            }else{
                requireView().findViewById<RecyclerView>(R.id.rv_selectCity).visibility = View.GONE
            }
        })
        // Error messages from the city request are shown as a toast.
        viewModel.errorGetAllCitiesResponse.observe(this, Observer {
            MToastUtils.show(it)
        })
    }

    private fun getAllCitiesRequest(name: String) {
        viewModel.getAllCitiesV2(name, null)
    }

    /**
     * Only the query text differs between the branches. An empty trimmed query is sent the same
     * way as the cleared-box path, with a null selection.
     */
    private fun getSearchResult(content: String) {
        if (content.length > 0) {
            getAllCitiesRequest(content)
        } else {
            getAllCitiesRequest("")
        }
    }

    private fun initSomeData() {
        // Sets the label count for the incoming selection before the first request. That request
        // passes labelList as the current selection, while later requests pass null.
        updateTopLabelDisplay()
        viewModel.getAllCitiesV2("", labelList)
    }


    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // The clicked view is matched against the looked-up instances. The
        // NBSActionInstrumentation calls bracket the handling.
        if (v == requireView().findViewById<ImageView>(R.id.iv_top_back)) {
            // The back arrow leaves without saving or setting a result.
            popBackStack()
        } else if (v == requireView().findViewById<TextView>(R.id.tv_top_right)) {
            goBack()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    private fun goBack() {
        // Registration flow: the selection replaces chooseCityList in the locally stored step-one
        // data.
        if (isRegister) {
            val step1Bean = RegisterStepData.getLocalStep1()
            step1Bean.chooseCityList = labelList
            RegisterStepData.saveStep1(step1Bean)
        } else {
            val intents = Intent()
            val bundle = Bundle()
            // Keys are written only for a non-empty selection, so an empty choice returns
            // RESULT_OK with an empty bundle. The group selection comes from
            // cityAdapter.groupSelect.
            if (null != labelList && labelList.size > 0) {
                bundle.putSerializable("slectCityList", labelList)
                bundle.putSerializable("slectCityGroupList", cityAdapter.groupSelect)
            }
            intents.putExtras(bundle)
            setFragmentResult(RESULT_OK, intents)
        }
        // Both paths close the fragment after storing or sending the selection.
        popBackStack()
    }

}
