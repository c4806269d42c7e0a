/*
 * Picks the station list fragment for a monitor area name: "Bangkok", "HoChiMinh", "IsraelMeteo"
 * and "IsraelFloods" get the sortable table, and any other name gets the simple list; for example
 * "Northlincs" yields FragmentSearchList.
 */
package daltara.max.appollution.modules.listStations;

public class ListStationsFactory {
	public enum ListStationsType{
		ListSimple("ListSimple"), TableSortable("TableSortable");
		/**
		 * toString returns this label, which matches the constant's name for both values.
		 */
		private String listName;
		ListStationsType(String listName) {
			this.listName = listName;
		}
		@Override
		public String toString() {
			return this.listName;
		}
	};

	protected ListStationsType listStationsType;
	private ListStationsFactory(ListStationsType listStationsType){
		this.listStationsType = listStationsType;
	}

	public static ListStationsBaseFragment getListStationsFragment(String defaultMonitorArea){
		ListStationsBaseFragment listStationsBaseFragment ;

		// Switching on a String throws NullPointerException for a null name, so callers must pass
		// a value.
		switch (defaultMonitorArea) {
			case "Bangkok":
				listStationsBaseFragment = FragmentSearchListMeteo.newInstance();
				break;
			case "HoChiMinh":
				listStationsBaseFragment = FragmentSearchListMeteo.newInstance();
				break;
			case "IsraelMeteo":
				listStationsBaseFragment = FragmentSearchListMeteo.newInstance();
				break;
			case "IsraelFloods":
				listStationsBaseFragment = FragmentSearchListMeteo.newInstance();
				break;
			default:
				listStationsBaseFragment = FragmentSearchList.newInstance();
				break;
		}

		return listStationsBaseFragment;
	}
}
