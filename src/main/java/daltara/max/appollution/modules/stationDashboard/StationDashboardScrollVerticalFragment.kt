/*
 * Shows one station's dashboard: a speedometer gauge for the station's worst index and an
 * expandable list of its monitors by group, both built from the station held by the base fragment.
 * onCreateView inflates the layout through the base and finds the gauge and list, and
 * onViewCreated builds the expandable item manager from any saved state, wraps the adapter, adds
 * decorations and attaches the list. onStart then fills the gauge and the date/time views.
 * onSaveInstanceState stores the manager's expand state under one key, and onDestroyView releases
 * the manager, list and wrapped adapter before calling super. Clicking a monitor opens its chart,
 * and a group the user expands is scrolled into view.
 */
package daltara.max.appollution.modules.stationDashboard

import android.content.Context
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils

import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.MonitorValue
import daltara.max.apiadapter.models.Station
import daltara.max.apiadapter.utils.PollutantUtils
import daltara.max.appollution.R
import daltara.max.appollution.models.PollutantModeDrawMap
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.views.MyViews.MonitorGaugeSpeedometer
import daltara.max.appollution.views.Pickers

/**
 * The fragment is its own expand, collapse and monitor-click listener, so it passes itself to both
 * the item manager and the adapter.
 */
class StationDashboardScrollVerticalFragment : StationDashboardBaseFragment(), RecyclerViewExpandableItemManager.OnGroupCollapseListener, RecyclerViewExpandableItemManager.OnGroupExpandListener, MonitorsByGroupExpandableAdapter.OnMonitorItemClickListener {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in onAttach only when the host context implements the interface, and cleared in
     * onDetach, so it is null while detached.
     */
    private var listener: OnFragmentInteractionListener? = null
    private var mRvMonitorsByGroupExpandable: RecyclerView? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var mRecyclerViewExpandableItemManager: RecyclerViewExpandableItemManager? = null
    /**
     * The manager's wrapper around the raw adapter; the RecyclerView holds this, not the raw
     * adapter, and it must be freed with WrapperAdapterUtils.
     */
    private var mWrappedAdapter: RecyclerView.Adapter<*>? = null
    private var mMonitorsByGroupExpandableAdapter: MonitorsByGroupExpandableAdapter? = null
    /**
     * The bundle key for the manager's state; onViewCreated reads it and onSaveInstanceState
     * writes it.
     */
    private val SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager"
    /**
     * Null until initViews runs and again after onDestroyView, so every use goes through a null
     * check or safe call.
     */
    private var monitorGaugeSpeedometer: MonitorGaugeSpeedometer? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_station_dashboard_scroll_vertical
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.i("savedInstanceState.isNull=$savedInstanceState")
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // With a retained instance, onCreate and onDestroy are skipped across configuration
        // changes while the views are still rebuilt, so the view fields must be cleared in
        // onDestroyView.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        LogUtil.i("savedInstanceState=$savedInstanceState")
        // The base does the inflating, using the layout id that getLayoutId returns.
        val rootView = onCreateViewBase(getLayoutId(), inflater, container, savedInstanceState)
        initViews(rootView)
        return rootView
    }

    private fun initViews(rootView: View?) {
        // Both lookups use safe calls and nullable casts, so a missing root or id leaves the field
        // null instead of throwing.
        monitorGaugeSpeedometer = rootView?.findViewById(R.id.indexGaugeSpeedometer) as MonitorGaugeSpeedometer?
        mRvMonitorsByGroupExpandable = rootView?.findViewById(R.id.rvMonitorsByGroupExpandable) as RecyclerView?
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mLayoutManager = LinearLayoutManager(activity)

        // expandable item manager (state restore)
        val savedState = savedInstanceState?.getParcelable<Parcelable>(SAVED_STATE_EXPANDABLE_ITEM_MANAGER)
        // On first creation savedState is null and the manager starts fresh; after recreation it
        // restores which groups were expanded.
        mRecyclerViewExpandableItemManager = RecyclerViewExpandableItemManager(savedState)
        mRecyclerViewExpandableItemManager?.setOnGroupExpandListener(this)
        mRecyclerViewExpandableItemManager?.setOnGroupCollapseListener(this)

        // The adapter gets the manager and this fragment as its monitor-click listener, so clicks
        // come back to onMonitorItemClick.
        val adapter = MonitorsByGroupExpandableAdapter(this.station, mRecyclerViewExpandableItemManager, this, activity)
        // The wrapper must exist before it is set on the RecyclerView below.
        mWrappedAdapter = mRecyclerViewExpandableItemManager?.createWrappedAdapter(adapter)

        val animator = RefactoredDefaultItemAnimator()
        animator.setSupportsChangeAnimations(false)

        mRvMonitorsByGroupExpandable?.setLayoutManager(mLayoutManager)
        mRvMonitorsByGroupExpandable?.setAdapter(mWrappedAdapter)
        mRvMonitorsByGroupExpandable?.setItemAnimator(animator)
        mRvMonitorsByGroupExpandable?.setHasFixedSize(false)

        // Every group opens expanded, including groups left collapsed in a restored state.
        mRecyclerViewExpandableItemManager?.expandAll()
        // additional decorations
        if (!supportsViewElevation()) {
            // Before Lollipop, views have no elevation, so a nine-patch shadow is drawn as a
            // decoration; the cast throws if the drawable is not a NinePatchDrawable, and the !!
            // throws if it is null.
            mRvMonitorsByGroupExpandable?.addItemDecoration(ItemShadowDecorator((ContextCompat.getDrawable(activity, R.drawable.material_shadow_z1) as NinePatchDrawable?)!!))
        }
        mRvMonitorsByGroupExpandable?.addItemDecoration(SimpleListDividerDecorator(ContextCompat.getDrawable(activity, R.drawable.list_divider_h), true))
        // Attaching comes last, after the adapter, layout manager and decorations are set; the !!
        // throws if the list view was not found.
        mRecyclerViewExpandableItemManager?.attachRecyclerView(mRvMonitorsByGroupExpandable!!)

    }

    override fun onStart() {
        super.onStart()
        // The views are built only when the base fragment holds a station.
        if (station != null) {
            buildIndexViews(station!!)
            buildDateTimeViews(station)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The manager is null after onDestroyView, so nothing is saved for it then.
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager?.getSavedState())
        }
    }

    /**
     * Order matters: release the manager, detach the animator and adapter from the list, then free
     * the wrapper chain, and call super last.
     */
    override fun onDestroyView() {
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager?.release()
            mRecyclerViewExpandableItemManager = null
        }

        if (mRvMonitorsByGroupExpandable != null) {
            mRvMonitorsByGroupExpandable?.setItemAnimator(null)
            mRvMonitorsByGroupExpandable?.setAdapter(null)
            mRvMonitorsByGroupExpandable = null
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter!!)
            mWrappedAdapter = null
        }
        mLayoutManager = null
        monitorGaugeSpeedometer = null

        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Only expansions made by the user scroll the list.
     */
    override fun onGroupExpand(groupPosition: Int, fromUser: Boolean, payload: Any?) {
        if (fromUser) {
            adjustScrollPositionOnGroupExpanded(groupPosition)
        }
    }

    override fun onGroupCollapse(groupPosition: Int, fromUser: Boolean, payload: Any?) {

    }

    private fun adjustScrollPositionOnGroupExpanded(groupPosition: Int) {
        // With density 2.0, topMargin is (16 * 2.0).toInt() = 32 px, and bottomMargin is the same;
        // scrollToGroup uses these margins and the child row height to bring the group and its
        // children into view.
        val childItemHeight = activity.resources.getDimensionPixelSize(R.dimen.list_item_monitor_row_height)
        val topMargin = (16 * activity.resources.displayMetrics.density).toInt() // top-spacing: 16dp
        val bottomMargin = topMargin // bottom-spacing: 16dp

        mRecyclerViewExpandableItemManager?.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin)
    }

    /**
     * Forwards to the host listener, or does nothing when the fragment is not attached to one.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }


    private fun supportsViewElevation(): Boolean {
        // LOLLIPOP is API level 21, the first level with view elevation.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }


    /**
     * A null monitor is passed unchanged to the base's openMonitorChartFragment.
     */
    override fun onMonitorItemClick(monitor: Monitor?) {
        openMonitorChartFragment(monitor)
    }

    /**
     * index METHODS
     */
    fun buildIndexViews(station: Station) {

        //indexGauge
        if (station.indexLatest != null && station.indexLatest!!.worstIndex!!.value != MonitorValue.INVALID_VALUE) {
            // This runs only when the worst index value is not INVALID_VALUE; the !! in the check
            // throws if indexLatest exists but has no worstIndex.
            val indexMonitor = station.indexLatest!!.worstIndex
            if (monitorGaugeSpeedometer != null) {
                monitorGaugeSpeedometer?.indexMonitor = indexMonitor
            }
            val value = 10.0
            val pollutantId: Int = PollutantUtils.INDEX_WORST
            Pickers.getColorHexByValAndPollId(value, pollutantId)

            // The range lookup uses pollutantId and gives null when no range info exists for
            // that id.
            if (Pickers.monitorsRangesInfo != null && Pickers.monitorsRangesInfo!!.getMonitorRangeInfoByPolId(pollutantId) != null) {
                val monitorRange = Pickers.monitorsRangesInfo!!.getMonitorRangeInfoByPolId(pollutantId)?.getMonitorRangeByValue(indexMonitor!!.indexValue!!)
            }
        }

    } //indexLatest!=null


    companion object {

        @JvmField
        val TAG: String = StationDashboardScrollVerticalFragment::class.java.simpleName

        @JvmStatic
        val TAG_Test: String = StationDashboardScrollVerticalFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(param1: String, param2: String): StationDashboardScrollVerticalFragment {
            val fragment = StationDashboardScrollVerticalFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }


        @JvmStatic
        fun newInstanceWorking(station: Station, pollutantModeDrawMap: PollutantModeDrawMap?): StationDashboardScrollVerticalFragment {
            val fragment = StationDashboardScrollVerticalFragment()
            // Returns the base's result cast to this type, and the cast throws if the base returns
            // some other fragment; the !! throws when stationId is null.
            return StationDashboardBaseFragment.newInstance(fragment, station.stationId!!.toInt(), station.getRegionId(), pollutantModeDrawMap) as StationDashboardScrollVerticalFragment
        }

        @JvmStatic
        fun newInstance(station: Station, pollutantModeDrawMap: PollutantModeDrawMap?): StationDashboardScrollVerticalFragment {
            val fragment = StationDashboardScrollVerticalFragment()
            // The base's return value is discarded after the cast check, and the local fragment
            // passed in is what is returned.
            StationDashboardBaseFragment.newInstance(fragment, station.stationId!!.toInt(), station.getRegionId(), pollutantModeDrawMap) as StationDashboardScrollVerticalFragment
            return fragment
        }
    }
}
