/*
 * Holds a city's area, business and transport lists, each created empty rather than null. The
 * getters hand out the live lists, so adding to one changes the model.
 */
package com.zennerio.newbingdiankong.model;

import java.util.ArrayList;

/**
 * 城市的区域、商圈和交通。
 */
public class GetAreasListModel {
	ArrayList<Area> area = new ArrayList<Area>();
	ArrayList<Business> business = new ArrayList<Business>();
	ArrayList<Transport> transportList = new ArrayList<Transport>();
	public ArrayList<Area> getArea() {
		return area;
	}
	public ArrayList<Business> getBusiness() {
		return business;
	}
	public ArrayList<Transport> getTransportList() {
		return transportList;
	}

	/** 区、商圈或交通中的一项 */
	public class Item {
		String id;
		String name;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Area, Business and Transport add nothing to Item; as non-static inner classes, each instance
	 * needs an enclosing GetAreasListModel.
	 */
	public class Area extends Item {
	}

	public class Business extends Item {
	}

	public class Transport extends Item {
	}
}
