/*
 * Lets the user pick a merchant industry MCC from a three-level hierarchy of big class, small
 * class and leaf entry, and returns the chosen AliWXClassMcc to the caller as the "ClassMcc"
 * serializable extra with RESULT_OK. Without search text, the lists come from the server one level
 * at a time: loadTopLevel, then loadSmallLevel for the selected big class, then loadLeafLevel for
 * the selected small class. Each of these picks its display from which field the first returned
 * item has filled. With search text, searchMccs fetches one matching list into allMccs, and
 * showBigClasses, showSmallClasses and showLeafClasses group it locally. recycler_view1, 2 and 3
 * hold the three columns, and the selected*, position, level and hasNameFilter fields are the
 * state these steps share.
 */
package com.quadalio.payment.ui.activity.merchant

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.code.Aggpay.R
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AliWXClassMcc
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks

import kotlinx.android.synthetic.main.activity_select_classmcc.*
import kotlinx.android.synthetic.main.item_recycler_skip.view.*

/** 选择行业mcc  */
class SelectClassMccActivity : BaseActivity() {

    // Click handlers for the local search path. They live in the companion and take the activity
    // explicitly, which works because a companion object can reach the outer class's private
    // adapters.
    companion object {
        /**
         * Returns the tapped leaf entry to the caller and closes the screen; view is not read.
         */
        private fun onLeafClick(activity: SelectClassMccActivity, view: View, position: Int) {
            val it = activity.leafAdapter.getItem(position)
            val data = Intent()
            val bundle = Bundle()
            bundle.putSerializable("ClassMcc", it)
            data.putExtras(bundle)
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
        }

        private fun onBigClassClick(activity: SelectClassMccActivity, view: View, position: Int) {
            // Selecting a big class rebuilds the lower columns: showSmallClasses re-filters
            // allMccs for the new class and then shows the leaves of that class's first small
            // class.
            activity.selectedBigMcc = activity.bigAdapter.items[position]
            activity.bigPosition = position
            activity.bigAdapter.selectedPosition = activity.bigPosition
            LogUtils.log("点击第一级-展示第二级-${activity.selectedBigMcc?.mccBigClass}")
            activity.showSmallClasses()
        }

        /**
         * Only the leaf column is rebuilt; the big-class selection stays and is used by
         * showLeafClasses as the first filter key.
         */
        private fun onSmallClassClick(activity: SelectClassMccActivity, view: View, position: Int) {
            activity.selectedSmallMcc = activity.smallAdapter.getItem(position)
            activity.smallPosition = position
            activity.smallAdapter.selectedPosition = activity.smallPosition
            LogUtils.log("点击第二级-展示第三级-${activity.selectedSmallMcc?.mccSmallClass}")
            activity.showLeafClasses()
        }

        /**
         * Public accessors to the private lazy adapters, used inside the network callbacks.
         */
        fun bigAdapterOf(activity: SelectClassMccActivity) = activity.bigAdapter
        fun smallAdapterOf(activity: SelectClassMccActivity) = activity.smallAdapter
        fun leafAdapterOf(activity: SelectClassMccActivity) = activity.leafAdapter
    }

    // Current selections that the next request or local filter is keyed on. loadSmallLevel needs
    // selectedBigMcc, and loadLeafLevel needs both to be non-null, since they use !!.
    var selectedBigMcc: AliWXClassMcc? = null
    var selectedSmallMcc: AliWXClassMcc? = null
    // Set once a server reply at the top or second level is a list of named entries. Together with
    // level, it decides whether loadTopLevel and loadSmallLevel send the search text as mccName.
    var hasNameFilter = false
    // Depth reached by the last server reply: 1 when the top level returned named entries, 2 for
    // big classes or named entries under a big class, 3 for small classes or leaves.
    var level = 0
    // Row indices of the current selections, copied into each adapter's selectedPosition to
    // highlight that row.
    var bigPosition = 0
    var smallPosition = 0
    private var leafPosition = 0

    private var channelCode: String = ""
    private var codeType: String = ""
    private var extraParams: HashMap<String, String> = hashMapOf()
    // Flat result of the last searchMccs call; the show* methods derive all three columns from it
    // by filtering and de-duplicating.
    var allMccs: List<AliWXClassMcc> = mutableListOf()

