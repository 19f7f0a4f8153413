/*
 * Keeps DataItems in a growable array in strictly increasing timestamp (getT0) order, with front
 * and tail indexes marking the live range: items enter at tail and leave at front. Package enQueue
 * checks a package against the current end time and a window around the clock. The first package
 * fixes the queue's data/status kind and interval, and later packages can fire dt-changed,
 * lost-data and hour-crossing events before each item goes through item enQueue. Removals advance
 * front, add to deQueueDataCount and hand items back to DataItemManager. Timestamp lookups build
 * on zoneOf's binary search, and listeners run synchronously on the caller's thread.
 */
package com.melrazo.health.core.data;

import com.melrazo.health.core.data.dataitem.DataItem;
import com.melrazo.health.core.util.TimeHelper;

import java.sql.Timestamp;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.event.EventListenerList;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按时间戳从小到大存放DataItem的先进先出队列，一个队列只存放一种方向（数据/状态）的数据项
 */
public class DataQueue {
	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Holds registrations for all five listener interfaces below as class/listener pairs; each
	 * fire method picks out its own class.
	 */
	private EventListenerList queueEventListenerList = new EventListenerList();

	/**
	 * 初始容量
	 */
	private static final int DefaultInitialCapacity = 16;
	/**
	 * 指定的初始容量
	 */
	private int initialCapacity;
	/**
	 * 队列元素头部元素
	 */
	private int front;
	/**
	 * 队列元素尾部元素
	 */
	private int tail;

	/**
	 * 创建存储DataItem实例数组
	 */
	private DataItem[] elementData;

	/**
	 * 限定进入的数据最大时间不超过多少毫秒，默认10分钟
	 */
	private long dataEnterAllowedLargeTime = 10 * 60 * 1000;

	/**
	 * 限定进入的数据最小时间不超过多少毫秒，默认1年,可能非常大
	 */
	private long dataEnterAllowedLowerTime = -(long) 365 * 24 * 60 * 60 * 1000;

	/**
	 * 存入队列的数据条数，所有入队列的数据条数都进行计数
	 */
	private long enQueueDataCount = 0;
	/**
	 * 从队列读出的数据条数
	 */
	private long deQueueDataCount = 0;

	/**
	 * 返回存入队列的数据条数，所有入队列的数据条数都进行计数。 减去deQueueDataCount就是现在队列中数据项。
	 * 
	 * @return 队列中数据项
	 */
	public synchronized long getEnQueueDataCount() {
		return enQueueDataCount;
	}

	/**
	 * 设定存入队列的数据条数。
	 */
	public synchronized void setEnQueueDataCount(long enQueueDataCount) {
		// Overwrites the counter only; size() is computed from front and tail, not from these
		// counters.
		this.enQueueDataCount = enQueueDataCount;
	}

	/**
	 * 返回从队列读出的数据条数
	 * 
	 * @return
	 */
	public synchronized long getDeQueueDataCount() {
		return deQueueDataCount;
	}

	/**
	 * 设定从队列读出的数据条数
	 * 
	 */

	public synchronized void setDeQueueDataCount(long deQueueDataCount) {
		this.deQueueDataCount = deQueueDataCount;
	}

	/**
	 * 无界先进先出队列构造器，初始容量为16，队列自动增长
	 */
	public DataQueue() {
		this(DefaultInitialCapacity);
	}

	/**
	 * 无界先进先出队列构造器，初始容量为initialCapacity，队列自动增长
	 * 
	 * @param initialCapacity
	 *            队列初始容量，指队列初始的元素个数
	 */
	public DataQueue(int initialCapacity) {
		if (initialCapacity < 0)
			throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
		this.initialCapacity = initialCapacity;
		this.elementData = new DataItem[this.initialCapacity];
		this.front = 0;
		// tail = -1 with front = 0 gives size 0, and isEmpty is true because front > tail.
		this.tail = -1;
	}

