/*
 * Lists the user's service-fee orders and, when one is tapped, gets the device location and
 * requests a payment QR code for that order, then watches the order until it settles. onCreate
 * fetches the terminal IP, wires the pull-to-refresh list, loads the orders and creates the
 * location helper. A tap stores selectedFee and checks location permission; a successful fix with
 * a province calls requestFeeQrCode, which sends IP, coordinates and amount and, on response code
 * "00", shows a dialog with the QR bitmap. While the dialog is open, pollHandler asks for the
 * order status every five seconds, at most 12 times, and dismissing the dialog reloads the list.
 */
package com.quadalio.payment.ui.activity.home

import android.annotation.TargetApi
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.QrCodeSwept
import com.quadalio.payment.common.bean.Servicefee
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.util.AmountFormatter
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.TaskUtils
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.LocationHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.scan.QrCodeEncoder
import com.quadalio.payment.ui.adapter.ServicefeeAdapter
import com.quadalio.payment.ui.adapter.ServicefeeAdapter.OnItemClickListener
import com.quadalio.payment.ui.view.dialog.PayQrDialog
import com.amap.api.location.AMapLocation
import com.code.Aggpay.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_servicefee.*

class ServiceFeeActivity : BaseActivity(), OnRefreshLoadMoreListener, OnItemClickListener {

