/*
 * Plain data holder for one address entry. It holds an id, a default flag, the contact name and
 * phone, and the address split into province, city, county and detail parts plus postal and area
 * codes, each read and written through a getter and setter pair.
 */
package com.galrizo.pile.me.address.unit;

import java.io.Serializable;

/**
 * Serializable, and also converted to JSON by AddressAdapter so it can be passed to other
 * activities in intent extras.
 */
public class Address implements Serializable {

	/**
	 * Sent as addr_id in the setDefault and delete requests in AddressAdapter.
	 */
	private String _id;
	
	private int __v;
	
	/**
	 * Bound to the row checkbox in AddressAdapter. After a successful default change, only the
	 * chosen entry in the adapter's list keeps this true.
	 */
	private boolean isDefault;
	
	private boolean isShow;
	
	private String addressCommunityName;
	
	private String addressCommunityCode;
	
	private String nationalCode;
	
	private String addressDetailInfo;
	
	private String addressCountiesThirdStageName;
	
	private String addressCitySecondStageName;
	
	/**
	 * First of the four parts AddressAdapter joins for the address line, in province, city,
	 * county, detail order.
	 */
	private String proviceFirstStageName;
	
	private String addressPostalCode;
	
	/**
	 * Shown in the row's phone field.
	 */
	private String telNumber;
	
	/**
	 * Shown in the row's name field.
	 */
	private String userName;
	
	private String userId;
	
	private String topModelId;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public int get__v() {
		return __v;
	}

	public void set__v(int __v) {
		this.__v = __v;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getAddressCommunityName() {
		return addressCommunityName;
	}

	public void setAddressCommunityName(String addressCommunityName) {
		this.addressCommunityName = addressCommunityName;
	}

	public String getAddressCommunityCode() {
		return addressCommunityCode;
	}

	public void setAddressCommunityCode(String addressCommunityCode) {
		this.addressCommunityCode = addressCommunityCode;
	}

	public String getNationalCode() {
		return nationalCode;
	}

	public void setNationalCode(String nationalCode) {
		this.nationalCode = nationalCode;
	}

	public String getAddressDetailInfo() {
		return addressDetailInfo;
	}

	public void setAddressDetailInfo(String addressDetailInfo) {
		this.addressDetailInfo = addressDetailInfo;
	}

	public String getAddressCountiesThirdStageName() {
		return addressCountiesThirdStageName;
	}

	public void setAddressCountiesThirdStageName(
			String addressCountiesThirdStageName) {
		this.addressCountiesThirdStageName = addressCountiesThirdStageName;
	}

	public String getAddressCitySecondStageName() {
		return addressCitySecondStageName;
	}

	public void setAddressCitySecondStageName(String addressCitySecondStageName) {
		this.addressCitySecondStageName = addressCitySecondStageName;
	}

	public String getProviceFirstStageName() {
		return proviceFirstStageName;
	}

	public void setProviceFirstStageName(String proviceFirstStageName) {
		this.proviceFirstStageName = proviceFirstStageName;
	}

	public String getAddressPostalCode() {
		return addressPostalCode;
	}

	public void setAddressPostalCode(String addressPostalCode) {
		this.addressPostalCode = addressPostalCode;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTopModelId() {
		return topModelId;
	}

	public void setTopModelId(String topModelId) {
		this.topModelId = topModelId;
	}
	
}
