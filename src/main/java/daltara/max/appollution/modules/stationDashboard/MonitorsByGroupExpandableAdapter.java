/*
 * Feeds an expandable RecyclerView with one station's data in three fixed groups: the values of
 * the station's latest index, the monitors that are not meteorology, and the meteorology monitors.
 * Each group opens with a header child row. Counts, ids and bound rows are all read from the
 * shared Station and from a list of hidden monitor positions, which buildHiddenPositionsList fills
 * and setStation refreshes. Every container click goes through one listener to onClickItemView,
 * which needs the RecyclerViewExpandableItemManager to turn a flat adapter position back into a
 * group and child. It then toggles the group or passes the monitor to the
 * OnMonitorItemClickListener.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;

import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.ExpandableItemIndicator;
import daltara.max.appollution.views.Pickers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The group holder type draws the three group titles; the child holder type draws the header,
 * index and monitor rows.
 */
class MonitorsByGroupExpandableAdapter
		extends AbstractExpandableItemAdapter<MonitorsByGroupExpandableAdapter.MyGroupViewHolder,
		MonitorsByGroupExpandableAdapter.MyChildViewHolder> {


	private static final String TAG = "MonitorsByGroupExpandableAdapter";
	/**
	 * The same listener instance goes to the container of every group and child holder, so all row
	 * clicks meet in onClickItemView, which tells groups from children by their position.
	 */
	private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onClickItemView(v);
		}
	};

	/**
	 * getString on a colour resource gives the colour as text; buildMonitorRow passes that text
	 * both to Color.parseColor and to designValUnits.
	 */
	private String colorDefStr = ApplicationMy.getAppContext().getString(R.color.primary);
	private Station mStation;
	private RecyclerViewExpandableItemManager mExpandableItemManager;
	private OnMonitorItemClickListener onMonitorItemClickListener;
	/**
	 * Indices into the full mStation.getMonitors() list, not into a group's children;
	 * getGroupMonitors skips the monitors at these indices.
	 */
	private List<Integer> hiddenPositionsMonitorsList = new ArrayList<>();
	/**
	 * Held weakly so the adapter does not keep the activity reachable; the info dialog falls back
	 * to the row's context when this is null or cleared.
	 */
	private WeakReference<Activity> activityWeakReference;


	/**
	 * Builds an adapter with no item manager, listener or activity, so onClickItemView returns
	 * before any click handler runs.
	 */
	public MonitorsByGroupExpandableAdapter(Station station) {

		mStation = station;

		// ExpandableItemAdapter requires stable ID, and also
		// have to implement the getGroupId()/getChildId() methods appropriately.
		setHasStableIds(true);
	}

	/**
	 * The only constructor that supplies the item manager, which onClickItemView needs before it
	 * handles any click.
	 */
	public MonitorsByGroupExpandableAdapter(Station station, RecyclerViewExpandableItemManager expandableItemManager,
	                                        OnMonitorItemClickListener monitorItemClickListener, Activity activity) {


		mStation = station;
		mExpandableItemManager = expandableItemManager;
		onMonitorItemClickListener = monitorItemClickListener;
		activityWeakReference = new WeakReference<>(activity);

		// Only this constructor fills the hidden list; the other two leave it empty until
		// setStation, so their groups 1 and 2 count every monitor.
		buildHiddenPositionsList();

		// ExpandableItemAdapter requires stable ID, and also
		// have to implement the getGroupId()/getChildId() methods appropriately.
		setHasStableIds(true);
	}

	/**
	 * No item manager is given here, so onClickItemView returns early and the listener stored here
	 * is not reached through row clicks.
	 */
	public MonitorsByGroupExpandableAdapter(Station station, OnMonitorItemClickListener onMonitorItemClickListener) {

		mStation = station;
		this.onMonitorItemClickListener = onMonitorItemClickListener;

		// ExpandableItemAdapter requires stable ID, and also
		// have to implement the getGroupId()/getChildId() methods appropriately.
		setHasStableIds(true);
	}

	// NOTE: This method is called only when the 'setHasStableIds(true)' is called.
	@Override
	public long getGroupId(int groupPosition) {
		// This method must return a "stable" group ID.
		return groupPosition;
	}

	// NOTE: This method is called only when the 'setHasStableIds(true)' is called.
	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// This method must return a "stable" child ID; the header row takes -1.
		return childPosition == 0 ? -1 : groupPosition == 0 ?
				mStation.getIndexLatest().getIndexes().get(childPosition - 1).getPollutantId() :
				getGroupMonitors(groupPosition).get(childPosition - 1).getPollutantId();
	}

	/**
	 * The group count is fixed, whatever the station holds; getChildCount and
	 * onBindGroupViewHolder handle only positions 0 to 2.
	 */
	@Override
	public int getGroupCount() {

		return 3;

	}

	/**
	 * A group is identified by its own position; onBindGroupViewHolder prints it in the title and
	 * getChild compares it with 0.
	 */
	public int getGroup(int position) {
		return position;
	}

	@Override
	public int getChildCount(int groupPosition) {

		switch (groupPosition) {

			case 0:
				// Group 0 lists the header row and every index value from the station's latest
				// index, with no filtering and no null check on the index or its list.
				return mStation.getIndexLatest().getIndexes().size() + 1;
			case 1:
				// Groups 1 and 2 count the header row and their monitors that are not hidden; for
				// example 10 pollutant monitors with 3 hidden give 8 children.
			case 2:
				// When the station has no monitor list, groups 1 and 2 report zero children, so
				// not even their header row appears.
				return mStation.getMonitors() !=null ? getGroupMonitors(groupPosition).size() + 1 : 0;
			// Not reached while getGroupCount returns 3.
			default:
				return mStation.getMonitors().size();
		}
	}

	/**
	 * Each kind of row uses a single layout, so both view-type methods return 0 and the create
	 * methods ignore viewType.
	 */
	@Override
	public int getGroupItemViewType(int groupPosition) {
		return 0;
	}

	@Override
	public int getChildItemViewType(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {

		// Inflated against the parent without attaching, so layout params come from the
		// RecyclerView and the library adds the view itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_monitor_group, parent, false);
		return new MyGroupViewHolder(v,mItemOnClickListener);
	}

	@Override
	public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_monitor_row2, parent, false);
		return new MyChildViewHolder(v,mItemOnClickListener);
	}

	@Override
	public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {

		// The title starts with the group number, so group 1 reads "1 " followed by the localized
		// pollutant string.
		final String name = ""+getGroup(groupPosition);

		switch (groupPosition) {

			case 0 :
				int colorIndex = Color.parseColor("#007C58");
				holder.tvMonitorGroupName.setText(name +" "+ ApplicationMy.getAppContext().getString(R.string.index));
				holder.tvMonitorGroupName.setTextColor(colorIndex);
				Drawable indexIcon = ContextCompat.getDrawable(ApplicationMy.getAppContext(), R.drawable.ic_index);
				// Wrapping and then mutating lets the tint apply to this drawable alone instead of
				// to the state it shares with other uses of the same resource.
				indexIcon = DrawableCompat.wrap(indexIcon);
				DrawableCompat.setTint(indexIcon.mutate(), colorIndex);
				holder.ivMonitorGroupIcon.setImageDrawable(indexIcon);
				break;
			case 1 :
				int colorPollutant = Color.parseColor("#F29907");
				holder.tvMonitorGroupName.setText(name +" "+ ApplicationMy.getAppContext().getString(R.string.Pollutant));
				holder.tvMonitorGroupName.setTextColor(colorPollutant);
				Drawable pollutantIcon = ContextCompat.getDrawable(ApplicationMy.getAppContext(), R.drawable.ic_pollutant);
				pollutantIcon = DrawableCompat.wrap(pollutantIcon);
				DrawableCompat.setTint(pollutantIcon.mutate(), colorPollutant);
				holder.ivMonitorGroupIcon.setImageDrawable(pollutantIcon);
				break;
			case 2 :
				int colorMeteo = Color.parseColor("#21479A");
				holder.tvMonitorGroupName.setText(name +" "+ ApplicationMy.getAppContext().getString(R.string.meteorologia));
				holder.tvMonitorGroupName.setTextColor(colorMeteo);
				Drawable meteoIcon = ContextCompat.getDrawable(ApplicationMy.getAppContext(), R.drawable.ic_meteorology);
				meteoIcon = DrawableCompat.wrap(meteoIcon);
				DrawableCompat.setTint(meteoIcon.mutate(), colorMeteo);
				holder.ivMonitorGroupIcon.setImageDrawable(meteoIcon);
				break;

		}

		// mark as clickable
		holder.itemView.setClickable(true);

		// set background resource (target view ID: container)
		final int expandState = holder.getExpandStateFlags();
		// The expand flags are applied only when the library marks them as updated; the indicator
		// animates only when the expanded state changed, so a plain rebind does not replay the
		// animation.
		if ((expandState & Expandable.STATE_FLAG_IS_UPDATED) != 0) {
			boolean isExpanded;
			boolean animateIndicator = ((expandState & Expandable.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0);

			if ((expandState & Expandable.STATE_FLAG_IS_EXPANDED) != 0) {
				isExpanded = true;
			} else {
				isExpanded = false;
			}

			holder.mContainer.setBackgroundResource(R.color.transparance);
			holder.mIndicator.setExpandedState(isExpanded, animateIndicator);
		}
	}

	@Override
	public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {

		// getChild gives null for the header, an IndexValue in group 0 and a Monitor in groups 1
		// and 2; the branches below rely on that split.
		Object monitorIndex = getChild(groupPosition,childPosition);

		// The first child of every group is a header row; the items follow it.
		if (childPosition == 0) {

			// The header takes its background from the group title's default text colour, so it
			// matches the group row; a recycled row's info icon is hidden.
			buildTitleRow(holder,groupPosition);
			holder.ivPollutantInfo.setVisibility(View.INVISIBLE);

		} else if (monitorIndex != null && monitorIndex instanceof IndexValue ) {
			// display of index

			IndexValue currIndexValue = (IndexValue)monitorIndex;

			// Index rows are coloured by the index value's own colour and show no chart icon.
			MyChildViewHolder holder1 = buildMonitorIndexRow(holder,currIndexValue);

			if (isHasPollutantInfo(currIndexValue.getPollutantId(),holder1)) {

				holder1.ivPollutantInfo.setVisibility(View.VISIBLE);
				holder1.ivPollutantInfo.setVisibility(View.INVISIBLE);

			} else {

				holder1.ivPollutantInfo.setVisibility(View.INVISIBLE);
			}

		} else {
			// display of monitor data

			Monitor monitor = (Monitor) monitorIndex;

			MyChildViewHolder holder1 = buildMonitorRow(holder,monitor);

			// The info icon depends on a string resource named whatIs_ plus the pollutant id; for
			// example, pollutant id 7 looks up whatIs_7, and only then does the popup listener get
			// set.
			if (isHasPollutantInfo(monitor.getPollutantId(),holder1)) {

				holder1.ivPollutantInfo.setVisibility(View.VISIBLE);

				buildPopupInfoForPollutant(holder1,monitor);

			} else {

				holder1.ivPollutantInfo.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * A throwaway group row is inflated and bound only to read its default title colour; that view
	 * is never attached, and the header row is painted with the colour.
	 */
	private MyChildViewHolder buildTitleRow(MyChildViewHolder holder,int groupPosition) {

		MyGroupViewHolder titleViewHolder  = new MyGroupViewHolder(LayoutInflater.from(ApplicationMy.getContext()).inflate(R.layout.list_item_monitor_group, null, false), mItemOnClickListener);

		onBindGroupViewHolder(titleViewHolder,groupPosition,0);

		int defaultGrayColor = titleViewHolder.tvMonitorGroupName.getTextColors().getDefaultColor();
		holder.mContainer.setBackgroundColor(defaultGrayColor);

		holder.tvMonitorName.setText(ApplicationMy.getAppContext().getString(R.string.Pollutant));
		holder.tvMonitorDescription.setText(ApplicationMy.getAppContext().getString(R.string.Description));
		holder.tvMonitorValue.setText(ApplicationMy.getAppContext().getString(R.string.Value));

		// The header's text colour is a contrast colour that HelperMyViews derives from the grey
		// background.
		int titleContrastColor = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, defaultGrayColor));

		holder.tvMonitorName.setTextColor(titleContrastColor);
		holder.tvMonitorDescription.setTextColor(titleContrastColor);
		holder.tvMonitorValue.setTextColor(titleContrastColor);

		return buildIconsInfo_ChartWithContrast(holder, defaultGrayColor);
	}

	/**
	 * The description falls back to the index's pollutant name when the station has no monitor
	 * with that pollutant id.
	 */
	private MyChildViewHolder buildMonitorIndexRow(MyChildViewHolder holder, IndexValue indexValue) {

		Monitor monitor = mStation.getMonitorByPollutantId(indexValue.getPollutantId());
		String monitorDescription = indexValue.getPollutantName();
		if (monitor != null) {

			monitorDescription = monitor.getDescription();
		}

		holder.tvMonitorName.setText(indexValue.getPollutantName());

		holder.tvMonitorDescription.setText(monitorDescription);
		// The displayed value is the IndexValue's entry for the fixed key passed here.
		holder.tvMonitorValue.setText(indexValue.getIndexValue("Northlincs").toString());
		String cellColor = indexValue.getColor();
		// The index colour must be text that Color.parseColor accepts, otherwise the bind throws
		// IllegalArgumentException.
		holder.mContainer.setBackgroundColor(Color.parseColor(cellColor));

		int contrastColorRowStyle = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, cellColor));
		holder.tvMonitorName.setTextColor(contrastColorRowStyle);
		holder.tvMonitorDescription.setTextColor(contrastColorRowStyle);
		holder.tvMonitorValue.setTextColor(contrastColorRowStyle);

		MyChildViewHolder holder1 = buildIconsInfo_ChartWithContrast(holder, Color.parseColor(cellColor));
		holder1.ivMonitorChart.setVisibility(View.INVISIBLE);
		return holder1;
	}


	/**
	 * Monitor rows use a fixed background and the colorDefStr text colour; designValUnits puts the
	 * units on a new line at 0.9 scale after the value.
	 */
	private MyChildViewHolder buildMonitorRow(MyChildViewHolder holder, Monitor monitor) {

		holder.tvMonitorName.setText(monitor.getName());
		holder.tvMonitorDescription.setText(monitor.getDescription());
		String value = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor);
		holder.tvMonitorValue.setText(HelperMyViews.designValUnits(value, '\n' + monitor.getUnits(),colorDefStr, 0.9f));


		int contrastColorRowStyle = Color.parseColor(colorDefStr);
		holder.tvMonitorName.setTextColor(contrastColorRowStyle);
		holder.tvMonitorDescription.setTextColor(contrastColorRowStyle);
		holder.tvMonitorValue.setTextColor(contrastColorRowStyle);

		// This fixed background also goes to buildIconsInfo_ChartWithContrast, so the icon
		// contrast is worked out from the same colour as the row.
		int bg = Color.parseColor("#66FFFFFF");
		holder.mContainer.setBackgroundColor(bg );

		MyChildViewHolder holder1 = buildIconsInfo_ChartWithContrast(holder, bg);
		holder1.ivMonitorChart.setVisibility(View.INVISIBLE);
		return holder1;
	}

	/**
	 * Colours the row from Pickers by value, validity and pollutant id. For a redirect monitor the
	 * value comes from the station monitor found by pollutant id with the true flag, while
	 * validity still comes from this monitor.
	 */
	private MyChildViewHolder buildMonitorRowItemSimpleColored(MyChildViewHolder holder, Monitor monitor) {

		String colorHex;

		if (monitor.isRedirectMonitor()) {

			colorHex = Pickers.getColorHexByValAndPollId(
					mStation.getMonitorByPollutantId(monitor.getPollutantId(),true).getMonitorLatestValue().getValue(),
					monitor.getMonitorLatestValue().isValid(),
					monitor.getPollutantId());

		} else {

			colorHex = Pickers.getColorHexByValAndPollId(
					monitor.getMonitorLatestValue().getValue(),
					monitor.getMonitorLatestValue().isValid(),
					monitor.getPollutantId());
		}

		holder.mContainer.setBackgroundColor(Color.parseColor(colorHex));

		int contrastColorRowStyle = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorHex));
		holder.tvMonitorName.setTextColor(contrastColorRowStyle);
		holder.tvMonitorDescription.setTextColor(contrastColorRowStyle);
		holder.tvMonitorValue.setTextColor(contrastColorRowStyle);

		holder.tvMonitorName.setText(monitor.getName());
		holder.tvMonitorDescription.setText(monitor.getDescription());
		String value = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor);
		// No colour string is passed here, unlike buildMonitorRow, because the text colour already
		// follows the computed contrast.
		holder.tvMonitorValue.setText(HelperMyViews.designValUnits(value, '\n' + monitor.getUnits(), null, 0.9f));


		return buildIconsInfo_ChartWithContrast(holder, Color.parseColor(colorHex));
	}




	/**
	 * Tints the info and chart icons with a contrast colour computed from the row background and
	 * returns the same holder, so callers can chain on it.
	 */
	private MyChildViewHolder buildIconsInfo_ChartWithContrast(MyChildViewHolder holder, @ColorInt int bgRowColor) {

		int colorContrast = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, bgRowColor));

		// Mutating after wrapping keeps the tint on this row's icon, since recycled rows get
		// different backgrounds.
		Drawable infoIcon = DrawableCompat.wrap(holder.ivPollutantInfo.getDrawable());
		DrawableCompat.setTint(infoIcon.mutate(), colorContrast);
		holder.ivPollutantInfo.setImageDrawable(infoIcon);

		Drawable chartIcon = DrawableCompat.wrap(holder.ivMonitorChart.getDrawable());
		DrawableCompat.setTint(chartIcon.mutate(), colorContrast);
		holder.ivMonitorChart.setImageDrawable(chartIcon);
		return holder;
	}

	/**
	 * True exactly when getStringResourceByName finds whatIs_ plus the id; the popup reads the
	 * same prefix for its first paragraph.
	 */
	private Boolean isHasPollutantInfo(Integer pollutantId, MyChildViewHolder holder) {

		if (getStringResourceByName("whatIs_"+pollutantId) == null) {

			return false;

		} else {
		    return true;
        }
	}

	@Nullable
	private CharSequence getStringResourceByName(String aString) {

		String packageName = ApplicationMy.getAppContext().getPackageName();
		// getIdentifier returns 0 when no resource has this name, and the method turns that into
		// null for callers.
		int resId = ApplicationMy.getAppContext().getResources().getIdentifier(aString, "string", packageName);
		if (resId == 0) {

			return null;

		} else {

		    return ApplicationMy.getAppContext().getResources().getText(resId);
        }
	}


	/**
	 * Each bind replaces the icon's click listener, so a recycled row opens the dialog for the
	 * monitor it now shows.
	 */
	private MyChildViewHolder buildPopupInfoForPollutant(MyChildViewHolder holder1, final Monitor monitor) {

		holder1.ivPollutantInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The dialog is built from the activity in the weak reference, which is set only
                // by the four-argument constructor, else from the row's own context.
                Context context = activityWeakReference != null && activityWeakReference.get() != null ? activityWeakReference.get() : v.getContext();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.dialog_about_pollutant, null);
                dialogBuilder.setView(dialogView);
                TextView tvDTitle = (TextView) dialogView.findViewById(R.id.tvDTitle);
                tvDTitle.setText(monitor.getAlias()+" - "+monitor.getName());
                tvDTitle.setTextColor(Color.WHITE);
                tvDTitle.setTextSize(18);
				ImageButton imgBtnClose = (ImageButton) dialogView.findViewById(R.id.imgBtnClose);

                TextView tvDWhatIs_ask = (TextView) dialogView.findViewById(R.id.tvDWhatIs_ask);
				// The what-is, where and damage texts are looked up by prefix plus pollutant id; a
				// missing resource yields null text.
				tvDWhatIs_ask.setText(getStringResourceByName("whatIs_"+monitor.getPollutantId()));

				TextView tvDWhere_ask = (TextView) dialogView.findViewById(R.id.tvDWhere_ask);
				tvDWhere_ask.setText(getStringResourceByName("where_"+monitor.getPollutantId()));

				ImageView imgPollutant = (ImageView) dialogView.findViewById(R.id.imgPollutant);
				// Requires a tmuna_ string for the pollutant id whose text names a drawable;
				// without it getStringResourceByName returns null and toString throws.
				imgPollutant.setImageResource(
						ApplicationMy.getContext().getResources().
								getIdentifier(
										getStringResourceByName("tmuna_"+monitor.getPollutantId()).toString(),
										"drawable",
										ApplicationMy.getContext().getPackageName())
				);

				TextView tvDDamage_ask = (TextView) dialogView.findViewById(R.id.tvDDamage_ask);
				tvDDamage_ask.setText(getStringResourceByName("damage_"+monitor.getPollutantId()));

                AlertDialog alertDialog = dialogBuilder.create();
				// A touch outside closes the dialog as well as the close button does.
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();

				// The close listener is set after show and captures the dialog created above, so a
				// tap on the button dismisses that same instance.
				imgBtnClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

			}
		});

		return holder1;
	}


	@Override
	public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {

		// A group toggles only while its row is enabled and clickable; onBindGroupViewHolder marks
		// every group row clickable.
		return  holder.itemView.isEnabled() && holder.itemView.isClickable();
	}

	public Object getChild(int groupPosition, int childPosition) {

		// Child 0 is the header row. Group 0 reads from the index list; the others from their
		// monitors that are shown.
		if (childPosition == 0) {

			return null;

		} else if (getGroup(groupPosition) == 0) {

			return mStation.getIndexLatest().getIndexes().get(childPosition - 1);

		} else {

			// Children are offset by one because position 0 is the header, so child 3 reads item 2
			// of the filtered list.
			return  getGroupMonitors(groupPosition).get(childPosition - 1);
		}
	}

	/**
	 * The monitors that a group shows: the pollutants in group 1 and the meteorology in group 2,
	 * without the hidden ones.
	 */
	private List<Monitor> getGroupMonitors(int groupPosition) {
		List<Monitor> monitors = new ArrayList<>();
		// The list is rebuilt on every call, so each getChildCount, getChildId and getChild walks
		// the whole monitor list again.
		for (int i = 0; i < mStation.getMonitors().size(); i++) {
			Monitor monitor = mStation.getMonitors().get(i);
			// The boolean equality keeps meteorology monitors only for group 2 and all other
			// monitors for any other group. For example, monitors [A pollutant, B meteo, C
			// pollutant] with hidden [2] give group 1 [A] and group 2 [B].
			if (!hiddenPositionsMonitorsList.contains(i) && Const.Pollutants.isMeteorologyPollId(monitor.getPollutantId()) == (groupPosition == 2)) {
				monitors.add(monitor);
			}
		}
		return monitors;
	}

	public Station getStation() {
		return mStation;
	}

	public void setStation(Station station) {
		this.mStation = station;
		// Replacing the station rebuilds the hidden-monitor list and redraws every row.
		buildHiddenPositionsList();
		notifyDataSetChanged();
	}

	private void onClickItemView(View v) {
		// A click can arrive after the holder has been detached; NO_POSITION, or an adapter built
		// without an item manager, means there is nothing to act on.
		int flatPosition = RecyclerViewAdapterUtils.getViewHolder(v).getAdapterPosition();

		if (flatPosition == RecyclerView.NO_POSITION || mExpandableItemManager == null) {
			return;
		}

		// Check is it a group or a child
		long expandablePosition = mExpandableItemManager.getExpandablePosition(flatPosition);
		int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
		int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);

		switch (v.getId()) {
			case R.id.container:
				if (childPosition == RecyclerView.NO_POSITION) {
					// The view is a group
					handleOnClickGroupItemContainerView(groupPosition);
				} else {
					// The view is a child
					handleOnClickChildItemContainerView(groupPosition, childPosition);
				}
				break;
			default:
				// Only the container views get this listener, so any other id fails loudly.
				throw new IllegalStateException("Unexpected click event");
		}
	}



	/**
	 * Needs the item manager, which onClickItemView has checked is not null.
	 */
	private void handleOnClickGroupItemContainerView(int groupPosition) {

		// Toggle group's expanded/collapsed state
		if (isGroupExpanded(groupPosition)) {
			mExpandableItemManager.collapseGroup(groupPosition);
		} else {
			mExpandableItemManager.expandGroup(groupPosition);
		}
	}

	private void handleOnClickGroupItemRemoveButton(int flatPosition) {

		mExpandableItemManager.notifyGroupItemRemoved(flatPosition);
	}

	private void handleOnClickGroupItemOpenDetailsButton(int flatPosition) {


	}

	private void handleOnClickGroupItemClearChildrenButton(int flatPosition) {


	}

	/**
	 * The header row is ignored and index rows are only logged; only monitor rows reach the
	 * listener.
	 */
	private void handleOnClickChildItemContainerView(int groupPosition, int childPosition) {

		LogUtil.e("groupPosition-"+groupPosition+" childPosition-"+childPosition);

		Object monitorIndex = getChild(groupPosition,childPosition);

		if (childPosition != 0) {

			if (monitorIndex != null && monitorIndex instanceof IndexValue ) {

				LogUtil.e(monitorIndex.toString());

			} else {
				// The listener is null only with the one-argument constructor, whose adapter has no
				// item manager, so its clicks never get here.
				onMonitorItemClickListener.onMonitorItemClick((Monitor)monitorIndex);
			}
		}

	}

	public void addGroupItemsBottom(int flatPosition) {

	}

	public void removeGroupItemsBottom(int flatPosition) {

	}

	public void clearGroupItems() {

	}

	/**
	 * These helpers turn a group or child into the library's packed position and then into a flat
	 * adapter position, and they all need a non-null item manager.
	 */
	private static long getPackedPositionForGroup(int groupPosition) {

		return RecyclerViewExpandableItemManager.getPackedPositionForGroup(groupPosition);
	}

	private static long getPackedPositionForChild(int groupPosition, int childPosition) {

		return RecyclerViewExpandableItemManager.getPackedPositionForChild(groupPosition, childPosition);
	}

	private int getGroupItemFlatPosition(int groupPosition) {

		return getFlatPosition(getPackedPositionForGroup(groupPosition));
	}

	private int getChildItemFlatPosition(int groupPosition, int childPosition) {

		return getFlatPosition(getPackedPositionForChild(groupPosition, childPosition));
	}

	private int getFlatPosition(long packedPosition) {

		return mExpandableItemManager.getFlatPosition(packedPosition);
	}

	private boolean isGroupExpanded(int groupPosition) {

		return mExpandableItemManager.isGroupExpanded(groupPosition);
	}



	private void handleOnClickChildItemRemoveButton(int groupPosition, int childPosition) {

		mExpandableItemManager.notifyChildItemRemoved(groupPosition, childPosition);
	}

	private void handleOnClickChildItemOpenDetailsButton(int groupPosition, int childPosition) {

	}


	/**
	 * An abstract reusable ViewHolder for both group and child item ViewHolders.
	 */
	public static abstract class MyBaseViewHolder extends AbstractExpandableItemViewHolder {
		/**
		 * Both the group and child layouts must hold a ConstraintLayout with id container, because
		 * the cast and the click listener depend on it.
		 */
		public ConstraintLayout mContainer;

		public MyBaseViewHolder(View v, View.OnClickListener listener) {

			super(v);
			mContainer = (ConstraintLayout) v.findViewById(R.id.container);
			// The listener goes on the container, not on itemView, which is why onClickItemView
			// switches on R.id.container.
			mContainer.setOnClickListener(listener);
		}
	}


	/**
	 * Holds the views of the group layout: the expand indicator, the title text and the tinted
	 * group icon.
	 */
	public static class MyGroupViewHolder extends MyBaseViewHolder {
		ExpandableItemIndicator mIndicator;
		TextView tvMonitorGroupName;
		ImageView ivMonitorGroupIcon;


		public MyGroupViewHolder(View v, View.OnClickListener listener) {

			super(v, listener);


			mIndicator = (ExpandableItemIndicator) v.findViewById(R.id.indicator);
			tvMonitorGroupName = (TextView) v.findViewById(R.id.tvMonitorGroupName);
			ivMonitorGroupIcon = (ImageView) v.findViewById(R.id.ivMonitorGroupIcon);

		}

	}

	/**
	 * Holds the views of the child layout; the bind methods fill the texts and tint the two icons
	 * to contrast with the row background.
	 */
	public static class MyChildViewHolder extends  MyBaseViewHolder {

		public TextView tvMonitorName;
		public TextView tvMonitorDescription;
		public TextView tvMonitorValue;
		public ImageView ivMonitorChart;
		public ImageView ivPollutantInfo;


		public MyChildViewHolder(View v, View.OnClickListener listener) {

			super(v,listener);

			tvMonitorName = (TextView) v.findViewById(R.id.tvMonitorName);
			tvMonitorDescription = (TextView) v.findViewById(R.id.tvMonitorDescription);
			tvMonitorValue = (TextView) v.findViewById(R.id.tvMonitorValue);
			ivMonitorChart = (ImageView) v.findViewById(R.id.ivMonitorChart);
			ivPollutantInfo = (ImageView) v.findViewById(R.id.ivPollutantInfo);
		}
	}

	/**
	 * Lets the code read the library's expand-state flags through a short name.
	 */
	private interface Expandable extends ExpandableItemConstants {

	}

	/**
	 * Clears the list first so repeated calls from setStation do not pile up positions. Unlike
	 * getChildCount, it needs a non-null monitor list.
	 */
	private void buildHiddenPositionsList() {

		hiddenPositionsMonitorsList.clear();

		for (int i=0; i<mStation.getMonitors().size();i++) {

			// Whether a monitor is hidden depends on the app setting for showing invalid monitors,
			// passed into isMonitorGoodToShow.
			if (!mStation.getMonitors().get(i).isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {

				hiddenPositionsMonitorsList.add(i);
			}
		}
	}

	/**
	 * Implemented by the screen that owns the list; called with the Monitor of a clicked monitor
	 * row, never with an index value.
	 */
	interface OnMonitorItemClickListener {

		void onMonitorItemClick(Monitor monitor);
	}

}