	/**
	 * 入队列（即添加对象到队列尾部），队列自动增长
	 * 
	 * @param item
	 *            入队列元素
	 */
	public synchronized void enQueue(DataItem item) {
		// items not later than the current tail are ignored
		if (!isEmpty() && tail().getT0() >= item.getT0()) {
			// Dropping equal or earlier timestamps keeps T0 strictly increasing, which the binary
			// search in zoneOf and findLargeIndexOf depends on.
			logger.debug(channelcode + ":tail" + ".getT0(" + new Timestamp(tail().getT0()) + ") >= " + "item.getT0("
					+ new Timestamp(item.getT0()) + ")");
			return;
		}

		// if here, good to continue!
		tail = tail + 1;
		elementData[tail] = item;

		// increase the enqueue data count
		enQueueDataCount++;

		// if tail already at the max index of current values array
		if (tail >= (elementData.length - 1)) {
			// if at least half of the array is in use, grow it; otherwise compact it
			if ((2 * size()) >= elementData.length) {
				// Example: length 16, front 0, tail 15 after the insert gives size 16 and 32 >=
				// 16, so the array grows to 32. With front 10 instead, size is 6 and 12 < 16, so
				// the else branch compacts items to slots 0..5.
				int newCapacity;

				// double the capacity while the length is below 2^30 - 1 (1073741823),
				// otherwise use Integer.MAX_VALUE
				newCapacity = Integer.MAX_VALUE;
				if (1073741823 > elementData.length) {
					newCapacity = elementData.length * 2;
				}

				// if the array can still grow
				if (newCapacity > elementData.length) {
					DataItem[] newValue = new DataItem[newCapacity];
					System.arraycopy(elementData, front, newValue, 0, size());
					elementData = newValue;
					// Re-bases indexes after the copy to slot 0; for example front 3, tail 15
					// becomes front 0, tail 12.
					tail = tail - front;
					front = 0;
				} else {
					// Reached only when the array cannot grow any more. With front at 0 there are
					// no freed slots to reclaim by compacting, so listeners get a chance to remove
					// items first.
					if (front == 0) {
						int size1 = size();
						logger.debug("Queue is full ," + channelcode + " size=" + size1);
						//通知队列满
						EventObject eventObject = new EventObject(this);
						fireQueueFullEvent(eventObject);
						
						int size2 = size();
						// An unchanged size means no listener removed anything, so the oldest
						// 10000 items are dropped through abandonDatas. That call returns them to
						// DataItemManager and counts them as dequeued.
						if (size1 == size2) {
							logger.warn("Queue is full ," + channelcode + " Delete 10000 dataitem");
							abandonDatas(front, front + 9999);
						}
					} else {
						// front > 0 here, so sliding the live range down frees room without a
						// larger array.
						System.arraycopy(elementData, front, elementData, 0, size());
						tail = tail - front;
						front = 0;
						// set old elementData link to null
						for (int i = tail + 1; i < elementData.length; i++) {
							elementData[i] = null;
						}
					}
				}
			} else {
				System.arraycopy(elementData, front, elementData, 0, size());
				tail = tail - front;
				front = 0;
				// set old elementData link to null
				for (int i = tail + 1; i < elementData.length; i++) {
					elementData[i] = null;
				}
			}
		}

	}

	/**
	 * 导入数据，即入队列（即添加对象到队列尾部），队列自动增长
	 * 
	 * @param dataPackage
	 *            DataPackage数据包
	 * @return 数据包是否被接受
	 */
	public synchronized boolean enQueue(DataPackage dataPackage) {
		// 起始时间大于已有数据队列最后一个数据项
		if (!isEmpty() && dataPackage.getStartTime() <= getEndTime()) {
			// On an empty queue this check is skipped. That matters because getEndTime would
			// return Long.MAX_VALUE and reject every package.
			logger.warn("Illegal datapackage " + " starttime must be large :" + getEndTime() + "("
					+ new Timestamp(getEndTime()) + "),abandon" + " data :" + dataPackage);
			return false;
		}
		// 起始时间不能大于当前时间dataEnterAllowedLargeTime毫秒
		long largeTime = System.currentTimeMillis() + dataEnterAllowedLargeTime;
		if (dataPackage.getStartTime() > largeTime) {
			logger.warn("Illegal datapackage " + "starttime can't be larger current time than  "
					+ (largeTime / (10 * 60 * 1000)) + " minutes,abandon" + " data :" + dataPackage);
			return false;
		}

		// 起始时间不能小于当前时间dataEnterAllowedLowerTime毫秒
		long lowerTime = System.currentTimeMillis() + dataEnterAllowedLowerTime;
		logger.info("lowerTime:" + lowerTime);
		logger.info("dataPackage.getStartTime:" + dataPackage.getStartTime());
		if (dataPackage.getStartTime() < lowerTime) {
			logger.warn("Illegal datapackage " + "starttiem can't be lower current time  than  "
					+ (lowerTime / (1000 * 60 * 60 * 24)) + " days,abandon" + " data :" + dataPackage);
			return false;
		}

		logger.info("enter datapackage " + dataPackage);
		// 第一次数据进入，设定包括一般数据或状态数据，二是数据间隔
		String temp = null;
		// An unset or blank dtString marks the first accepted package, and the queue takes its
		// kind and interval from it.
		if (dtString != null)
			temp = dtString.trim();
		if (StringUtils.isEmpty(temp)) {
			// Throws IllegalArgumentException if a different kind was already stored.
			this.setDataOrStatus(dataPackage.getDataOrStatus());
			this.setDtString(dataPackage.getDtString());
			// An interval above ten minutes (600000 ms) sets includeTime to Y, any other interval
			// to N.
			if (dataPackage.getDtLong() > (10 * 60 * 1000))
				includeTime = "Y";
			else
				includeTime = "N";
		} else {
			// 如果是数据,dt不同，起始时间与最后一个数据项的时间戳差超过一个步长的话
			if (!this.isData()) {
			} else {
				// Status queues skip both continuity checks. A data queue whose package has a
				// different interval string gets the event, but the stored dtString is not changed
				// here.
				if (!this.dtString.equals(dataPackage.getDtString())) {
					fireQueueDtChangedEvent(new EventObject(this));
				} else {
					long t = this.getEndTime();
					// A same-interval package must start exactly one interval after the current
					// end. Example: end 1000, dtLong 3000 means start 4000 passes, while start
					// 7000 fires lost-data.
					if (t + this.dtLong != dataPackage.getStartTime()) {
						fireLostDataEventListener(new EventObject(this));
					}
				}
			}
		}

		// Each item is compared with the end time before it enters, so the hour event fires ahead
		// of the first item of a new hour. Item enQueue may still drop an out-of-order item, and
		// true is returned regardless.
		DataItem[] ds = dataPackage.getItems();
		for (DataItem data : ds) {
			if (!isEmpty()) {
				int hour1 = TimeHelper.getHourOfDay(getEndTime());
				int hour2 = TimeHelper.getHourOfDay(data.getT0());
				if (hour1 != hour2) {
					fireTruncateHourEvent(new EventObject(this));
				}
			}
			enQueue(data);
		}

		return true;
	}

