/*
 * Process-wide singleton that stores fee parameter entries in one shared mutable list, which is
 * not synchronized. add and both remove overloads match entries by channelCode, while exist and
 * getFromType match by templateNo. Contents persist across callers until clear empties the list.
 */
package com.quadalio.payment.common.bean

object PolicyNewlyContainer {

    private val listAuth = mutableListOf<PolicyFeeParamsBean>()


    fun add(item: PolicyFeeParamsBean) {

        // Drops every existing entry with the same channelCode before appending, so re-adding a
        // channel replaces it and moves it to the end of the list.
        var iterator = listAuth.iterator()
        while (iterator.hasNext()) {
            val t = iterator.next()
            if (item.channelCode == t.channelCode) {
                iterator.remove()
            }
        }
        listAuth.add(item)
    }


    fun clear() {
        this.listAuth.clear()
    }
    /**
     * Checks templateNo, not channelCode, so it can disagree with how add deduplicates.
     */
    fun  exist(s:String):Boolean{

        listAuth.forEach {

            if (s == it.templateNo){

                return true
            }
        }
        return false
    }


    /**
     * Returns the first entry whose templateNo equals type, in insertion order, or null if none
     * matches.
     */
    fun getFromType(type: String): PolicyFeeParamsBean? {

        listAuth.forEach { it ->

            if (type == it.templateNo){

                return it
            }
        }
        return null

    }

    /**
     * Returns the backing list itself, so callers see later changes; it is never actually null.
     */
    fun getList(): List<PolicyFeeParamsBean>? = this.listAuth

    /**
     * Drops every entry whose channelCode equals any of types; passing no types removes nothing.
     */
    fun remove(vararg types: String) {

        var iterator = listAuth.iterator()
        while (iterator.hasNext()) {

            val t = iterator.next()

            for (it in types) {
                if (it == t.channelCode) {

                    iterator.remove()
                }
            }
        }
    }

    /**
     * Uses the same channelCode removal as the first step of add, without appending anything.
     */
    fun remove(item: PolicyFeeParamsBean) {

        var iterator = listAuth.iterator()
        while (iterator.hasNext()) {
            val t = iterator.next()
            if (item.channelCode == t.channelCode) {
                iterator.remove()
            }
        }
    }

}
