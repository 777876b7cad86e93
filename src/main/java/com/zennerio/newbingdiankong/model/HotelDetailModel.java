/*
 * Holds one hotel's detail for display: flat string fields, three string lists, and nested types
 * for location, nearby traffic, reviews and rooms with their rate options. The nested types are
 * inner, not static, classes, so each instance is made from an owner, e.g. model.new Rooms() and
 * then room.new Detail(). The new objects are added to the lists that getTraffics, getRooms,
 * getComment().getCommnts() and getDetail return. Every value, even numeric-looking ones such as
 * star and price, is a string, and no setter checks or converts what it stores.
 */
package com.zennerio.newbingdiankong.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店详情；gps、traffics、comment和rooms是预先建好的对象，解析时往里填。
 */
public class HotelDetailModel {
	String opening;
	String decoration;
	String tel;
	String propId;
	String name;
	String desc;
	String special;
	String star;
	String roomFacilities;
	String facilities;
	String image;
	String address;
	String introduction;
	String isFavorite;
	/**
	 * service, images and hotelLable start null, unlike the four fields below, so their getters
	 * return null until a setter has run.
	 */
	List<String> service;
	List<String> images;
	List<String> hotelLable;
	/**
	 * Coordinates stay 0.0 until set, so an unfilled Gps reads as a real point rather than as
	 * missing.
	 */
	Gps gps = new Gps();
	List<Traffics> traffics = new ArrayList<Traffics>();
	Comment comment = new Comment();
	/**
	 * These four are created with the model and have no setters, so the same objects live as long
	 * as the model, and everything added to them stays.
	 */
	List<Rooms> rooms = new ArrayList<Rooms>();
	public String getOpening() {
		return opening;
	}
	public void setOpening(String opening) {
		this.opening = opening;
	}
	public void setDecoration(String decoration) {
		this.decoration = decoration;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getPropId() {
		return propId;
	}
	public void setPropId(String propId) {
		this.propId = propId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getSpecial() {
		return special;
	}
	public void setSpecial(String special) {
		this.special = special;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getRoomFacilities() {
		return roomFacilities;
	}
	public void setRoomFacilities(String roomFacilities) {
		this.roomFacilities = roomFacilities;
	}
	public String getFacilities() {
		return facilities;
	}
	public void setFacilities(String facilities) {
		this.facilities = facilities;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getIsFavorite() {
		return isFavorite;
	}
	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
	/**
	 * Returns the stored list itself, or null if setService was never called.
	 */
	public List<String> getService() {
		return service;
	}
	public void setService(List<String> service) {
		this.service = service;
	}
	public List<String> getImages() {
		return images;
	}
	public void setImages(List<String> images) {
		this.images = images;
	}
	public void setHotelLable(List<String> hotelLable) {
		this.hotelLable = hotelLable;
	}
	public Gps getGps() {
		return gps;
	}
	public List<Traffics> getTraffics() {
		return traffics;
	}
	public Comment getComment() {
		return comment;
	}
	public List<Rooms> getRooms() {
		return rooms;
	}

	/**
	 * An inner class: making one needs a HotelDetailModel instance, as in model.new Gps(), though
	 * the model already holds one in gps.
	 */
	public class Gps {
		double lat;
		double lon;
		public double getLat() {
			return lat;
		}
		public void setLat(double lat) {
			this.lat = lat;
		}
		public double getLon() {
			return lon;
		}
		public void setLon(double lon) {
			this.lon = lon;
		}
	}

	/**
	 * One nearby traffic entry, a name and a distance as strings; make it with model.new
	 * Traffics() and add it to getTraffics().
	 */
	public class Traffics {
		String distance;
		String trafficName;
		public void setDistance(String distance) {
			this.distance = distance;
		}
		public void setTrafficName(String trafficName) {
			this.trafficName = trafficName;
		}
	}

	/**
	 * The review block: an overall rate and a pre-built list of single reviews.
	 */
	public class Comment {
		String rate;
		List<Commnts> commnts = new ArrayList<Commnts>();
		public void setRate(String rate) {
			this.rate = rate;
		}
		public List<Commnts> getCommnts() {
			return commnts;
		}

		/**
		 * One review; as an inner class of Comment it is made from the Comment instance, e.g.
		 * getComment().new Commnts().
		 */
		public class Commnts {
			String content;
			String idtxt;
			String name;
			String subject;
			String title;
			String date;
			public void setContent(String content) {
				this.content = content;
			}
			public void setIdtxt(String idtxt) {
				this.idtxt = idtxt;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setSubject(String subject) {
				this.subject = subject;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public void setDate(String date) {
				this.date = date;
			}
		}
	}

	/**
	 * One room type; its own price and inventory are separate from those of each Detail, and
	 * setting one never changes the others.
	 */
	public class Rooms {
		String roomId;
		String price;
		String name;
		String inventory;
		String network;
		String image;
		String acreage;
		String bedType;
		String floor;
		String bedTypeCode;
		/**
		 * The rate options of this room, created empty with the room and filled through
		 * getDetail().
		 */
		List<Detail> detail = new ArrayList<Detail>();
		public String getRoomId() {
			return roomId;
		}
		public void setRoomId(String roomId) {
			this.roomId = roomId;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setInventory(String inventory) {
			this.inventory = inventory;
		}
		public String getNetwork() {
			return network;
		}
		public void setNetwork(String network) {
			this.network = network;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public String getAcreage() {
			return acreage;
		}
		public void setAcreage(String acreage) {
			this.acreage = acreage;
		}
		public String getBedType() {
			return bedType;
		}
		public void setBedType(String bedType) {
			this.bedType = bedType;
		}
		public String getFloor() {
			return floor;
		}
		public void setFloor(String floor) {
			this.floor = floor;
		}
		public void setBedTypeCode(String bedTypeCode) {
			this.bedTypeCode = bedTypeCode;
		}
		public List<Detail> getDetail() {
			return detail;
		}

		/**
		 * One rate option of a room, with its own prices, inventory and tag arrays; made from a
		 * Rooms instance as room.new Detail().
		 */
		public class Detail {
			String rateCode;
			String price;
			String breakfast;
			String title;
			String inventory;
			String totalPrice;
			/**
			 * Both arrays are null until set, and nothing here keeps their lengths equal.
			 */
			String[] tag;
			String[] tagColors;
			public String getRateCode() {
				return rateCode;
			}
			public void setRateCode(String rateCode) {
				this.rateCode = rateCode;
			}
			public String getPrice() {
				return price;
			}
			public void setPrice(String price) {
				this.price = price;
			}
			public void setBreakfast(String breakfast) {
				this.breakfast = breakfast;
			}
			public String getTitle() {
				return title;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public String getInventory() {
				return inventory;
			}
			public void setInventory(String inventory) {
				this.inventory = inventory;
			}
			public String getTotalPrice() {
				return totalPrice;
			}
			public void setTotalPrice(String totalPrice) {
				this.totalPrice = totalPrice;
			}
			/**
			 * Returns the stored array, not a copy, so changing its elements changes this Detail.
			 */
			public String[] getTag() {
				return tag;
			}
			public void setTag(String[] tag) {
				this.tag = tag;
			}
			public String[] getTagColors() {
				return tagColors;
			}
			public void setTagColors(String[] tagColors) {
				this.tagColors = tagColors;
			}
		}
	}
}