	/**
	 * 出队列（即得到队列头部对象并从队列中删除它），队列使用不超过四分之一时自动缩小，但不小于初始容量。当队列空抛出 RuntimeException
	 * 
	 * @return 出队列元素
	 */
	public synchronized DataItem deQueue() {
		DataItem obj = null;
		if (!isEmpty()) {
			obj = front();
			// set item link to null
			elementData[front] = null;
			deQueueDataCount++;

			// increase the front index by 1
			front = front + 1;

			// if at most a quarter of the array is in use, shrink it
			if ((4 * size() <= elementData.length) && (2 * initialCapacity <= elementData.length)) {
				// calculate the new capacity
				int newCapacity = elementData.length / 2;
				// Shrinking halves the length but never goes below initialCapacity. Example:
				// length 64, initialCapacity 16, size 16 after removal gives 64 <= 64 and 32 <=
				// 64, so the new length is 32.
				if (newCapacity < initialCapacity) {
					newCapacity = initialCapacity;
				}

				DataItem[] newValue = new DataItem[newCapacity];
				System.arraycopy(elementData, front, newValue, 0, size());
				elementData = newValue;

				// update the front index and rear index
				tail = tail - front;
				front = 0;
			}

			// Fires after the indexes are updated, so listeners see an empty queue.
			if (size() == 0) {
				//通知队列空
				EventObject eventObject = new EventObject(this);
				fireQueueEmptyEvent(eventObject);
			}

			// 克隆出队列的数据，同时归还原数据
			DataItem item = DataItemManager.cloneDataItem(obj);
			DataItemManager.returnDataItem(obj);

			return item;
		} else {
			// Callers must check isEmpty first; deQueueString also throws through this path.
			throw new RuntimeException("channel:" + channelcode + " the queue is empty!can't do dequeue!");
		}
	}

	/**
	 * 从队列头部到指定时间endTime的数据项全部出队列，返回出队列数据项的克隆数组。
	 * endTime不小于队列结束时间时全部出队列，否则endTime必须与某数据项时间戳相同，找不到时不出队列
	 * 
	 * @param endTime
	 *            出队列的结束时间(含)
	 * @return dataItem数组，没有出队列数据时返回null
	 */
	public synchronized DataItem[] deQueue(long endTime) {
	    DataItem[] dataItems = null;
	    DataItem[] objs = null;
	    // On an empty queue getEndTime is Long.MAX_VALUE, so only endTime == Long.MAX_VALUE enters
	    // this branch and yields a zero-length array.
	    if(endTime >= getEndTime()) {
	        objs = getAllElementDatas();
	        // 队列清空
	        this.front = this.tail + 1;
	        deQueueDataCount += objs.length;
	    }else {
	        // Needs an exact timestamp match. An endTime between two items removes nothing and the
	        // method returns null.
	        int index = indexOf(endTime);
	        if(index >= 0) {
	            objs = getElementDataByIndex(this.front, index);
	            // 更新队列front
	            this.front += objs.length;
	            deQueueDataCount += objs.length;
	        }
	    }
        if (null != objs) {
            dataItems = DataItemManager.cloneDataItems(objs);
            DataItemManager.returnDataItems(objs);
        }
        // Fires whenever the queue ends up empty, including when it already was empty before the
        // call.
        if (size() == 0) {
            // 通知队列空
            EventObject eventObject = new EventObject(this);
            fireQueueEmptyEvent(eventObject);
        }
		return dataItems;
	}

	
	
	/**
	 * 抛弃数据，endTime以前（包括endTime）的数据全部被抛弃
	 * @param endTime 结束时间
	 * @return 抛弃数据个数
	 */
	public synchronized int abandonDatas(long endTime) {
		int deleteCount = 0;
		// On an empty queue only Long.MAX_VALUE gets here; abandonDatas(front, front - 1) then
		// deletes 0 items.
		if(endTime >= this.getEndTime()) {
			deleteCount = abandonDatas(this.front,this.tail);
		}else {
			// Takes the last index whose T0 is at or before endTime; -1 means every item is later.
			int index = this.findIndexLessAndEqual(endTime);
			// 存在要删除的数据时才删除
			if(index >= 0 && index <= this.tail && index >= this.front) {
				deleteCount = abandonDatas(this.front,index);
			}
		}
		return deleteCount;
	}
	
	/**
	 * 抛弃数据，start与end之间数据全部被抛弃
	 * @param start 删除的开始位置(含)
	 * @param end 删除的结束位置(含)
	 * @return 删除的数据项个数
	 */
	private synchronized int abandonDatas(int start,int end) {
		int deleteCount = end - start + 1;
		// The live range stays contiguous only because every caller passes start == front.
		this.front = end + 1;
		// 释放从原数组里删除的对象
		returnDatas(start,end);
		deQueueDataCount += deleteCount;
		return deleteCount;
	}
	
