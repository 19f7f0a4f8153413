/*
 * Holds one batch of readings for a channel, parsed from a slash-separated string into DataItem
 * objects borrowed from DataItemManager. A package is either status ("S") or data ("D"). The data
 * form spaces item timestamps by the interval that TimeHelper derives from the dt string, so
 * startTime and endTime are the first and last item times. The class never returns its items to
 * the pool.
 */
package com.melrazo.health.core.data;

import com.melrazo.health.core.data.dataitem.DataItem;
import com.melrazo.health.core.util.TimeHelper;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 同一数据单元的一包同等间隔的数据
 */
public class DataPackage implements Serializable {
	private static final long serialVersionUID = -45812422L;

	private Logger logger = LoggerFactory.getLogger(DataPackage.class.getName());

	private String channelId;

	private String dataUnit = null;

	private long startTime; // 毫秒

	private long endTime;

	private String dtString = null;

	/**
	 * Long.MAX_VALUE until setDtString runs; both constructors set dt before any item time is
	 * computed from it.
	 */
	private long dtLong = Long.MAX_VALUE;

	private DataItem[] items;

	private String dataOrStatus;

	/**
	 * 状态数据
	 */
	public DataPackage(String channelid, long t0, String data, int dataCount) {
		// Status packages always use the "10M" interval, and every item carries the same timestamp
		// t0, so endTime equals startTime.
		this.dataOrStatus = "S";
		this.setDtString("10M");
		this.setChannelId(channelid);
		this.setStartTime(t0);

		// StringUtils.split merges adjacent separators and skips empty fields, so "a//b" gives two
		// items and the count check reports the gap. A null data string yields null, and reading
		// its length then throws NullPointerException.
		String[] arrs = StringUtils.split(data, '/');
		if (arrs.length != dataCount)
		    logger.debug("lost  status data amount is\ufffd\ufffd" + (dataCount - arrs.length));

		this.items = new DataItem[arrs.length];
		for (int i = 0; i < arrs.length; i++) {
			// getDataItem returns null when the pool fails, which makes the next setter throw.
			DataItem dataItem = DataItemManager.getDataItem();
			dataItem.setT0(t0);
			dataItem.setStatus(arrs[i]);
			this.items[i] = dataItem;
		}
		this.setEndTime(t0);
	}

	/**
	 * 包含多个数据item
	 */
	public DataPackage(String channelid, String dataUnit, long t0, String dt, String data, int dataCount, boolean isStr) {
		this.dataOrStatus = "D";
		this.setChannelId(channelid);
		this.setDataUnit(dataUnit);
		this.setStartTime(t0);
		// Must come before the loops, which advance t0 by dtLong.
		this.setDtString(dt);

		// isStr keeps each field as a status string; otherwise each field must parse as a float,
		// or Float.parseFloat throws NumberFormatException.
		if (isStr) {
			String[] arrs = StringUtils.split(data, '/');
			if (arrs.length != dataCount) {// 说明数据有丢失
				logger.debug("lost data amount is\ufffd\ufffd" + (dataCount - arrs.length));
			}

			this.items = new DataItem[arrs.length];
			for (int i = 0; i < arrs.length; i++) {
				DataItem dataItem = DataItemManager.getDataItem();
				dataItem.setT0(t0);
				dataItem.setStatus(arrs[i]);
				this.items[i] = dataItem;
				t0 += this.dtLong;
			}
			// The loop leaves t0 one step past the last item. With three items and interval d, the
			// times are t0, t0+d and t0+2d, and endTime is t0+2d. With no items, endTime is t0-d,
			// which is before startTime.
			this.setEndTime(t0 - this.dtLong);
		}
		else {
			String[] arrs = StringUtils.split(data, '/');
			if (arrs.length != dataCount)
				logger.debug("lost data amount is " + (dataCount - arrs.length));

			this.items = new DataItem[arrs.length];
			for (int i = 0; i < arrs.length; i++) {
				DataItem dataItem = DataItemManager.getDataItem();
				dataItem.setT0(t0);
				dataItem.setValue(Float.parseFloat(arrs[i]));
				this.items[i] = dataItem;
				t0 += this.dtLong;
			}
			this.setEndTime(t0 - this.dtLong);
		}
	}

	public String getDataOrStatus() {
		return this.dataOrStatus;
	}

	public boolean isStatus() {
		return "S".equals(this.dataOrStatus);
	}

	public boolean isData() {
		return "D".equals(this.dataOrStatus);
	}

	public String getChannelId() {
		return this.channelId;
	}

	public void setChannelId(String channelid) {
		this.channelId = channelid;
	}

	public int getCount() {
		return this.items.length;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Returns the internal array itself, so changes made by the caller show up in this package.
	 */
	public DataItem[] getItems() {
		return this.items;
	}

	public void setItems(DataItem[] items) {
		// Copies the array but not the DataItem objects, which stay shared with the caller.
		this.items = new DataItem[items.length];
		System.arraycopy(items, 0, this.items, 0, items.length);
	}

	public String getDataUnit() {
		return dataUnit;
	}

	public void setDataUnit(String dataUnit) {
		this.dataUnit = dataUnit;
	}

	public String getDtString() {
		return dtString;
	}

	public void setDtString(String dt) {
		this.dtString = dt;
		this.dtLong = TimeHelper.dtString2DtLong(dt);
	}

	public long getDtLong() {
		return dtLong;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer(DataPackage.class.getName());
		buffer.append("[ channelid=").append(this.channelId);
		buffer.append(", datacount=").append(this.getCount());
		buffer.append(", dataOrStatus=").append(this.dataOrStatus);
		buffer.append(", dataUnit=").append(this.dataUnit);
		buffer.append(", dt=").append(this.dtString);
		buffer.append(", starttime=").append(this.startTime).append(" (").append(new Timestamp(this.startTime)).append(")");
		buffer.append(", endtime=").append(this.endTime).append(" (").append(new Timestamp(this.endTime)).append(")");
		buffer.append(" ]");
		return buffer.toString();
	}

}