    // Set by onItemClick; requestFeeQrCode, showQrCodeDialog and pollOrderStatus all read it, so
    // none of them may run before a row has been tapped.
    private lateinit var selectedFee: Servicefee
    private val permissionHelperLazy by lazy { PermissionHelper(this) }
    private lateinit var locationHelper: LocationHelper
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var province: String = ""
    private var address: String = ""
    // The last list received from the server; onItemClick indexes it by adapter position, and the
    // two line up because refreshData clears the adapter before this list is added.
    private var servicefees: List<Servicefee> = arrayListOf()
    private val adapterLazy by lazy { ServicefeeAdapter(this) }
    private var termIp: String? = null
    // Drives status polling: message 0 is posted by showQrCodeDialog and posted again by
    // pollOrderStatus after each non-final status.
    val pollHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // 轮询订单状态，最多12次
                    pollCount += 1
                    // Timeline: the first message arrives 5 s after the dialog opens (count 1,
                    // first poll), and each non-final answer posts the next message 5 s later. The
                    // 13th message finds a count of 13 and closes the dialog instead of polling,
                    // so at most 12 status requests are sent, about a minute plus network time.
                    if (pollCount <= 12) {
                        pollOrderStatus()
                    } else {
                        qrDialog!!.close()
                    }
                }
            }
        }
    }
    private var pollCount: Int = 0
    private var qrDialog: PayQrDialog? = null
    private fun refreshData() {
        getAdapter().clearItems()
        // Re-enables load-more, which onLoadMore turns off.
        smartRefresh.setNoMoreData(false)
        loadServiceFees()
    }

    /**
     * 获取权限管理器
     */
    private fun getPermissionHelper(): PermissionHelper {
        return permissionHelperLazy
    }


    /**
     * 获取适配器
     */
    private fun getAdapter(): ServicefeeAdapter {
        return adapterLazy
    }

    private fun startLocation() {
        // Only creates the helper; locating starts later, in checkLocationPermission, once
        // permission is granted.
        locationHelper = LocationHelper { aMapLocation -> this.onLocationResult(aMapLocation) }
    }


    private fun onLocationResult(location: AMapLocation) {
        when (location.errorCode) {
            // 定位成功
            0 -> {

                province = location.province
                address = location.address

                latitude = location.latitude
                longitude = location.longitude
                // The QR request is sent only when the fix includes a province; otherwise nothing
                // happens and no message is shown.
                if (!StringUtils.isEmpty(province)) {
                    requestFeeQrCode()
                }

            }
            // Code 12 gets a toast asking the user to turn on GPS; any other code shows the SDK's
            // locationDetail text.
            12 -> {
                showToast("地址获取失败，请打开GPS后重试！")
            }
            else -> {
                showToast("地址获取失败，" + location.locationDetail + "！")
            }
        }
    }

    private fun initRecycler() {
        RecyclerViewHelper.setVerticalLayout(recyclerView)
        RecyclerViewHelper.addDividerWithSpace(recyclerView, 10, R.color.transparent)

        RecyclerViewHelper.setMaterialHeader(smartRefresh)
        smartRefresh.setOnRefreshLoadMoreListener(this)

        getAdapter().setOnItemClickListener(this)
        recyclerView.adapter = getAdapter()
    }

    private fun loadServiceFees() {
        addDisposable(NetWorks.getServiceOrderList(HashMap<String, Any>(), object : CommDataObserver<Servicefee>(this, false, true) {
            override fun onSuccess(cardPackList: List<Servicefee>) {
                servicefees = cardPackList
                // An empty answer shows the empty view; otherwise the items are appended to the
                // adapter, which refreshData has already emptied.
                if (servicefees.size == 0) {
                    frameEmptyLaout.showEmpty()
                } else {
                    frameEmptyLaout.showContent()
                    getAdapter().addItems(servicefees)
                }
            }

            override fun onComplete() {
                super.onComplete()
                hideLoadMoreView()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // On error, the error view replaces the list only if nothing is shown; rows
                // already on screen stay visible.
                if (getAdapter().getItems().size <= 0) {
                    frameEmptyLaout.showError()
                }
                hideLoadMoreView()
            }
        }))
    }

    private fun setTermIp(o: Any?) {
        // A null or non-String result leaves termIp null, which makes requestFeeQrCode fetch the
        // IP again.
        termIp = o as? String
    }

    // Preconditions: selectedFee is set by onItemClick, and termIp is set by the fetchIp callback
    // from onCreate. If no IP has arrived yet, the IP is fetched again and no request is sent.
    private fun requestFeeQrCode() {
        val ip = termIp
        // Without an IP the request is not sent; a new fetch starts, and the user must tap the
        // order again once it arrives.
        if (ip == null) {
            TaskUtils.fetchIp(0) { o -> setTermIp(o) }
            showToast("IP获取失败，请稍后重试！")
            return
        }
        val params: MutableMap<String, Any> = HashMap()

        val traceNo = StringUtils.getRandom6()
        // 唯一标识
        params["traceNo"] = traceNo
        params["serviceOrderNo"] = selectedFee.serviceOrderNo!!
        // 批次号
        params["batchNo"] = "000001"
        // 交易标识
        params["transCode"] = "0AY200"
        // 交易金额
        params["amount"] = AmountFormatter.changeY2F(selectedFee.serviceAmt!!)
        // 终端IP地址
        params["termIp"] = ip
        // 终端定位地址
        val termStation = StringBuffer().append(latitude).append(",").append(longitude).append(",").append(address).toString()
        params["termStation"] = termStation
        addDisposable(NetWorks.feeQrCodMainScan(params, object : CommDataObserver<QrCodeSwept>(this) {
            override fun onSuccess(qrCodeSwept: QrCodeSwept) {
                // Only response code "00" opens the QR dialog; any other code shows respDesc as a
                // toast.
                if (qrCodeSwept.respCode == "00") {
                    showQrCodeDialog(qrCodeSwept)
                } else {
                    showToast(qrCodeSwept.respDesc)
                }
            }
        }))
    }

    private fun pollOrderStatus() {
        val params: MutableMap<String, Any> = HashMap()
        params["serviceOrder"] = selectedFee.serviceOrderNo!!
        addDisposable(NetWorks.getServiceOrderDetail(params, object : CommDataObserver<Servicefee>(this, false) {
            override fun onSuccess(servicefee: Servicefee) {
                // Statuses "2" and "4" end polling by closing the dialog; any other status
                // schedules the next check in 5 s. Polling continues only from onSuccess, so a
                // failed status request posts no further message.
                if (servicefee.orderStatus == "2" || servicefee.orderStatus == "4") {
                    qrDialog!!.close()
                } else {
                    pollHandler.sendEmptyMessageDelayed(0, 5000)
                }
            }
        }))
    }

    private fun showQrCodeDialog(swept: QrCodeSwept?) {
        // Pixel size of the square QR bitmap, taken from the dp_180 dimension so that it scales
        // with screen density.
        val dimension = resources.getDimension(R.dimen.dp_180)
        showLoading()
        swept?.also {
            val urlStr = it.orderUrl
            val scan = BitmapFactory.decodeResource(resources, R.mipmap.icon_pay_union)
            val qrCodeBitmap = QrCodeEncoder.encodeQrCode(urlStr, dimension.toInt(), dimension.toInt(), scan)
            // Removing pending messages first keeps a single polling chain if a new QR dialog
            // opens while an old one is still being polled; the count is then reset for the new
            // chain.
            pollHandler.removeMessages(0)
            pollHandler.sendEmptyMessageDelayed(0, 5000)
            pollCount = 0

            val prompt = StringUtils.formatAmount(selectedFee.serviceAmt)
            qrDialog = PayQrDialog(this@ServiceFeeActivity, prompt, qrCodeBitmap)
            // Dismissing the dialog reloads the order list so that status changes show up.
            qrDialog!!.setOndismissListener { dialog -> onQrDialogDismiss(dialog) }
            qrDialog!!.showDialog()

        }
        hideLoading()
    }

    private fun onQrDialogDismiss(dialog: DialogInterface?) {
        refreshData()
    }


    /**
     * 再次请求权限
     */
    private fun requestPermissionAgain() {
        // Request code 201 comes back through onRequestPermissionsResult.
        requestPermissions(getPermissionHelper().locationPermissions, 201)
    }

    /**
     * 隐藏加载
     */
    private fun hideLoadMoreView() {
        smartRefresh.finishRefresh(false)
        smartRefresh.finishLoadMore(false)
    }


    override fun onItemClick(position: Int) {
        selectedFee = servicefees[position]
        checkLocationPermission()
    }

    // The list has no paging, so a load-more gesture is finished at once and marked as having no
    // more data.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        smartRefresh.finishLoadMore()
        smartRefresh.setNoMoreData(true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshData()
    }

    fun checkLocationPermission(){
        // If any location permission is denied, API 23 and above shows an explanation dialog whose
        // agree button asks again, and below API 23 nothing happens. Otherwise the helper created
        // in onCreate starts locating.
        if (getPermissionHelper().hasDeniedPermission(*getPermissionHelper().locationPermissions)) {

            if (Build.VERSION.SDK_INT >= 23) {
                DialogHelper.showDoubleButtonDialog(this
                        , "提示"
                        , "允许本应用访问您的具体位置用于参数拼接"
                        , "拒绝"
                        , "同意"
                        , { requestPermissionAgain() }
                )
            }
        } else {
            // 开启定位
            if (this::locationHelper.isInitialized) {
                locationHelper.start()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_servicefee)
        TaskUtils.fetchIp(0) { o -> setTermIp(o) }//获取ip

        initRecycler()
        refreshData()
        startLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending poll so the handler doesn't query status after the activity is gone.
        pollHandler.removeMessages(0)
        // 停止定位
        if (this::locationHelper.isInitialized) {
            locationHelper.stop()
        }
    }

    @TargetApi(23)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only result 2 from the helper triggers another permission check, which either starts
        // locating or shows the dialog again; other results are ignored.
        when (getPermissionHelper().onPermissionResult(this, requestCode, permissions, grantResults)) {
            2 -> checkLocationPermission()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