	/**
	 * 将从队列中删除的数据释放,
	 * @param start 开始位置(含)
	 * @param end 结束位置(含)
	 */
	private synchronized void returnDatas(int start,int end) {
		// Both ends are inclusive and must be live slots, since each item is handed to
		// DataItemManager.
		for(int i=start;i<=end;i++) {
			DataItemManager.returnDataItem(this.elementData[i]);
			this.elementData[i] = null;
		}
	}
	

	/**
	 * 返回队列头部元素，该元素不会从队列中删除
	 * 
	 * @return 队列头部元素
	 */
	public synchronized DataItem front() {
		if (!isEmpty()) {
			// Returns the stored reference, not a clone, unlike deQueue.
			return elementData[front];
		}
		return null;
	}

	/**
	 * 返回队列尾部元素，该元素不会从队列中删除
	 * 
	 * @return 队列尾部元素
	 */
	public synchronized DataItem tail() {
		if (!isEmpty()) {
			return elementData[tail];
		}
		return null;
	}

	/**
	 * 判断队列是否已满
	 * 
	 * @return 队列是否已满
	 */
	public synchronized boolean isFull() {
		return size() == elementData.length;
	}

	/**
	 * 判断队列是否为空
	 * 
	 * @return 队列是否为空
	 */
	public synchronized boolean isEmpty() {
		// front moves to at most tail + 1, so size() never goes below 0.
		return ((front > tail));
	}

	/**
	 * 返回队列包含元素个数
	 * 
	 * @return 队列包含元素个数
	 */
	public synchronized int size() {
		return tail - front + 1;
	}

	/**
	 * 返回队列剩余空闲空间数，即队列不经扩容可以存放最多对象数
	 * 
	 * @return 队列剩余空闲空间数，即队列不经扩容可以存放最多对象数
	 */
	public synchronized int availableRoom() {
		// Counts free slots before front too, though using them takes a compaction.
		return elementData.length - size();
	}

	/**
	 * 出队列，返回队列头部原始编码值（DataItem的toString），同时删除此元素
	 * 
	 * @return 出队列字符串
	 */
	public String deQueueString() {
		// Throws RuntimeException on an empty queue, because deQueue does.
		DataItem obj = deQueue();
		return obj.toString();
	}

	public void printQueue() {
		logger.info(toString());
	}

	public synchronized String toString() {
		StringBuffer buffer = new StringBuffer(DataQueue.class.getName());
		buffer.append("[ channel=").append(channelcode);
		buffer.append(", dtString=").append(this.dtString);
		buffer.append(", dataOrStatus=").append(this.dataOrStatus);
		buffer.append(", front=").append(this.front);
		buffer.append(", tail=").append(this.tail);
		buffer.append(", size=").append(this.size());
		if (!isEmpty()) {
			buffer.append(", starttime=").append(this.getStartTime()).append(" (")
					.append(new Timestamp(this.getStartTime())).append(")");
			buffer.append(", endtime=").append(this.getEndTime()).append(" (").append(new Timestamp(this.getEndTime()))
					.append(")");
		}
		buffer.append(" ]");
		return buffer.toString();
	}

	public long getDataEnterAllowedLargeTime() {
		return dataEnterAllowedLargeTime;
	}

	public void setDataEnterAllowedLargeTime(long dataEnterAllowedLargeTime) {
		this.dataEnterAllowedLargeTime = dataEnterAllowedLargeTime;
	}

	public long getDataEnterAllowedLowerTime() {
		return dataEnterAllowedLowerTime;
	}

	public void setDataEnterAllowedLowerTime(long dataEnterAllowedLowerTime) {
		this.dataEnterAllowedLowerTime = dataEnterAllowedLowerTime;
	}

	// 通道号
	private String channelcode = null;
	// 是否包括时间戳
	private String includeTime;
	// 数据队列为D，状态队列为S
	private String dataOrStatus = null;
	// 数据间隔设置
	private String dtString = null;
	// 数据间隔的数值，避免每次都进行字符串与数据间转换
	private long dtLong = Long.MAX_VALUE;

	private boolean fileOpen = false;

	/**
	 * 返回通道号，通道号是队列唯一标记
	 * 
	 * @return 通道号
	 */
	public String getChannelCode() {
		return channelcode;
	}

	public void setChannelcode(String channelcode) {
		// The first value passed is kept. Any later, different value throws
		// IllegalArgumentException.
		if (this.channelcode == null)
			this.channelcode = channelcode;
		if (!this.channelcode.equals(channelcode))
			throw new IllegalArgumentException(
					"channel id is diffenent:" + channelcode + ";here is expect :" + this.channelcode);
	}

	public synchronized long getStartTime() {
		if (!isEmpty()) {
			return front().getT0();
		}
		// Long.MIN_VALUE on an empty queue means any time compares as after the start.
		return Long.MIN_VALUE;
	}

	public synchronized long getEndTime() {
		if (!isEmpty()) {
			return tail().getT0();
		}
		// Long.MAX_VALUE on an empty queue means any time compares as before the end, which the
		// comparisons in deQueue(long) and abandonDatas(long) rely on.
		return Long.MAX_VALUE;
	}

	public boolean isIncludeTime() {
		// True only for the exact string Y, as set by the first package's interval.
		return "Y".equals(includeTime);
	}

	public synchronized String getIncludeTime() {
		return includeTime;
	}

	public synchronized void setIncludeTime(String includeTime) {
		this.includeTime = includeTime;
	}

