/*
 * Screen for searching locations within a region passed in by the caller and returning the chosen
 * one. onCreate reads province, city and county codes and names from the intent extras, initViews
 * wires the list and the search key, and searchLocations queries the server page by page, with
 * onLoadMore advancing pageNo. Tapping a result puts its address, county name, coordinates and an
 * empty district into the result intent and finishes with RESULT_OK. An OK result from a screen
 * this one started is forwarded unchanged.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AreaPoi
import com.quadalio.payment.common.bean.LocationList
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.common.recycler.setMaterialHeader
import com.quadalio.payment.common.recycler.setVerticalLayout
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.code.Aggpay.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.activity_select_areapoi.*

class SelectAreaPoiActivity : BaseActivity(), OnLoadMoreListener {

    // Built lazily, so the adapter is created when initViews first touches it, after
    // setContentView.
    val adapter by lazy { createAdapter() }

    // Region fields default to empty strings and are sent as they are in each search request.
    var provinceCode: String = ""
    var provinceName: String = ""
    var cityName: String = ""
    var cityCode: String = ""
    var countyCode: String = ""
    var countyName: String = ""

    // Page of results to request: reset to 1 on a new search, raised by load-more and stepped back
    // if a later page fails.
    private var pageNo = 1

    fun createAdapter() = object : BaseRecyclerViewAdapter<AreaPoi, BaseRecyclerViewAdapter.ViewHolder>(this) {
        override fun getLayoutId() = R.layout.item_poi

        override fun bindItem(holder: ViewHolder, item: AreaPoi, position: Int) {
            val name = holder.rootView.findViewById<TextView>(R.id.content)
            name.text = item.locationName

            val brief = holder.rootView.findViewById<TextView>(R.id.address)
            brief.text = item.address
        }

    }

    private fun initViews() {
        recyclerView.setVerticalLayout()
        smartRefresh.setMaterialHeader()
        // Pull-to-refresh is off, so only load-more paging is used.
        smartRefresh.setEnableRefresh(false)
        // This activity is the OnLoadMoreListener; its onLoadMore callback requests the next page.
        smartRefresh.setOnLoadMoreListener(this)

        frameEmptyLaout.showEmpty()
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { view, position ->
            val intent = Intent()
            intent.putExtra("address", adapter.getItem(position).address)
            intent.putExtra("adName", adapter.getItem(position).countyName)
            intent.putExtra("district", "")
            intent.putExtra("longitude", adapter.getItem(position).longitude)
            intent.putExtra("latitude", adapter.getItem(position).latitude)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        cb_City.text = cityName
        etValue.setOnEditorActionListener { v, keyCode, event ->
            if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                // Blank input shows a hint toast and sends no request.
                if (!etValue.text.toString().isBlank()) {
                    pageNo = 1
                    searchLocations()
                } else {
                    showToast("请输入小区/写字楼/学校等关键字")
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling of it
            // still runs.
            false
        }
    }

    fun searchLocations() {
        val param = HashMap<String, Any>()
        param["keyWord"] = etValue.text.toString()
        param["provinceCode"] = provinceCode
        param["provinceName"] = provinceName
        param["cityCode"] = cityCode
        param["cityName"] = cityName
        param["countyCode"] = countyCode
        param["countyName"] = countyName
        // Page size is fixed at 50 for every page.
        param["pageSize"] = "50"
        param["pageNo"] = pageNo.toString()
        sendRequest(NetWorks.queryLocationList(param, object : CommDataObserver<LocationList>(this) {
            override fun onSuccess(t: LocationList) {
                      // The first page replaces the list, showing the empty state and a no-result
                      // toast when it is empty; later pages append, and toast when nothing more
                      // came back.
                      if(pageNo == 1){
                          if(t.locationDetailList.size > 0){
                              frameEmptyLaout.showContent()
                              adapter.setItems(t.locationDetailList)
                          } else {
                              frameEmptyLaout.showEmpty()
                              adapter.setItems(t.locationDetailList)
                              showToastRes(R.string.no_result)
                          }
                      }else {
                          if(t.locationDetailList.size > 0){
                              frameEmptyLaout.showContent()
                              adapter.addItems(t.locationDetailList)
                          }else {
                              showToast("暂无更多数据")
                          }
                      }
            }

            override fun onComplete() {
                super.onComplete()
                // Stops the load-more indicator when the request completes, passing false as the
                // success flag.
                smartRefresh.finishLoadMore(false)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // For example, if loading page 3 fails, pageNo drops back to 2 so the next
                // load-more asks for page 3 again.
                if (pageNo > 1) pageNo--
            }

        }))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is raised before the request so searchLocations sends the next page;
        // onError undoes this on failure.
        pageNo ++
        searchLocations()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results are passed through; other result codes leave this screen open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data)
            finish()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_areapoi)
        val extras = intent.extras
        if (extras != null) {
            // Missing extras fall back to empty strings; county values come from the keys
            // countryCode and countryName.
            provinceCode = extras.getString("pCode", "")
            provinceName = extras.getString("pName", "")
            cityCode = extras.getString("cityCode", "")
            cityName = extras.getString("cityName", "")
            countyCode = extras.getString("countryCode", "")
            countyName = extras.getString("countryName", "")
        }
        initViews()
    }
}
