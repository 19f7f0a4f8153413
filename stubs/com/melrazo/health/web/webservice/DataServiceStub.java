/*
 * Reads the whole data file once in the constructor into a map of queues keyed by channel code,
 * and the two answered queries only read that map: an unknown code gives null for the period and
 * an empty array for history, while the remaining methods here throw
 * UnsupportedOperationException. main publishes the object with the JAX-WS Endpoint on the port
 * given as the second argument.
 */
package com.melrazo.health.web.webservice;

import com.melrazo.health.core.data.DataPackage;
import com.melrazo.health.core.data.DataQueue;
import com.melrazo.health.core.data.dataitem.DataItem;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

/**
 * 监测系统数据服务的替身（stand-in），不是真服务器：
 * 从制表符分隔的文件读入历史数据，每行“通道\t周期\t起始时间\tv1/v2/...”，
 * 每个通道的数据放在一个DataQueue中，回答getPeriod和getHistoryDataBetween。
 * 启动：DataServiceStub DATAFILE PORT
 */
@WebService(endpointInterface = "com.melrazo.health.web.webservice.DataService", serviceName = "DataService",
        targetNamespace = "http://webservice.web.health.melrazo.com/")
public class DataServiceStub implements DataService {

    private Map<String, DataQueue> queues = new HashMap<String, DataQueue>();

    public DataServiceStub(String fileName) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0) {
                    continue;
                }
                String[] fields = line.trim().split("\t");
                DataPackage dataPackage = new DataPackage(fields[0], null, Timestamp.valueOf(fields[2]).getTime(),
                        fields[1], fields[3], fields[3].split("/").length, false);
                DataQueue queue = queues.get(fields[0]);
                if (queue == null) {
                    queue = new DataQueue();
                    queue.setChannelcode(fields[0]);
                    queue.setDataOrStatus("D");
                    queues.put(fields[0], queue);
                }
                queue.setDtString(fields[1]);
                for (DataItem item : dataPackage.getItems()) {
                    queue.enQueue(item);
                }
            }
        } finally {
            reader.close();
        }
    }

    public String getPeriod(String passcode) {
        DataQueue queue = queues.get(passcode);
        return queue == null ? null : queue.getDtString();
    }

    public DataUnit[] getHistoryDataBetween(String passcode, String start, String end) {
        DataQueue queue = queues.get(passcode);
        if (queue == null) {
            return new DataUnit[0];
        }
        DataItem[] items = queue.getQueueDataByTime(Timestamp.valueOf(start).getTime(),
                Timestamp.valueOf(end).getTime(), true);
        DataUnit[] units = new DataUnit[items.length];
        for (int i = 0; i < items.length; i++) {
            units[i] = new DataUnit();
            units[i].setTime(new Timestamp(items[i].getT0()).toString());
            units[i].setValue(items[i].getValue());
        }
        return units;
    }

    public DataUnit getLastdata(String passcode) {
        throw new UnsupportedOperationException("getLastdata");
    }

    public DataUnit getHistoryLastData(String passcode) {
        throw new UnsupportedOperationException("getHistoryLastData");
    }

    public DataUnit[] getDataAfter(String passcode, String after) {
        throw new UnsupportedOperationException("getDataAfter");
    }

    public DataUnit[] getHistoryDataAfter(String passcode, String after) {
        throw new UnsupportedOperationException("getHistoryDataAfter");
    }

    public DataUnit[] getHistoryDataAfterCount(String passcode, String after, Integer past) {
        throw new UnsupportedOperationException("getHistoryDataAfterCount");
    }

    public DataUnit[] getDataBetween(String passcode, String start, String end) {
        throw new UnsupportedOperationException("getDataBetween");
    }

    public DataUnit[] getHistoryDataBetweenCount(String passcode, String start, String end, Integer interval) {
        throw new UnsupportedOperationException("getHistoryDataBetweenCount");
    }

    public static void main(String[] args) throws Exception {
        Endpoint.publish("http://0.0.0.0:" + args[1] + "/web/webservice/DataService", new DataServiceStub(args[0]));
        System.out.println("DataService stand-in on port " + args[1]);
    }
}