    // Lazy, so each adapter is built on first use with this activity as its context, and the same
    // instance is reused whenever it is attached to a list again.
    private val bigAdapter by lazy { ClassMccAdapterBig(this) }
    private val smallAdapter by lazy { ClassMccAdapterSmall(this) }
    private val leafAdapter by lazy { ClassMccAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_classmcc)

        // Both extras are required: the cast fails if either is missing.
        channelCode = intent.getStringExtra("channelCode") as String
        codeType = intent.getStringExtra("codeType") as String
        RecyclerViewHelper.setVerticalLayout(recycler_view1)
        RecyclerViewHelper.setVerticalLayout(recycler_view2)
        RecyclerViewHelper.setVerticalLayout(recycler_view3)
        // The UNION code type can also be searched by MCC code, so it gets a different hint.
        if(codeType == "UNION"){top_view.setSearchHint("请输入MCC编码或行业名称搜索") }else{  top_view.setSearchHint("请输入类目名称搜索") }
        // Search dispatch works in three cases. When the top level already showed named entries, a
        // non-empty query goes back to the server through loadTopLevel as mccName. Any other
        // non-empty query goes to searchMccs for local grouping. An empty query reloads the top
        // level.
        top_view.setOnTopSearchListener {
            when {
                level == 1 && hasNameFilter && !StringUtils.isEmpty(top_view.searchText) -> {
                    loadTopLevel()
                }
                !StringUtils.isEmpty(top_view.searchText) -> {
                    searchMccs()
                }
                else -> {
                    loadTopLevel()
                }
            }
        }

