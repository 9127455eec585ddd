/*
 * Holds one order's full detail as mutable fields with a plain getter and setter for each, and no
 * logic of its own. The fields declared in Order all appear here with the same names and types,
 * plus one extra int, __v. No code in this class copies or converts between the two types, so a
 * caller has to move values across one accessor at a time. Defaults on a fresh instance are null
 * for the String, List and Long fields, 0 for ints, 0.0 for floats and false for the booleans.
 */
package com.galrizo.pile.order.unit;

import com.galrizo.pile.main.unit.Entity;

import java.util.List;

/**
 * An unset numeric field reads back as 0, the same as one explicitly set to zero. The class cannot
 * tell the two apart.
 */
public class OrderDetail extends Entity {
	/**
	 * Stored separately from groupState, and neither setter touches the other field.
	 */
	private String groupBuyId;

	/**
	 * group buy state
	 **/
	private int groupState;
	/**
	 * address
	 **/
	private String address;
	/**
	 * city rank
	 **/
	private String addressCitySecondStageName;
	/**
	 * county rank
	 **/
	private String addressCountiesThirdStageName;
	/**
	 * postal code
	 **/
	private String addressPostalCode;
	/**
	 * deduction
	 **/
	private float deduction;
	/**
	 * deduction type
	 **/
	private int deductionType;
	/**
	 * delivery time
	 **/
	private String deliveryTime;
	/**
	 * delivery user id
	 **/
	private String deliveryUserId;
	/**
	 * delivery user name
	 **/
	private String deliveryUserName;
	/**
	 * freight
	 **/
	private float freight;
	/**
	 * is shopping cart
	 **/
	private boolean isShoppingCart;
	/**
	 * is show
	 **/
	private boolean isShow;
	/**
	 * goods list
	 **/
	private List<Goods> goodsList;
	/**
	 * message
	 **/
	private String message;
	/**
	 * phone
	 **/
	private String mobile;
	/**
	 * paid
	 **/
	private float paid;
	/**
	 * order total
	 **/
	private float payable;
	/**
	 * Way of payment
	 **/
	private int paymentWay;
	/**
	 * province rank
	 **/
	private String proviceFirstStageName;
	/**
	 * Receiving time
	 **/
	private String receivingTime;
	/**
	 * Receiving user name
	 **/
	private String receivingUserName;
	/**
	 * Stored and returned as given, with no range or value check.
	 */
	private int resource;
	/**
	 * send time
	 **/
	private Long sendTime;
	/**
	 * shipping
	 **/
	private int shipping;
	/**
	 * order state
	 **/
	private int state;
	/**
	 * store id
	 **/
	private String storeId;
	/**
	 * store name
	 **/
	private String storeName;
	/**
	 * top model id
	 **/
	private String topModelId;
	/**
	 * true name
	 **/
	private String truename;
	/**
	 * user id
	 **/
	private String userId;
	/**
	 * order id
	 **/
	private String _id;
	/**
	 * Declared only in this class, not in Order. Code copying an Order into an OrderDetail has no
	 * source for it, so it stays 0 unless set.
	 */
	private int __v;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressCitySecondStageName() {
		return addressCitySecondStageName;
	}

	public void setAddressCitySecondStageName(String addressCitySecondStageName) {
		this.addressCitySecondStageName = addressCitySecondStageName;
	}

	public String getAddressCountiesThirdStageName() {
		return addressCountiesThirdStageName;
	}

	public void setAddressCountiesThirdStageName(String addressCountiesThirdStageName) {
		this.addressCountiesThirdStageName = addressCountiesThirdStageName;
	}

	public String getAddressPostalCode() {
		return addressPostalCode;
	}

	public void setAddressPostalCode(String addressPostalCode) {
		this.addressPostalCode = addressPostalCode;
	}

	public float getDeduction() {
		return deduction;
	}

	public void setDeduction(float deduction) {
		this.deduction = deduction;
	}

	/**
	 * A plain int with no fixed set of allowed values checked here. How it affects deduction is
	 * not computed in this class.
	 */
	public int getDeductionType() {
		return deductionType;
	}

	public void setDeductionType(int deductionType) {
		this.deductionType = deductionType;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getDeliveryUserId() {
		return deliveryUserId;
	}

	public void setDeliveryUserId(String deliveryUserId) {
		this.deliveryUserId = deliveryUserId;
	}

	public String getDeliveryUserName() {
		return deliveryUserName;
	}

	public void setDeliveryUserName(String deliveryUserName) {
		this.deliveryUserName = deliveryUserName;
	}

	/**
	 * Amounts here are floats with binary rounding. Summing freight and payable can therefore
	 * differ slightly from the exact decimal result, so compare with a tolerance.
	 */
	public float getFreight() {
		return freight;
	}

	public void setFreight(float freight) {
		this.freight = freight;
	}

	/**
	 * The field is isShoppingCart, but the accessors make the JavaBeans property "shoppingCart".
	 */
	public boolean isShoppingCart() {
		return isShoppingCart;
	}

	public void setShoppingCart(boolean isShoppingCart) {
		this.isShoppingCart = isShoppingCart;
	}

	/**
	 * The JavaBeans property for isShow() and setShow() is "show", not "isShow".
	 */
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public float getPaid() {
		return paid;
	}

	public void setPaid(float paid) {
		this.paid = paid;
	}

	/**
	 * The class never computes this from freight, deduction or goodsList. It holds only what
	 * setPayable stored.
	 */
	public float getPayable() {
		return payable;
	}

	public void setPayable(float payable) {
		this.payable = payable;
	}

	public int getPaymentWay() {
		return paymentWay;
	}

	public void setPaymentWay(int paymentWay) {
		this.paymentWay = paymentWay;
	}

	public String getProviceFirstStageName() {
		return proviceFirstStageName;
	}

	public void setProviceFirstStageName(String proviceFirstStageName) {
		this.proviceFirstStageName = proviceFirstStageName;
	}

	public String getReceivingTime() {
		return receivingTime;
	}

	public void setReceivingTime(String receivingTime) {
		this.receivingTime = receivingTime;
	}

	public String getReceivingUserName() {
		return receivingUserName;
	}

	public void setReceivingUserName(String receivingUserName) {
		this.receivingUserName = receivingUserName;
	}

	public int getResource() {
		return resource;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

	/**
	 * Boxed Long, unlike the String deliveryTime and receivingTime, so it is null until set.
	 * Auto-unboxing a null value throws NullPointerException.
	 */
	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	public int getShipping() {
		return shipping;
	}

	public void setShipping(int shipping) {
		this.shipping = shipping;
	}

	/**
	 * Any int is accepted, with no transition check. Moving state backwards or to an unknown value
	 * succeeds silently.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getTopModelId() {
		return topModelId;
	}

	public void setTopModelId(String topModelId) {
		this.topModelId = topModelId;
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
	 * Under JavaBeans naming, get_id and set_id expose a property literally called "_id".
	 */
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	/**
	 * Under JavaBeans naming, get__v and set__v expose the property "__v".
	 */
	public int get__v() {
		return __v;
	}

	public void set__v(int __v) {
		this.__v = __v;
	}

	/**
	 * Returns the stored list itself rather than a copy, so edits through it change this detail.
	 * It is null if no list was ever set.
	 */
	public List<Goods> getGoodsList() {
		return goodsList;
	}

	/**
	 * Stores the caller's reference. The same list may then be shared with an Order or with
	 * another object.
	 */
	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}
}
