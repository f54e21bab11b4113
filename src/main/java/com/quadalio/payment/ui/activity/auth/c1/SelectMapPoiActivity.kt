/*
 * Lets the user pick a place on an AMap map inside the city given by the "city" intent extra, and
 * returns it to the caller. onCreate sets up the list, the map with an opaque mask over the globe,
 * and location. A location fix leads to a district search, whose result places the centre marker,
 * zooms in, starts a POI search and cuts the city boundary out of the mask. Whenever the camera
 * stops, its centre becomes lastLocation and POIs are searched again, paged through onLoadMore.
 * Tapping a list item, or an OK result from InputtipsActivity, finishes with RESULT_OK.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.code.Aggpay.R
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.LocationHelper
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.util.BackgroundExecutor
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.ui.view.TopView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.Projection
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BaseHoleOptions
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Poi
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonHoleOptions
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.district.DistrictItem
import com.amap.api.services.district.DistrictResult
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class SelectMapPoiActivity : BaseActivity(), OnLoadMoreListener {

    private var aMap: AMap? = null
    private var userTouching: Boolean = false
    /**
     * Created in showDistrictBounds and snapped to the camera target by markerCallback after each
     * animated move.
     */
    var centerMarker: Marker? = null
        private set
    private var projection: Projection? = null
    /**
     * Centre of the 5000 m POI search bound, taken from the GPS fix, the district centre or the
     * camera target after the map stops.
     */
    var lastLocation: LatLonPoint? = null
    /**
     * Covers latitudes ±89 and longitudes ±179 with opaque light grey at zIndex 10;
     * drawDistrictHoles cuts the city outline out of it so only the city shows.
     */
    private var maskPolygon: Polygon? = null
    /**
     * The query of the latest searchPois call; responses for any other query are dropped, and
     * onLoadMore changes its page number in place.
     */
    var poiQuery: PoiSearchV2.Query? = null
        private set
    private var poiSearch: PoiSearchV2? = null
    /**
     * Last accepted search response; its count limits how far onLoadMore pages.
     */
    var poiResult: PoiResultV2? = null
    val adapter by lazy { createAdapter() }
    private val permissionHelper by lazy { PermissionHelper(this) }
    /**
     * Used as district keyword, POI search city, the value compared with the located city, and the
     * extra passed to InputtipsActivity.
     */
    val cityName by lazy { intent.getStringExtra("city") }
    /**
     * 1-based page of the current query; searchPois resets it to 1 and onLoadMore increments it.
     */
    var pageNum = 1
        private set

    private val markerCallback = MarkerAnimCallback()

    /**
     * Whether the camera animation finishes or is cancelled, moves the centre marker to the
     * geographic target that moveCameraTo set.
     */
    inner class MarkerAnimCallback : AMap.CancelableCallback {
        private var target: LatLng? = null

        fun setTarget(latLng: LatLng?) {
            target = latLng
        }

        override fun onCancel() {
            if (centerMarker != null && target != null) {
                centerMarker?.position = target
            }
        }

        override fun onFinish() {
            if (centerMarker != null && target != null) {
                centerMarker?.position = target
            }
        }

    }


    /**
     * Each row shows the POI title and its snippet; onPoiItemClick reads the clicked item back by
     * position.
     */
    fun createAdapter(): BaseRecyclerViewAdapter<PoiItemV2, *> {
        return object : BaseRecyclerViewAdapter<PoiItemV2, BaseRecyclerViewAdapter.ViewHolder>(
            this
        ) {
            override fun getLayoutId(): Int {
                return com.code.Aggpay.R.layout.item_poi
            }

            override fun bindItem(holder: BaseRecyclerViewAdapter.ViewHolder, s: PoiItemV2, i: Int) {
                holder.rootView.findViewById<TextView>(com.code.Aggpay.R.id.content).text = s.title
                holder.rootView.findViewById<TextView>(com.code.Aggpay.R.id.address).text = s.snippet
            }

        }
    }

    private var locationHelper: LocationHelper? = null


    /**
     * On success, the GPS position becomes the map centre only when its city equals cityName;
     * otherwise searchDistrict(false) centres on the district instead.
     */
    private fun onLocationResult(location: AMapLocation) {
        when (location.errorCode) {
            AMapLocation.LOCATION_SUCCESS -> {

                LogUtils.log("城市--${location.city}上个也买你的${cityName}")
                if (location.city == cityName) {
                    lastLocation =
                        LatLonPoint(location.latitude, location.longitude)
                    searchDistrict(true)
                } else {
                    searchDistrict(false)
                }

            }

            // Error code 12 shows a fixed GPS message; any other failure shows locationDetail, and
            // no district search is started.
            12 -> {
                showToast("地址获取失败，请打开GPS后重试！")
            }
            else -> {
                showToast("地址获取失败，" + location.locationDetail + "！")
            }
        }
    }

    private fun initMap() {

        // Runs only once per activity, so the mask polygon and listeners are not added twice.
        if (aMap == null) {
            aMap = findViewById<TextureMapView>(R.id.textureMapView).map
            val list = ArrayList<LatLng>()
            list.add(LatLng(89.0, -179.0))
            list.add(LatLng(89.0, 179.0))
            list.add(LatLng(-89.0, 179.0))
            list.add(LatLng(-89.0, -179.0))

            maskPolygon = aMap?.addPolygon(PolygonOptions().addAll(list)
                .strokeColor(Color.BLUE)
                .strokeWidth(5f)
                .fillColor(Color.argb(255,245,245,245))
                .zIndex(10f))
            val map = aMap
            if (map != null) {
                map.uiSettings.isZoomControlsEnabled = false
                map.uiSettings.isScaleControlsEnabled = false
                map.uiSettings.isMyLocationButtonEnabled = false
                map.uiSettings.logoPosition = 2
                // Zoom is limited to 8 through 19; showDistrictBounds opens at 18.
                map.minZoomLevel = 8f
                map.maxZoomLevel = 19f

                map.setOnMapTouchListener {
                    onMapTouch(it)
                }

                map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                    // When the map stops moving, its centre becomes lastLocation, the marker is
                    // animated to it and the POI list is searched again around it.
                    override fun onCameraChangeFinish(position: CameraPosition) {

                        val centerLng = LatLng(position.target.latitude, position.target.longitude)
                        lastLocation = LatLonPoint(position.target.latitude, position.target.longitude)
                        moveCameraTo(centerLng)
                        searchPois()
                    }

                    override fun onCameraChange(position: CameraPosition?) {

                    }
                })

                map.setOnPOIClickListener {
                    onPoiClick(it)
                }
            }
        }

    }


    private fun onPoiClick(poi: Poi) {

    }

    private fun onMapTouch(it: MotionEvent?) {

        userTouching = false
    }

    private fun initViews() {
        RecyclerViewHelper.setVerticalLayout(findViewById<RecyclerView>(R.id.poiRecyclerView))
        RecyclerViewHelper.setMaterialHeader(findViewById<SmartRefreshLayout>(R.id.smartRefresh))

        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh( false)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.poiRecyclerView).adapter = adapter
        // A tap on a row returns that POI to the caller.
        adapter.setOnItemClickListener { v, p ->
            onPoiItemClick(v, p)
        }

        findViewById<TextView>(R.id.cb_City).text = cityName
        findViewById<TopView>(R.id.top_view).setOkSubmitOnclick {
            onOkSubmit(it)
        }
        // Taps on the search field closer than 800 ms apart are ignored.
        findViewById<TextView>(R.id.etValue).setOnClickListener(DebouncedClickListener(findViewById<TextView>(R.id.etValue), 800L,this))

    }

    /**
     * Returns the POI at position p with RESULT_OK; "district" is always an empty string and
     * longitude and latitude come from the item's latLonPoint.
     */
    private fun onPoiItemClick(v: View, p: Int) {
        var address = Intent()
        address.putExtra("address", adapter.getItem(p).snippet)
        address.putExtra("adName", adapter.getItem(p).adName)
        address.putExtra("district", "")
        address.putExtra("longitude", adapter.getItem(p).latLonPoint.longitude)
        address.putExtra("latitude", adapter.getItem(p).latLonPoint.latitude)
        setResult(Activity.RESULT_OK, address)
        finish()
    }


    /**
     * b is passed on as showDistrictBounds' z: true keeps lastLocation (the GPS fix) as centre,
     * false uses the district centre. Boundaries and one sub-district level are requested
     * asynchronously; an AMapException only prints its stack trace.
     */
    private fun searchDistrict(b: Boolean) {
        try {
            val districtSearch = DistrictSearch(this)
            val query = DistrictSearchQuery()
            query.keywords = cityName
            query.setShowBoundary(true)
            query.setSubDistrict(1)
            districtSearch.setQuery(query)
            districtSearch.setOnDistrictSearchListener(object :
                DistrictSearch.OnDistrictSearchListener {
                override fun onDistrictSearched(result: DistrictResult?) {
                    // A response with no district list is ignored without any message.
                    if (result?.district == null) {
                        return
                    }
                    showDistrictBounds(result, b)
                }
            })
            districtSearch.searchDistrictAsyn()
        } catch (e: AMapException) {
            e.printStackTrace()
        }
    }

    /**
     * Turns each boundary string into one hole of maskPolygon, keeping only every p-th point: p is
     * 50, or 20 when a ring has fewer than 400 points. For 1000 points k = 49, 99 … 999 are kept,
     * giving 20 points; for 300 points, 15. Each point is "lng,lat", so index 1 is latitude. A
     * ring with fewer than p points yields an empty hole.
     */
    private fun drawDistrictHoles(item: DistrictItem) {
        val ss = item.districtBoundary()
        if (ss == null || ss.isEmpty()) {
            return
        }
        val list: MutableList<BaseHoleOptions> = ArrayList()
        for (i in ss.indices) {
            val polygonHoleOptions = PolygonHoleOptions()
            val sspl = ss[i].split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var latlng: LatLng? = null
            val sl = mutableListOf<LatLng>()
            var p = 50
            if (sspl.size < 400) {
                p = 20
            }
            var fisrst = true
            for (k in sspl.indices) {
                // keep only every p-th boundary point
                if ((k + 1) % p != 0) {
                    continue
                }
                val sspll = sspl[k].split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val point = LatLng(sspll[1].toDouble(), sspll[0].toDouble())
                if (fisrst) {
                    fisrst = false
                    latlng = point
                }
                sl.add(point)
            }
            // Repeats the first kept point at the end to close the ring.
            latlng?.let { sl.add(it) }
            polygonHoleOptions.addAll(sl)
            list.add(polygonHoleOptions)
        }
        // Existing holes are replaced only when at least one boundary was read.
        if (list.size > 0) {
            maskPolygon?.setHoleOptions(list)
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun requestLocationPermission() {
        // If any location permission is denied, a dialog is shown whose callback requests them;
        // otherwise locating starts at once.
        if (permissionHelper.hasDeniedPermission(*permissionHelper.locationPermissions)) {
            DialogHelper.showDoubleButtonDialog(
                this, "提示", "允许本应用访问您的具体位置用于显示",
                "拒绝", "同意"
            ) {
                requestPermissionsNow()
            }
        } else locationHelper?.startLocation()
    }

    private fun requestPermissionsNow() {
        // Request code 201; the answer is handled by onRequestPermissionsResult via
        // permissionHelper.
        requestPermissions(
            permissionHelper.locationPermissions,
            201
        )
    }

    /**
     * Before animating, the existing marker is placed by its current screen pixels so it stays put
     * on screen while the map moves; markerCallback then sets it back to the geographic target lng
     * after the 1000 ms animation.
     */
    private fun moveCameraTo(lng: LatLng) {
        if (projection == null) {
            projection = aMap?.projection
        }
        if (centerMarker != null && projection != null) {
            var pos: LatLng = centerMarker!!.position
            val screenPosition: Point = aMap!!.projection.toScreenLocation(pos)
            centerMarker!!.setPositionByPixels(screenPosition.x, screenPosition.y)
        }
        markerCallback.setTarget(lng)

        aMap?.animateCamera(CameraUpdateFactory.changeLatLng(lng), 1000, markerCallback)
    }

    /**
     * Starts a fresh search from page 1 using the search field text as keyword, any type and
     * cityName, 10 items per page, within 5000 m of lastLocation. The query and search are kept so
     * onLoadMore can fetch later pages.
     */
    fun searchPois() {
        pageNum = 1
        val query = PoiSearchV2.Query(findViewById<TextView>(R.id.etValue).text.toString(), "", cityName)
        query.setPageSize(10)// 设置每页最多返回多少条poiitem
        query.setPageNum(pageNum)// 设置查第一页

        poiQuery = query
        val search = PoiSearchV2(this, query)

        search.setBound(PoiSearchV2.SearchBound(lastLocation, 5000, true))
        search.setOnPoiSearchListener(object : PoiSearchV2.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResultV2?, code: Int) {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                if (code == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.query != null) {
                        // Guards against stale replies: only a result for the current poiQuery is
                        // applied, so an older search finishing late cannot overwrite the list.
                        if (result.query == poiQuery) {
                            poiResult = result
                            val poiItems = result.pois
                            LogUtils.debug("搜索到的poi总页数---" + result.count + "===" + "当前返回的列表长度===" + poiItems.size + "=="+ "当前查询的页数===" + pageNum)
                            if (poiItems != null && poiItems.size > 0) {
                                // Page 1 replaces the list; later pages are appended.
                                if (pageNum == 1) {
                                    adapter.setItems(poiItems)
                                } else {
                                    adapter.addItems(poiItems)
                                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                                }
                            } else {
                                // A successful reply with no items shows the no-result toast and
                                // leaves the list as it was.
                                showToastRes(com.code.Aggpay.R.string.no_result)
                            }

                        }
                    }
                } else {
                    showToastRes(com.code.Aggpay.R.string.no_result)
                }
            }

            override fun onPoiItemSearched(item: PoiItemV2?, code: Int) {

            }

        })
        search.searchPOIAsyn()
        poiSearch = search
    }

    private fun onOkSubmit(it: View?) {

    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_selectmap)
        findViewById<TextureMapView>(R.id.textureMapView).onCreate(savedInstanceState)
        initViews()
        initMap()
        initLocation()
    }

    /**
     * Loads the next page only while count − 1 exceeds pageNum. With count 5, pageNum 3 fetches
     * page 4, then 4 > 4 fails and the no-result toast is shown. Without a prior search, loading
     * just stops.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (poiQuery == null || poiSearch == null || poiResult == null) {
            refreshLayout.finishLoadMore()
            return
        }
        val toalPage = poiResult!!.count - 1
        val currentPage = pageNum
        if (toalPage > currentPage) {
            pageNum++
            poiQuery?.setPageNum(pageNum)
            poiSearch?.searchPOIAsyn()
        } else {
            refreshLayout.finishLoadMore()
            showToastRes(com.code.Aggpay.R.string.no_result)
        }
    }

    /**
     * Applied only when the response carries an AMapException whose code is success; any other
     * code shows its message. A new centre marker is added on each call.
     */
    protected fun showDistrictBounds(districtResult: DistrictResult, z: Boolean) {
        LogUtils.debug("行政区划回调----showDistrictBounds")
        if (districtResult.district == null) {
            return
        }
        if (districtResult.aMapException != null &&
            districtResult.aMapException.errorCode == AMapException.CODE_AMAP_SUCCESS
        ) {
            val item = districtResult.district[0] ?: return
            val center = item.center
            var lng: LatLng? = null

            if (center != null) {
                // z true trusts the GPS fix stored in lastLocation before searchDistrict(true);
                // otherwise the district centre becomes lastLocation.
                lng = if (z) {
                    LatLng(
                        lastLocation!!.latitude,
                        lastLocation!!.longitude
                    )
                } else {
                    lastLocation = LatLonPoint(center.latitude, center.longitude)
                    LatLng(center.latitude, center.longitude)
                }
                centerMarker = aMap?.addMarker(
                    MarkerOptions()
                        .position(lng)
                        .anchor(0.5f, 0.5f)
                )
                aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(lng, 18f))
                searchPois()
            }
            // Boundary parsing runs on the background executor, and holes are drawn even when the
            // district has no centre.
            BackgroundExecutor.getInstance().execute {
                drawDistrictHoles(item)
            }
        } else if (districtResult.aMapException != null) {
            showToast(districtResult.aMapException.errorMessage)
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        when (permissionHelper.onPermissionResult(
            this,
            requestCode,
            permissions,
            grantResults
        )) {
            // When permissionHelper returns 2, the permission check and dialog run again.
            2 -> {
                requestLocationPermission()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onResume() {
        super.onResume()
        // The TextureMapView needs each lifecycle call forwarded, here and in onPause,
        // onSaveInstanceState and onDestroy.
        findViewById<TextureMapView>(R.id.textureMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<TextureMapView>(R.id.textureMapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<TextureMapView>(R.id.textureMapView).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        locationHelper?.stopLocation()
        findViewById<TextureMapView>(R.id.textureMapView).onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK reply, whatever its request code, is passed on unchanged as this
        // activity's result.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data)
            finish()
        }
    }



    /**
     * The helper is created before the permission check so requestLocationPermission can call
     * startLocation on a non-null locationHelper.
     */
    private fun initLocation() {
        locationHelper = LocationHelper {
            onLocationResult(it)
        }
        requestLocationPermission()
    }
}