        // Initial load runs with level 0, so no name filter is sent.
        loadTopLevel()

    }

    //第一级
    fun loadTopLevel() {
        // Top-level request: both class filters are empty, and the name is sent only after an
        // earlier top-level reply was a list of named entries.
        val params = hashMapOf<String, String>()
        params["channelCode"] = channelCode
        params["codeType"] = codeType
        params["mccBigClass"] = ""
        params["mccSmallClass"] = ""
        params["mccName"] = if (level == 1 && hasNameFilter) top_view.searchText else ""

        NetWorks.channelMcc(
            params,
            object : CommDataObserver<AliWXClassMcc>(this, false) {
                override fun onSuccess(it: MutableList<AliWXClassMcc>) {
                    if (it.isNotEmpty()) {
                        frameEmptyLaout.showContent()
                        // The reply's shape is judged by its first item only. If that item has
                        // neither mccName nor mccBigClass filled, nothing on screen changes.
                        when {
                            // A filled mccName means the server returned final entries. They are
                            // shown in the first column, and a tap returns one at once, with no
                            // lower levels.
                            !it[0]?.mccName.isNullOrBlank() -> {
                                bigPosition = 0
                                leafAdapterOf(this@SelectClassMccActivity).selectedPosition = bigPosition
                                level = 1
                                hasNameFilter = true
                                recycler_view1.adapter = leafAdapterOf(this@SelectClassMccActivity)
                                leafAdapterOf(this@SelectClassMccActivity).setItems(it)

                                leafAdapterOf(this@SelectClassMccActivity)
                                    .setOnItemClickListener { view, i ->
                                        val it = leafAdapterOf(this@SelectClassMccActivity).getItem(i) as AliWXClassMcc
                                        val data = Intent()
                                        val bundle = Bundle()
                                        bundle.putSerializable("ClassMcc", it)
                                        data.putExtras(bundle)
                                        setResult(Activity.RESULT_OK, data)
                                        finish()
                                    }
                            }
                            // A filled mccBigClass means a list of big classes. The first is
                            // selected and its second level is requested straight away, so the
                            // columns fill down to the first leaf set without any tap. For
                            // example, a reply [A, B] highlights A and runs loadSmallLevel with
                            // mccBigClass A.
                            !it[0]?.mccBigClass.isNullOrBlank() -> {
                                bigPosition = 0
                                bigAdapterOf(this@SelectClassMccActivity).selectedPosition = bigPosition
                                level = 2
                                recycler_view1.adapter = bigAdapterOf(this@SelectClassMccActivity)
                                bigAdapterOf(this@SelectClassMccActivity).setItems(it)

                                selectedBigMcc = it[0]
                                loadSmallLevel()

                                bigAdapterOf(this@SelectClassMccActivity)
                                    .setOnItemClickListener { view, i ->
                                        bigPosition = i
                                        bigAdapterOf(this@SelectClassMccActivity).selectedPosition = bigPosition
                                        // Tapping another big class runs the same request chain
                                        // for that class.
                                        selectedBigMcc = bigAdapterOf(this@SelectClassMccActivity).getItem(i)
                                        loadSmallLevel()
                                    }
                            }
                            else -> {
                            }
                        }
                    } else {
                        // An empty reply shows the empty state and clears the leaf list.
                        frameEmptyLaout.showEmpty()
                        leafAdapterOf(this@SelectClassMccActivity).clearItems()
                    }

                }
            })
    }

    //第二级
    fun loadSmallLevel() {
        val params = hashMapOf<String, String>()
        params["channelCode"] = channelCode
        params["codeType"] = codeType
        // Second-level request keyed by the selected big class; the name is sent only when an
        // earlier reply at this level was a list of named entries.
        params["mccBigClass"] = selectedBigMcc!!.mccBigClass
        params["mccSmallClass"] = ""
        params["mccName"] = if (level == 2 && hasNameFilter) top_view.searchText else ""

        NetWorks.channelMcc(
            params,
            object : CommDataObserver<AliWXClassMcc>(this, false) {
                override fun onSuccess(it: MutableList<AliWXClassMcc>) {
                    if (it.isNotEmpty()) {
                        when {
                            // Small classes: they go into the second column with the first one
                            // selected, and that class's leaves are requested at once.
                            !it[0]?.mccSmallClass.isNullOrBlank() -> {
                                level = 3
                                recycler_view2.visibility = View.VISIBLE
                                recycler_view2.adapter = smallAdapterOf(this@SelectClassMccActivity)
                                smallAdapterOf(this@SelectClassMccActivity).setItems(it)

                                smallPosition = 0
                                smallAdapterOf(this@SelectClassMccActivity).selectedPosition = smallPosition
                                selectedSmallMcc = it[0]
                                loadLeafLevel()

                                smallAdapterOf(this@SelectClassMccActivity)
                                    .setOnItemClickListener { view, i ->
                                        smallPosition = i
                                        smallAdapterOf(this@SelectClassMccActivity).selectedPosition = smallPosition
                                        selectedSmallMcc = smallAdapterOf(this@SelectClassMccActivity).getItem(i)
                                        loadLeafLevel()
                                    }
                            }
                            // Named entries directly under the big class. The small column is
                            // emptied and selectedSmallMcc cleared, and the entries go to the
                            // third column, where a tap returns the entry.
                            !it[0]?.mccName.isNullOrBlank() -> {
                                level = 2
                                hasNameFilter = true
                                smallAdapterOf(this@SelectClassMccActivity).clearItems()
                                selectedSmallMcc = null
                                recycler_view3.visibility = View.VISIBLE
                                recycler_view3.adapter = leafAdapterOf(this@SelectClassMccActivity)
                                smallPosition = 0
                                leafAdapterOf(this@SelectClassMccActivity).selectedPosition = smallPosition
                                leafAdapterOf(this@SelectClassMccActivity).setItems(it)

                                leafAdapterOf(this@SelectClassMccActivity)
                                    .setOnItemClickListener { view, i ->
                                        smallPosition = i
                                        leafAdapterOf(this@SelectClassMccActivity).selectedPosition = smallPosition
                                        val it = leafAdapterOf(this@SelectClassMccActivity).getItem(i)
                                        val data = Intent()
                                        val bundle = Bundle()
                                        bundle.putSerializable("ClassMcc", it)
                                        data.putExtras(bundle)
                                        setResult(Activity.RESULT_OK, data)
                                        finish()
                                    }


                            }
                            else -> {
                            }
                        }
                    } else {
                        // An empty reply clears only the leaf list; the second column keeps its
                        // earlier items.
                        leafAdapterOf(this@SelectClassMccActivity).clearItems()
                    }

                }
            })
    }

    //第三级
    fun loadLeafLevel() {
        val params = hashMapOf<String, String>()
        params["channelCode"] = channelCode
        params["codeType"] = codeType
        params["mccBigClass"] = selectedBigMcc!!.mccBigClass
        params["mccSmallClass"] = selectedSmallMcc!!.mccSmallClass
        // The search text is always sent as mccName here, unlike in the two levels above, together
        // with both class selections.
        params["mccName"] = top_view.searchText

        NetWorks.channelMcc(
            params,
            object : CommDataObserver<AliWXClassMcc>(this, false) {
                override fun onSuccess(it: MutableList<AliWXClassMcc>) {
                    if (it.isNotEmpty()) {
                        when {
                            // Only a reply whose first item has a name is shown; any other reply
                            // leaves the third column unchanged.
                            !it[0]?.mccName.isNullOrBlank() -> {
                                level = 3
                                recycler_view3.visibility = View.VISIBLE
                                recycler_view3.adapter = leafAdapterOf(this@SelectClassMccActivity)

                                leafAdapterOf(this@SelectClassMccActivity).setItems(it)

                                leafAdapterOf(this@SelectClassMccActivity)
                                    .setOnItemClickListener { view, i ->
                                        val it = leafAdapterOf(this@SelectClassMccActivity).getItem(i) as AliWXClassMcc
                                        val data = Intent()
                                        val bundle = Bundle()
                                        bundle.putSerializable("ClassMcc", it)
                                        data.putExtras(bundle)
                                        setResult(Activity.RESULT_OK, data)
                                        finish()
                                    }
                            } else -> {

                        }

                        }
                    } else {
                        // An empty reply empties the third column.
                        leafAdapterOf(this@SelectClassMccActivity).clearItems()
                    }

                }
            })
    }


    // A single request with only the name filled. The whole match list is then grouped locally
    // instead of being requested level by level.
    fun searchMccs() {
        val params = hashMapOf<String, String>()
        params["channelCode"] = channelCode
        params["codeType"] = codeType
        params["mccName"] = top_view.searchText
        params["mccBigClass"] = ""
        params["mccSmallClass"] = ""

        NetWorks.channelMcc(params, object : CommDataObserver<AliWXClassMcc>(this,false){
            override fun onSuccess(data: MutableList<AliWXClassMcc>) {
                // Kept so later taps in the big and small columns can re-filter without another
                // request.
                allMccs = data
                if (allMccs.isNotEmpty()) {
                    frameEmptyLaout.showContent()
                    showBigClasses()
                } else {
                    // No matches: all three columns are emptied before the empty state is shown.
                    bigAdapter.clearItems()
                    smallAdapter.clearItems()
                    leafAdapter.clearItems()
                    frameEmptyLaout.showEmpty()
                }

            }
        })

    }

    fun showBigClasses() {
        // associateBy keeps keys in first-seen order but the last item for each key, giving one
        // representative row per big class. For example, big/small/mcc items [A/x/1, A/y/2, B/z/3]
        // give [A/y/2, B/z/3].
        val bigClasses = allMccs.associateBy { it.mccBigClass }.values.toList()
        recycler_view1.adapter = bigAdapter
        bigAdapter.setItems(bigClasses)

        // Index 0 exists because searchMccs only calls this when allMccs is non-empty.
        selectedBigMcc = bigClasses[0]
        bigPosition = 0

        bigAdapter.selectedPosition = bigPosition
        bigAdapter.setOnItemClickListener { view, i -> onBigClassClick(this, view, i) }

        showSmallClasses()
    }

    // Keeps the items of the selected big class, one row per small class. With the items above and
    // A selected, the result is [A/x/1, A/y/2], and x becomes the default small class.
    fun showSmallClasses() {
        //当选择大类时，展示对应小类
        val smallClasses = allMccs.filter { it.mccBigClass == selectedBigMcc?.mccBigClass }
                .associateBy { it.mccSmallClass }.values.toList()
        recycler_view2.visibility = View.VISIBLE
        recycler_view2.adapter = smallAdapter
        smallAdapter.setItems(smallClasses)

        smallPosition = 0
        // setItems runs before selectedPosition, so the setter's notifyDataSetChanged redraws the
        // new rows with row 0 highlighted.
        smallAdapter.selectedPosition = smallPosition
        smallAdapter.setOnItemClickListener { view, i -> onSmallClassClick(this, view, i) }

        //自动触发默认选择小类的最末级
        selectedSmallMcc = if (smallClasses.isNotEmpty()) smallClasses[0] else null
        // With no small class, selectedSmallMcc is null and showLeafClasses only clears the leaf
        // list.
        showLeafClasses()
    }

    // Filters allMccs by both current selections and keeps one row per mcc. For example, with A
    // and y selected, [A/x/1, A/y/2, A/y/2] gives a single row for mcc 2.
    fun showLeafClasses() {
        //当选择小类时，展示对应末级mcc集合
        if (selectedSmallMcc != null) {
            val leafClasses = allMccs
                    .filter { it.mccBigClass == selectedBigMcc?.mccBigClass && it.mccSmallClass == selectedSmallMcc?.mccSmallClass }
                    .associateBy { it.mcc }.values.toList()
            recycler_view3.visibility = View.VISIBLE
            recycler_view3.adapter = leafAdapter
            leafAdapter.setItems(leafClasses)

            //默认选择第一行展示mcc
            leafPosition = 0
            leafAdapter.selectedPosition = leafPosition
            leafAdapter.setOnItemClickListener { view, i ->

                onLeafClick(this,view, i)
            }

        } else {
            // No small class selected: the leaf list is emptied.
            leafAdapter.clearItems()
        }
    }

    // Adapter for the big-class column. The three adapters differ only in the field they show, and
    // this one shows mccBigClass.
    class ClassMccAdapterBig(context: Context) : BaseRecyclerViewAdapter<AliWXClassMcc, BaseRecyclerViewAdapter.ViewHolder>(context) {
        override fun getLayoutId(): Int = R.layout.item_recycler_skip
        /**
         * Setting this redraws every row so the highlight moves to the new index; an index outside
         * the list highlights nothing.
         */
        var selectedPosition: Int = 0
            set(value) {
                field = value
                notifyDataSetChanged()
            }


        /**
         * Hides the row's iv image and gives the selected row a different text colour from the
         * others.
         */
        override fun bindItem(holder: BaseRecyclerViewAdapter.ViewHolder, item: AliWXClassMcc, position: Int) {
            holder.rootView.content.text = item.mccBigClass
            holder.rootView.iv.visibility = View.GONE
            if (selectedPosition == position) {
                holder.rootView.content.setTextColor(ContextCompat.getColor(holder.rootView.context, R.color.c_C30F23))
            } else {
                holder.rootView.content.setTextColor(ContextCompat.getColor(holder.rootView.context, R.color.c_000000))
            }
        }
    }

    // Small-class column adapter; it selects and colours rows the same way as ClassMccAdapterBig
    // but shows mccSmallClass.
    class ClassMccAdapterSmall(context: Context) : BaseRecyclerViewAdapter<AliWXClassMcc, BaseRecyclerViewAdapter.ViewHolder>(context) {
        override fun getLayoutId(): Int = R.layout.item_recycler_skip
        var selectedPosition: Int = 0
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun bindItem(holder: BaseRecyclerViewAdapter.ViewHolder, item: AliWXClassMcc, position: Int) {
            holder.rootView.content.text = item.mccSmallClass
            holder.rootView.iv.visibility = View.GONE
            if (selectedPosition == position) {
                holder.rootView.content.setTextColor(ContextCompat.getColor(holder.rootView.context, R.color.c_C30F23))
            } else {
                holder.rootView.content.setTextColor(ContextCompat.getColor(holder.rootView.context, R.color.c_000000))
            }
        }
    }

    // Leaf adapter showing mccName. It also shows the named-entry replies at the first and second
    // levels, so it may be attached to recycler_view1 or recycler_view3.
    class ClassMccAdapter(context: Context) : BaseRecyclerViewAdapter<AliWXClassMcc, BaseRecyclerViewAdapter.ViewHolder>(context) {
        override fun getLayoutId(): Int = R.layout.item_recycler_skip
        var selectedPosition: Int = 0
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun bindItem(holder: BaseRecyclerViewAdapter.ViewHolder, item: AliWXClassMcc, position: Int) {
            holder.rootView.content.text = item.mccName
            holder.rootView.iv.visibility = View.GONE
            if (selectedPosition == position) {
                holder.rootView.content.setTextColor(ContextCompat.getColor(holder.rootView.context, R.color.c_C30F23))
            } else {
                holder.rootView.content.setTextColor(ContextCompat.getColor(holder.rootView.context, R.color.c_000000))
            }
        }
    }


}
