package com.melrazo.health.web.webservice;

import javax.jws.WebService;

@WebService
public interface DataService {

	/**
	 * 获取最后xx条实时数据
	 * @param passcode
	 */
	public DataUnit getLastdata(String passcode) throws Exception;
	/**
	 * 获取更新周期
	 * @param passcode
	 */
	public String getPeriod(String passcode);
	/**
	 * 获取历史最后一条数据
	 * @param passcode
	 */
	public DataUnit getHistoryLastData(String passcode) throws Exception;
	/**
	 * 获取之后的全部数据
	 * @param passcode 
	 * @param after
	 */
	public DataUnit[] getDataAfter(String passcode,String after) throws Exception;
	/**
	 * 获取之后的全部历史数据
	 * @param passcode
	 * @param after
	 */
	public DataUnit[] getHistoryDataAfter(String passcode,String after) throws Exception;
	/**
	 * 按持续时间获取历史数据
	 * @param passcode
	 * @param after
	 * @param past
	 */
	public DataUnit[] getHistoryDataAfterCount(String passcode,String after,Integer past) throws Exception;
	/**
	 * 获取之间的全部数据
	 * @param passcode 
	 * @param start
	 * @param end
	 */
	public DataUnit[] getDataBetween(String passcode,String start,String end) throws Exception;
	/**
	 * 获取之间的全部历史数据
	 * @param passcode
	 * @param start
	 * @param end
	 */
	public DataUnit[] getHistoryDataBetween(String passcode,String start,String end) throws Exception;
	/**
	 * 按时间间隔获取历史数据
	 * @param passcode
	 * @param start
	 * @param end
	 * @param interval
	 */
	public DataUnit[] getHistoryDataBetweenCount(String passcode,String start,String end,Integer interval) throws Exception;
	
}