	/**
	 * 返回队列是否为数据队列，一个队列只有两种可能：一是数据队列，一是状态队列
	 * 
	 * @return 是否为数据队列
	 */
	public boolean isData() {
		return "D".equals(dataOrStatus);
	}

	/**
	 * 返回队列是否为状态队列，一个队列只有两种可能：一是数据队列，一是状态队列
	 * 
	 * @return 是否为状态队列
	 */
	public boolean isStatus() {
		return "S".equals(dataOrStatus);
	}

	/**
	 * 返回队列是数据队列还是状态队列，一个队列只有两种可能：一是数据队列，一是状态队列
	 * 
	 * @return 数据队列为D，状态队列为S
	 */
	public synchronized String getDataOrStatus() {
		return dataOrStatus;
	}

	public synchronized void setDataOrStatus(String dataOrStatus) {
		// Same rule as setChannelcode: the first kind sticks, and a different one throws.
		if (this.dataOrStatus == null) {
			this.dataOrStatus = dataOrStatus;
		}
		if (!this.dataOrStatus.equals(dataOrStatus)) {
			throw new IllegalArgumentException(
					"channel:" + channelcode + " DataOrStatus is different:" + dataOrStatus + "   Here is expect "
							+ this.dataOrStatus);
		}
	}

	/**
	 * 返回队列dt间隔字符串，例如3sec，20msec，2min，10min，1hour等等
	 * 
	 * @return dt间隔字符串
	 */
	public synchronized String getDtString() {
		return dtString;
	}

	public synchronized void setDtString(String dtString) {
		this.dtString = dtString;
		if (this.dtString != null) {
			// Parsed once here so the continuity check in package enQueue can use dtLong directly.
			// A null string leaves the previous dtLong unchanged.
			dtLong = TimeHelper.dtString2DtLong(dtString);
		}
	}

	/**
	 * 返回文件是否打开
	 * 
	 * @return 返回文件是否打开
	 */
	public boolean isFileOpen() {
		return fileOpen;
	}

	protected synchronized void openFile() {
		this.fileOpen = true;
	}

	/**
	 * 返回队列索引item（非指定时间戳，索引）数据项，无论队列是否是空，索引必须在数据内部，否则返回null
	 * 
	 * @param index
	 *            数据项索引
	 * @return 指定索引数据项
	 */
	public synchronized DataItem getDataItemByIndex(int index) {
		// index is a raw array position between front and tail, not an offset from front.
		if (index <= this.tail && index >= this.front) {
			return this.elementData[index];
		}
		return null;
	}

	/**
	 * 
	 * @param time
	 *            timestamp
	 * @return array,the first is startindex,the last is endindex,when the first
	 *         equal the last and it don't == -1,that means just the index
	 *         found.when one of them is -1,that means the startindex less than
	 *         the front(startindex == -1),or the endindex large than the tail
	 *         (endindex == -1)
	 */
	public synchronized int[] zoneOf(long time) {
		// Returns a bracket pair: [-1,-1] if empty, [-1,front] before the data, [tail,-1] after
		// it, [i,i] for an exact match, and [i,i+1] for a time between items i and i+1.
		int[] ret = new int[2];
		// not found by default
		ret[0] = -1;
		ret[1] = -1;
		// if empty
		if (isEmpty()) {

		} else if (time < getStartTime()) {
			ret[0] = -1;
			ret[1] = this.front;
		} else if (time == getStartTime()) {
			ret[0] = this.front;
			ret[1] = this.front;
		} else if (time > getEndTime()) {
			ret[0] = this.tail;
			ret[1] = -1;
		} else if (time == getEndTime()) {
			ret[0] = this.tail;
			ret[1] = this.tail;
		}
		// 时间戳按照从小到大顺序排列的
		else {
			// This branch needs at least two items and start < time < end, so T0[istart] <= time <
			// T0[iend] holds throughout. Example T0 = 10,20,30,40,50 at 0..4, time 35: mid 2 (30)
			// sets istart 2, mid 3 (40) sets iend 3, giving [2,3].
			int istart = front;
			int iend = tail;
			int index = 0;
			while (true) {
				// The gap shrinks every round while above 1, so the loop always reaches this
				// adjacent-pair exit.
				if (istart + 1 == iend) {
					if (elementData[istart].getT0() == time) {
						ret[0] = istart;
						ret[1] = istart;
						break;
					} else if (elementData[iend].getT0() == time) {
						ret[0] = iend;
						ret[1] = iend;
						break;
					} else {
						ret[0] = istart;
						ret[1] = iend;
						break;
					}
				}
				index = (istart + iend) / 2;
				long t0 = elementData[index].getT0();
				if (t0 > time) {
					iend = index;
				} else {
					istart = index;
				}
			}
		}
		return ret;
	}

	/**
	 * 返回time对应队列索引item（及指定时间戳，索引）数据项，无论队列是否是空，索引必须在数据内部，否则返回-1
	 * 
	 * @param time
	 *            时间戳
	 * @return 指定时间戳item所在索引，不存在返回-1
	 */
	public synchronized int indexOf(long time) {
		int ret = -1;
		int[] zone = zoneOf(time);
		// if found
		if ((zone[0] == zone[1]) && (zone[0] >= this.front) && (zone[1] <= this.tail)) {
			ret = zone[0];
		}
		return ret;
	}

