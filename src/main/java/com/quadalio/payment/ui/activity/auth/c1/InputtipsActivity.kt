/*
 * Lets the user pick a place from address suggestions within a given city and returns that place
 * to the calling activity. The caller supplies a city and, optionally, coordinates in the intent.
 * onCreate wires the list and registers the activity as a text watcher on the input field. Each
 * text change sends an asynchronous query to the AMap Inputtips service, and only the newest
 * query's answer reaches onGetInputtips, which drops suggestions without coordinates and fills the
 * list. Tapping a row puts its address, district and coordinates into the result intent and
 * finishes the activity.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter.ViewHolder
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_inputtips.*

class InputtipsActivity : BaseActivity(), TextWatcher, Inputtips.InputtipsListener {

    /**
     * 坐标地址
     */
    private var location: LatLonPoint? = null

    private var city: String = ""

    /**
     * 经纬度
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    // Counts the suggestion queries that have been issued; each callback compares its own number
    // with this value so that answers to superseded queries are discarded.
    private var tipsRequestSeq = 0
    private val adapterLazy by lazy { createAdapter() }

    // Reads the tapped Tip from the adapter; its point is non-null because onGetInputtips removes
    // tips without one before the list reaches the adapter.
    private fun onAdapterItemClick(view: View, position: Int) {
        val intent = Intent()
        intent.putExtra("address", getAdapter().getItem(position).address)
        intent.putExtra("district", getAdapter().getItem(position).district)
        intent.putExtra("adName", "")
        intent.putExtra("latitude", getAdapter().getItem(position).point.latitude)
        intent.putExtra("longitude", getAdapter().getItem(position).point.longitude)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun createAdapter() = object : BaseRecyclerViewAdapter<Tip, ViewHolder>(this) {

        override fun bindItem(holder: ViewHolder, s: Tip, i: Int) {
            holder.rootView.findViewById<TextView>(R.id.content).text = s.name
            holder.rootView.findViewById<TextView>(R.id.address).text = s.address
        }

        override fun getLayoutId(): Int {
            return R.layout.item_poi
        }
    }

    fun getAdapter(): BaseRecyclerViewAdapter<Tip, ViewHolder> = adapterLazy

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_inputtips)
        // The launching intent must carry "city"; without it the !! throws and the screen fails to
        // open.
        city = intent.getStringExtra("city")!!
        cb_City.text = city
        latitude = intent.getDoubleExtra("latitude", 0.0)
        longitude = intent.getDoubleExtra("longitude", 0.0)
        // Coordinates bias the query only when both are positive, so the 0.0 defaults used when
        // the extras are absent leave the search unbiased; e.g. 31.2 and 121.5 become a
        // LatLonPoint.
        if (latitude > 0.0 && longitude > 0.0) {
            location = LatLonPoint(latitude, longitude)
        }

        RecyclerViewHelper.setVerticalLayout(recyclerView)
        RecyclerViewHelper.setMaterialHeader(smartRefresh)
        smartRefresh.setEnableRefresh(false)
        smartRefresh.setEnableLoadMore(false)
        recyclerView.adapter = getAdapter()
        etValue.addTextChangedListener(this)

        getAdapter().setOnItemClickListener { view, position ->
            onAdapterItemClick(view, position)
        }
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                   after: Int) {
    }


    override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                               count: Int) {
        // Trims leading and trailing characters with codes up to the space character, so spaces,
        // tabs and line breaks around the typed text are not sent.
        val `val` = s.toString().trim { it <= ' ' }
        val query = InputtipsQuery(`val`, city)
        // Results are restricted to the city passed in by the caller.
        query.cityLimit = true
        if(null !=location){
            query.setLocation(location)
        }
        val inputTips = Inputtips(this, query)
        // Example: typing "a" then "b" issues queries 1 and 2; if query 1 answers after query 2
        // was issued, 1 no longer equals the counter and that answer is ignored.
        val seq = ++tipsRequestSeq
        inputTips.setInputtipsListener { tipList, rCode ->
            if (seq == tipsRequestSeq) onGetInputtips(tipList, rCode)
        }
        inputTips.requestInputtipsAsyn()
    }

    /**
     * 监听提示
     *
     * @param tipList 提示列表
     * @param rCode   错误代码
     */
    override fun onGetInputtips(tipList: MutableList<Tip>, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (tipList.isNotEmpty()) {
                frameEmptyLaout.showContent()
                // 去除空经纬度的数据
                val it = tipList.iterator()
                while (it.hasNext()) {
                    val item = it.next()
                    // Removal goes through the iterator so the list can be changed while it is
                    // being walked.
                    if (item.point == null) {
                        it.remove()
                    }
                }
                getAdapter().setItems(tipList)
            } else {
                frameEmptyLaout.showEmpty()
            }
        } else {
            // A failed request keeps the current list on screen and only shows a toast with the
            // SDK code.
            showErrorCode(rCode)
        }
    }

    /** An input-tips search that failed: the code comes from the map SDK (AMapException). */
    private fun showErrorCode(code: Int) {
        showToast("搜索失败（错误码 $code）")
    }
}
