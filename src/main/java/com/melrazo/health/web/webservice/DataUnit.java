/*
 * Bean for one data-service point: a time held as a string and a float value, with plain getters
 * and setters.
 */
package com.melrazo.health.web.webservice;

/**
 * 数据服务的一个数据点：时间与数值
 */
public class DataUnit {

	private String time;

	private float value;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