	/**
	 * 从时间片找到指定时间精确数据项的索引，否则-1
	 * 
	 * @param time
	 * @return
	 */
	public synchronized int findIndexEqual(long time) {
		int ret = -1;
		int[] zone = zoneOf(time);
		// if found
		if ((zone[0] == zone[1]) && (zone[0] >= this.front) && (zone[1] <= this.tail)) {
			ret = zone[0];
		}
		return ret;
	}

	/**
	 * 从时间片找时间大于指定时间最小的数据项的索引（不包括指定时间相同数据项），否则-1
	 * 
	 * @param time
	 * @return 大时近时间的数据项索引，否则-1
	 */
	public synchronized int findIndexLarge(long time) {
		int ret = -1;
		int[] zone = zoneOf(time);
		// Exact match at k gives k + 1, or -1 when k is tail.
		if ((zone[0] == zone[1]) && (zone[0] >= this.front) && (zone[1] <= this.tail)) { // 在数据中精确匹配成功
			ret = zone[0] + 1;
			if (ret > this.tail) {
				ret = -1;
			}
		} else if ((((zone[0] + 1) == zone[1]) && (zone[0] >= this.front) && (zone[1] <= this.tail))
				|| (((-1) == zone[0]) && (zone[1] == this.front))) { // 在数据中间成功
			ret = zone[1];
		} else if (((this.tail == zone[0]) && (zone[1] == (-1)))) { // 在数据后失败
			ret = -1;
		}
		return ret;
	}

	/**
	 * 从时间片找时间大于指定时间最小的数据项的索引（包括指定时间相同数据项），否则-1
	 * 
	 * @param time
	 * @return 大时近时间的数据项索引，否则-1
	 */
	public synchronized int findIndexLargeAndEqual(long time) {
		int ret = -1;
		int[] zone = zoneOf(time);
		if ((zone[0] == zone[1]) && (zone[0] >= this.front) && (zone[1] <= this.tail)) { // 在数据中精确匹配成功
			ret = zone[0];
		} else if ((((zone[0] + 1) == zone[1]) && (zone[0] >= this.front) && (zone[1] <= this.tail))
				|| (((-1) == zone[0]) && (zone[1] == this.front))) { // 在数据中间成功
			ret = zone[1];
		} else if (((this.tail == zone[0]) && (zone[1] == (-1)))) { // 在数据后失败
			ret = -1;
		}
		return ret;
	}

	/**
	 * 从时间片找时间小于指定时间最大的数据项的索引（不包括指定时间相同数据项），否则-1
	 * 
	 * @param time
	 * @return 数据项索引
	 */
	public synchronized int findIndexLess(long time) {
		int ret = -1;
		int[] zone = zoneOf(time);
		if ((zone[0] == zone[1]) && (zone[0] >= this.front) && (zone[1] <= this.tail)) { // 在数据中精确匹配成功
			// Exact match at k gives k - 1, or -1 when k is front.
			ret = zone[1] - 1;
			if (ret < this.front) {
				ret = -1;
			}
		} else if ((((zone[0] + 1) == zone[1]) && (zone[0] >= this.front) && (zone[1] <= this.tail))
				|| ((this.tail == zone[0]) && (zone[1] == (-1)))) { // 在数据中间成功
			ret = zone[0];
		} else if (((-1) == zone[0]) && (zone[1] == this.front)) { // 在数据前失败
			ret = -1;
		}
		return ret;
	}

	/**
	 * 从时间片找时间小于指定时间最大的数据项的索引（包括指定时间相同数据项），否则-1
	 * 
	 * @param time
	 * @return 数据项索引
	 */
	public synchronized int findIndexLessAndEqual(long time) {
		int ret = -1;
		int[] zone = zoneOf(time);
		if ((zone[0] == zone[1]) && (zone[0] >= this.front) && (zone[1] <= this.tail)) { // 在数据中精确匹配成功
			// Same as findIndexLess except an exact match returns the matching index itself.
			ret = zone[1];
		} else if ((((zone[0] + 1) == zone[1]) && (zone[0] >= this.front) && (zone[1] <= this.tail))
				|| ((this.tail == zone[0]) && (zone[1] == (-1)))) { // 在数据中间成功
			ret = zone[0];
		} else if (((-1) == zone[0]) && (zone[1] == this.front)) { // 在数据前失败
			ret = -1;
		}
		return ret;
	}

	/**
	 * 从时间片找时间大于指定时间最小的数据项的索引，指定时间大于当前队列结束时间时，返回-1，否则近时近的时间戳索引，忽略指定时间相同数据项
	 * 
	 * @param time
	 * @return 大时近时间的数据项索引
	 */
	public synchronized int findLargeIndexOf(long time) {
		// Returns the first index whose T0 is strictly greater than time. Example T0 = 10..50 at
		// 0..4, time 30: istart moves to 2, iend to 3, and the result is 3 (value 40).
		if (time < getStartTime()) {
			return this.front;
		} else if (time >= getEndTime()) {
			return -1;
		}
		int index = 0;
		int istart = front;
		int iend = tail;
		while (true) {
			index = (istart + iend) / 2;
			long t0 = Long.MIN_VALUE;
			// Guards the array read in case index lands outside the array.
			if ((index < elementData.length) && (index >= 0)) {
				t0 = elementData[index].getT0();
			}

			if (istart + 1 == iend) {
				index = iend;
				break;
			}

			if (t0 > time) {
				iend = index;
			} else {
				istart = index;
			}
		}
		return index;

	}

