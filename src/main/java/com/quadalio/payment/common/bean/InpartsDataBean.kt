package com.quadalio.payment.common.bean

/**
 * 进件配置的一行: one channel with the materials bound under it. count is how many the channel
 * allows, -1 until a channel is chosen.
 */
class InpartsDataBean {
    var channelCode: String = ""
    var channelName: String = ""
    var count: Int = -1
    var isnew: Boolean = true
    var list: MutableList<InpartsDataMccBean> = mutableListOf()

    /**
     * 一条资料: industry, merchant name, material id and, for an existing bind, its bind id.
     */
    class InpartsDataMccBean {
        var id: String = ""
        var bindid: String = ""
        var mccCode: String = ""
        var mccName: String = ""
        var merchantName: String = ""
        var isnew: Boolean = true
        /**
         * Whether the entry may be deleted: a new one may, a loaded bind may not.
         */
        var delete: Boolean = true
        val isDelete: Boolean
            get() = delete
    }
}
