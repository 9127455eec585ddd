/*
 * Plain holder for three float wallet figures (a total and two monthly amounts), each read and
 * written through its own getter and setter with no checks, defaults beyond zero, or derived
 * values.
 */
package com.galrizo.pile.me.unit;

public class WalletCount {
	
	private float allBalance;      //总金额
	private float monthBalance;    //月收入
	private float monthMaxBlance;  //月支出
	
	
	public float getAllBalance() {
		return allBalance;
	}

	public void setAllBalance(float allBalance) {
		this.allBalance = allBalance;
	}

	public float getMonthBalance() {
		return monthBalance;
	}

	public void setMonthBalance(float monthBalance) {
		this.monthBalance = monthBalance;
	}

	public float getMonthMaxBlance() {
		return monthMaxBlance;
	}

	public void setMonthMaxBlance(float monthMaxBlance) {
		this.monthMaxBlance = monthMaxBlance;
	}

}