	/**
	 * 获取指定时间范围内的数据项，找不到数据项或空队列时返回0长度的数组
	 * 
	 * @param startmillis
	 *            开始时间戳
	 * @param endmillis
	 *            结束时间戳
	 * @return
	 */
	public synchronized DataItem[] getDataItems(long startmillis, boolean includeStart, long endmillis,
			boolean includeEnd) {
		// maxsize -1 means no limit on the count.
		return getDataItems(startmillis, includeStart, endmillis, includeEnd, -1);
	}

	/**
	 * 获取指定时间范围内的数据项，最多maxsize个（-1为不限），找不到数据项或空队列时返回0长度的数组
	 * 
	 * @param startmillis
	 *            开始时间戳
	 * @param endmillis
	 *            结束时间戳
	 * @return
	 */
	public synchronized DataItem[] getDataItems(long startmillis, boolean includeStart, long endmillis, boolean includeEnd,
			int maxsize) {
		DataItem[] ret = new DataItem[0];
		int istart = -1;
		int iend = -1;
		if (includeStart) {
			// Example T0 = 10..50 at 0..4, start 20 exclusive, end 50 inclusive: istart 2, iend 4
			// returns 30, 40, 50. With maxsize 2, iend becomes 3.
			istart = findIndexLargeAndEqual(startmillis);
		} else {
			istart = findIndexLarge(startmillis);
		}
		if (includeEnd) {
			iend = findIndexLessAndEqual(endmillis);
		} else {
			iend = findIndexLess(endmillis);
		}
		// Any -1 from the finders or a crossed pair fails this test and leaves the zero-length
		// array. The result holds the queue's own item references, not clones.
		if ((iend >= istart) && (iend <= this.tail) && (istart >= this.front)) {
			if (maxsize != -1) {
				if (iend - istart + 1 > maxsize) {
					iend = istart + maxsize - 1;
				}
			}
			ret = getElementDataByIndex(istart, iend);
		}
		return ret;
	}

	/**
	 * 获取队列中比指定时间戳小的最大时间戳的索引，如果空队列或比队列中最小的还小返回-1
	 * 
	 * @param time
	 * @return
	 */
	public synchronized int findLowerIndexOf(long time) {
		// Strictly earlier only; an item equal to time is not returned.
		return findIndexLess(time);
	}

	public long getDtLong() {
		return dtLong;
	}

	public synchronized int getFront() {
		return front;
	}

	public synchronized int getTail() {
		return tail;
	}

	/**
	 * 返回队列所有有效数据的DataItem数组
	 * 
	 * @return
	 */
	public synchronized DataItem[] getAllElementDatas() {
		// An empty queue gives a zero-length array.
		int length = this.size();
		DataItem[] ret = new DataItem[length];
		getElementDataByIndex(this.front, this.tail, ret, 0);
		return ret;
	}

	/**
	 * 返回InnerQueue队列中从start位置到end位置范围内的数据
	 * 
	 * @param start
	 *            开始位置(含)
	 * @param end
	 *            结束位置(含)
	 * @return 返回InnerQueue队列中从start位置到end位数据范围内的数据
	 */
	public synchronized DataItem[] getElementDataByIndex(int start, int end) {
		// Out-of-range bounds give an empty array, and start > end is clamped to length 0.
		if ((start >= this.front) && (end <= this.tail)) {
			int length = end - start + 1;

			if (length < 0)
				length = 0;

			DataItem[] rets = new DataItem[length];
			System.arraycopy(elementData, start, rets, 0, length);
			return rets;
		}
		return new DataItem[0];
	}

	/**
	 * 将InnerQueue队列中从start位置到end位置范围内的数据复制到dest数组destPos开始的位置
	 * 
	 * @param start
	 *            开始位置(含)
	 * @param end
	 *            结束位置(含)
	 * @param dest
	 *            目标数组
	 * @param destPos
	 *            目标数组开始位置
	 */
	public synchronized void getElementDataByIndex(int start, int end, DataItem[] dest, int destPos) {
		// Out-of-range bounds copy nothing and leave dest untouched.
		if ((start >= this.front) && (end <= this.tail)) {
			int length = end - start + 1;
			if (length < 0)
				length = 0;

			System.arraycopy(elementData, start, dest, destPos, length);
		}
		return;
	}

	/**
	 * 获取小于等于指定时间的数据项，即结束时间数据项，如果队列中最小比这个时间还大返回null；指定时间为-1时返回队列尾部元素
	 * 
	 * @param endmillis
	 *            指定结束时间
	 * @return 结束时间数据项
	 */
	public synchronized DataItem getLastDataItem(long endmillis) {
		DataItem ret = null;
		// -1 is a sentinel for the tail, so a timestamp of exactly -1 cannot be looked up here.
		if (-1 == endmillis) {
			ret = tail();
		} else {
			int index = findIndexLessAndEqual(endmillis);
			if (-1 != index) {
				ret = getDataItemByIndex(index);
			}
		}
		return ret;
	}

	/**
	 * 返回队列中指定时间范围类的所有数据项，空队列或如过找不到符合条件的数据项时返回0长度的数组，不会返回空引用
	 * 
	 * @param t0
	 * @param t1
	 * @return
	 */
	public synchronized DataItem[] getQueueDataByTime(long t0, long t1) {
		// Both ends are exclusive here.
		return getDataItems(t0, false, t1, false);
	}

