/*
 * Holds one order's data as mutable fields with a plain getter and setter for each, and no logic
 * of its own. Amounts are floats, codes and states are ints, and times are Strings except
 * sendTime, which is a Long. No method checks, converts or relates one field to another, so
 * whatever a caller sets is what it reads back. A fresh instance starts with every String, List
 * and Long field null, every int 0, every float 0.0 and both booleans false.
 */
package com.galrizo.pile.order.unit;

import com.galrizo.pile.main.unit.Entity;

import java.util.List;

/**
 * A caller cannot tell an unset int or float field from one set to zero, since both read back as
 * 0. Code that needs that difference has to track it elsewhere.
 */
public class Order extends Entity {
	/**
	 * Unlike groupState, nothing here ties this id to the group state. An order can carry one
	 * without the other.
	 */
	private String groupBuyId;

	/**
	 * group buy state
	 **/
	private int groupState;
	/**
	 * order total
	 **/
	private float payable;
	/**
	 * store name
	 **/
	private String storeName;
	/**
	 * deduction
	 **/
	private float deduction;
	/**
	 * freight
	 **/
	private float freight;
	/**
	 * paid
	 **/
	private float paid;
	/**
	 * Stored and returned as given, with no range check. Its meaning is defined by whoever sets
	 * it.
	 */
	private int resource;
	/**
	 * is show
	 **/
	private boolean isShow;
	/**
	 * is shopping cart
	 **/
	private boolean isShoppingCart;
	/**
	 * Kept separately from storeName, and no setter keeps the two consistent.
	 */
	private String storeId;
	/**
	 * top model id
	 **/
	private String topModelId;
	/**
	 * Read and written through get_id and set_id. Under JavaBeans naming, the property is
	 * therefore called "_id".
	 */
	private String _id;
	/**
	 * delivery user name
	 **/
	private String deliveryUserName;
	/**
	 * delivery user id
	 **/
	private String deliveryUserId;
	/**
	 * delivery time
	 **/
	private String deliveryTime;
	/**
	 * Receiving time
	 **/
	private String receivingTime;
	/**
	 * Receiving user name
	 **/
	private String receivingUserName;
	/**
	 * send time
	 **/
	private Long sendTime;
	/**
	 * order message
	 **/
	private String message;
	/**
	 * Way of payment
	 **/
	private int paymentWay;
	/**
	 * shipping
	 **/
	private int shipping;
	/**
	 * deduction type
	 **/
	private int deductionType;
	/**
	 * phone
	 **/
	private String mobile;
	/**
	 * address
	 **/
	private String address;
	/**
	 * county, third rank
	 **/
	private String addressCountiesThirdStageName;
	/**
	 * city rank
	 **/
	private String addressCitySecondStageName;
	/**
	 * province first rank
	 **/
	private String proviceFirstStageName;
	/**
	 * postal code
	 **/
	private String addressPostalCode;
	/**
	 * true name
	 **/
	private String truename;
	/**
	 * user id
	 **/
	private String userId;
	/**
	 * goods list
	 **/
	private List<Goods> goodsList;
	/**
	 * order state
	 **/
	private int state;
	
	public String getGroupBuyId() {
		return groupBuyId;
	}

	public void setGroupBuyId(String groupBuyId) {
		this.groupBuyId = groupBuyId;
	}

	public int getGroupState() {
		return groupState;
	}

	public void setGroupState(int groupState) {
		this.groupState = groupState;
	}

	/**
	 * The class never derives this value from deduction, freight or the goods list. It returns
	 * exactly what setPayable stored.
	 */
	public float getPayable() {
		return payable;
	}

	/**
	 * Float amounts carry binary rounding. For example, 0.1f + 0.2f is not exactly 0.3f, so
	 * compare totals with a tolerance rather than ==.
	 */
	public void setPayable(float payable) {
		this.payable = payable;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public float getDeduction() {
		return deduction;
	}

	public void setDeduction(float deduction) {
		this.deduction = deduction;
	}

	public float getFreight() {
		return freight;
	}

	public void setFreight(float freight) {
		this.freight = freight;
	}

	public float getPaid() {
		return paid;
	}

	/**
	 * Stored independently of payable, and nothing checks that paid stays at or below payable.
	 */
	public void setPaid(float paid) {
		this.paid = paid;
	}

	/**
	 * The field is isShoppingCart, but the accessors are isShoppingCart() and setShoppingCart().
	 * Under JavaBeans naming, the property is "shoppingCart", not "isShoppingCart".
	 */
	public boolean isShoppingCart() {
		return isShoppingCart;
	}

	public void setShoppingCart(boolean isShoppingCart) {
		this.isShoppingCart = isShoppingCart;
	}

	/**
	 * The accessor pair isShow() and setShow() makes the JavaBeans property "show", even though
	 * the field is named isShow.
	 */
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public int getResource() {
		return resource;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getTopModelId() {
		return topModelId;
	}

	public void setTopModelId(String topModelId) {
		this.topModelId = topModelId;
	}

	public String get_id() {
		return _id;
	}

	/**
	 * Overwrites the id with no check, so null or an empty string is accepted.
	 */
	public void set_id(String _id) {
		this._id = _id;
	}

	public String getReceivingUserName() {
		return receivingUserName;
	}

	public void setReceivingUserName(String receivingUserName) {
		this.receivingUserName = receivingUserName;
	}

	public String getReceivingTime() {
		return receivingTime;
	}

	public void setReceivingTime(String receivingTime) {
		this.receivingTime = receivingTime;
	}

	public String getDeliveryUserName() {
		return deliveryUserName;
	}

	public void setDeliveryUserName(String deliveryUserName) {
		this.deliveryUserName = deliveryUserName;
	}

	public String getDeliveryUserId() {
		return deliveryUserId;
	}

	public void setDeliveryUserId(String deliveryUserId) {
		this.deliveryUserId = deliveryUserId;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getShipping() {
		return shipping;
	}

	public void setShipping(int shipping) {
		this.shipping = shipping;
	}

	public int getPaymentWay() {
		return paymentWay;
	}

	public void setPaymentWay(int paymentWay) {
		this.paymentWay = paymentWay;
	}

	public int getDeductionType() {
		return deductionType;
	}

	public void setDeductionType(int deductionType) {
		this.deductionType = deductionType;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressCountiesThirdStageName() {
		return addressCountiesThirdStageName;
	}

	public void setAddressCountiesThirdStageName(String addressCountiesThirdStageName) {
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

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns the stored list reference itself. A caller that adds or removes items changes this
	 * order's goods, and it gets null if no list was ever set.
	 */
	public List<Goods> getGoodsList() {
		return goodsList;
	}

	/**
	 * Keeps the caller's list reference without copying it. Later changes the caller makes to that
	 * list show up in this order.
	 */
	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	/**
	 * Boxed Long, so it reads back null when unset. Unboxing it into a long in that state throws
	 * NullPointerException.
	 */
	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * A plain int with no set of allowed values enforced here. Any number, including negatives, is
	 * stored as given.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