	/**
	 * 返回队列中指定时间范围类的所有数据项，空队列或如过找不到符合条件的数据项时返回0长度的数组，不会返回空引用
	 * 
	 * @param t0
	 * @param t1
	 * @param include
	 * @return
	 */
	public synchronized DataItem[] getQueueDataByTime(long t0, long t1, boolean include) {
		return getDataItems(t0, include, t1, include);
	}

	public synchronized void addQueueDtChangedEventListener(QueueDtChangedEventListener listener) {
		queueEventListenerList.add(QueueDtChangedEventListener.class, listener);
	}

	public synchronized void removeQueueDtChangedEventListener(QueueDtChangedEventListener listener) {
		queueEventListenerList.remove(QueueDtChangedEventListener.class, listener);
	}

	protected void fireQueueDtChangedEvent(EventObject eventObject) {
		// getListenerList returns alternating class/listener entries, so the listener for a
		// matching class sits at index + 1. Callbacks run inside the queue's lock when fired from
		// the synchronized enQueue and deQueue methods.
		Object[] listeners = queueEventListenerList.getListenerList();
		for (int index = 0; index < listeners.length; index++) {
			if (listeners[index] == QueueDtChangedEventListener.class) {
				((QueueDtChangedEventListener) listeners[index + 1]).onQueueDtChanged(eventObject);
			}
		}
	}

	public synchronized void addQueueEmptyEventListener(QueueEmptyEventListener listener) {
		queueEventListenerList.add(QueueEmptyEventListener.class, listener);
	}

	public synchronized void removeQueueEmptyEventListener(QueueEmptyEventListener listener) {
		queueEventListenerList.remove(QueueEmptyEventListener.class, listener);
	}

	protected void fireQueueEmptyEvent(EventObject eventObject) {
		Object[] listeners = queueEventListenerList.getListenerList();
		for (int index = 0; index < listeners.length; index++) {
			if (listeners[index] == QueueEmptyEventListener.class) {
				((QueueEmptyEventListener) listeners[index + 1]).onQueueEmpty(eventObject);
			}
		}
	}

	public synchronized void addQueueFullEventListener(QueueFullEventListener listener) {
		queueEventListenerList.add(QueueFullEventListener.class, listener);
	}

	public synchronized void removeQueueFullEventListener(QueueFullEventListener listener) {
		queueEventListenerList.remove(QueueFullEventListener.class, listener);
	}

	protected void fireQueueFullEvent(EventObject eventObject) {
		Object[] listeners = queueEventListenerList.getListenerList();
		for (int index = 0; index < listeners.length; index++) {
			if (listeners[index] == QueueFullEventListener.class) {
				((QueueFullEventListener) listeners[index + 1]).onQueueFull(eventObject);
			}
		}
	}

	public synchronized void addTruncateHourEventListener(TruncateHourEventListener listener) {
		queueEventListenerList.add(TruncateHourEventListener.class, listener);
	}

	public synchronized void removeTruncateHourEventListener(TruncateHourEventListener listener) {
		queueEventListenerList.remove(TruncateHourEventListener.class, listener);
	}

	protected void fireTruncateHourEvent(EventObject eventObject) {
		Object[] listeners = queueEventListenerList.getListenerList();
		for (int index = 0; index < listeners.length; index++) {
			if (listeners[index] == TruncateHourEventListener.class) {
				((TruncateHourEventListener) listeners[index + 1]).onTruncateHour(eventObject);
			}
		}
	}

	public synchronized void addLostDataEventListener(LostDataEventListener listener) {
		queueEventListenerList.add(LostDataEventListener.class, listener);
	}

	public synchronized void removeLostDataEventListener(LostDataEventListener listener) {
		queueEventListenerList.remove(LostDataEventListener.class, listener);
	}

	protected void fireLostDataEventListener(EventObject eventObject) {
		Object[] listeners = queueEventListenerList.getListenerList();
		for (int index = 0; index < listeners.length; index++) {
			if (listeners[index] == LostDataEventListener.class) {
				((LostDataEventListener) listeners[index + 1]).onLostData(eventObject);
			}
		}
	}

	/**
	 * Called by package enQueue when a data queue gets a package whose interval string differs
	 * from the stored one.
	 */
	public interface QueueDtChangedEventListener extends EventListener {
		public void onQueueDtChanged(EventObject event);
	}

	/**
	 * Called when a removal leaves the queue empty, from both deQueue forms.
	 */
	public interface QueueEmptyEventListener extends EventListener {
		public void onQueueEmpty(EventObject event);
	}

	/**
	 * Called when the array cannot grow and front is 0; removing items from the queue during the
	 * call prevents the 10000-item discard.
	 */
	public interface QueueFullEventListener extends EventListener {
		public void onQueueFull(EventObject event);
	}

	/**
	 * Called by package enQueue before an item whose hour of day differs from the current end
	 * item's hour.
	 */
	public interface TruncateHourEventListener extends EventListener {
		public void onTruncateHour(EventObject event);
	}

	/**
	 * Called when a same-interval package on a data queue does not start exactly one interval
	 * after the current end.
	 */
	public interface LostDataEventListener extends EventListener {
		public void onLostData(EventObject event);
	}
}
