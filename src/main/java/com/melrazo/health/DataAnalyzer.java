/*
 * Reads INI files of sampling jobs, cuts each job's time range into aligned window starts, and
 * pulls a fixed number of samples per window from a remote DataService. Complete windows go to a
 * text file, one line per window. main reads the settings. getTimeSeg builds the start list with
 * parseTime, getStep and getStringTime. createDataService builds the web-service proxy, and
 * doAnalyse queries and writes. Window starts travel between these methods as Timestamp strings.
 */
package com.melrazo.health;

import com.melrazo.core.utils.IniReader;
import com.melrazo.core.utils.StringHelp;
import com.melrazo.health.core.util.TimeHelper;
import com.melrazo.health.web.webservice.DataService;
import com.melrazo.health.web.webservice.DataUnit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

/**
 * 数据样本提取器，在给定的时间区间和时间间隔中，找出所有的样态
 */
public class DataAnalyzer {

    /**
     * Each argument is an INI file path. Every section in it is one job with the keys website,
     * channel, start, end, count, period and dir, and count must parse as an integer.
     */
    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            IniReader iniReader = new IniReader(arg);
            Set<String> sectionNames = iniReader.getSectionNames();
            for (String sectionName : sectionNames) {
                String website = iniReader.getValue(sectionName, "website");
                String channel = iniReader.getValue(sectionName, "channel");
                String start = iniReader.getValue(sectionName, "start");
                String end = iniReader.getValue(sectionName, "end");
                String count = iniReader.getValue(sectionName, "count");
                String period = iniReader.getValue(sectionName, "period");
                String dir = iniReader.getValue(sectionName, "dir");
                List<String> timeSegs = getTimeSeg(start, end, period);
                DataService dataService = createDataService(website);
                System.out.println("start analysing:" + website + "  " + channel);
                long t1 = System.currentTimeMillis();
                doAnalyse(channel, start, end, Integer.valueOf(count), dir, period, timeSegs, dataService);
                long t2 = System.currentTimeMillis();
                System.out.println("analysing completion: " + (t2 - t1) / 1000 + "s");
            }
        }
    }

    /**
     * Writes to a file named from the channel, range, count and period under dir. FileWriter
     * replaces any earlier content, and one "=" is printed per window start as progress.
     */
    private static void doAnalyse(String channel, String start, String end, int count, String dir, String period, List<String> timeSegs, DataService dataService) throws Exception {
        File file = new File(dir + File.separator + channel + "_" + start + "_" + end + "_" + count + "@" + period + ".txt");
        if (!file.exists()) {
            file.createNewFile();
        }
        String channelperiod = dataService.getPeriod(channel);
        System.out.println("channl period: " + channelperiod);
        BufferedWriter bw = new BufferedWriter(new FileWriter(file));
        // steptime covers count sample periods. Subtracting one period makes the query end on the
        // last sample: with count 256 and a period of 5000 ms, the end is 255 × 5000 = 1,275,000
        // ms after the start.
        long steptime = count * TimeHelper.dtString2DtLong(channelperiod);
        for (String starttime : timeSegs) {
            // Timestamp.valueOf can read starttime because getTimeSeg stores each start as
            // Timestamp.toString text.
            long endtime = Timestamp.valueOf(starttime).getTime() + steptime - TimeHelper.dtString2DtLong(channelperiod);
            DataUnit[] datas = dataService.getHistoryDataBetween(channel, starttime, new Timestamp(endtime).toString());
            // Only windows that return exactly count units are written, as "start:v1,v2,...". Each
            // line is flushed, so finished rows stay on disk if a later query throws.
            if (datas.length == count) {
                bw.write(starttime + ":");
                for (int i = 0; i < count; i++) {
                    float value = datas[i].getValue();
                    if (i > 0) {
                        bw.write(",");
                    }
                    bw.write(String.valueOf(value));
                }
                bw.newLine();
                bw.flush();
            }
            System.out.print("=");
        }
        System.out.println("");
        bw.close();
    }

    /**
     * Parses a 14-digit yyyyMMddHHmmss string in the default time zone into epoch milliseconds,
     * building a fresh formatter on every call.
     */
    public static synchronized long parseTime(String strTime) throws Exception {
        SimpleDateFormat filenameTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return filenameTimeFormat.parse(strTime).getTime();
    }

    public static synchronized String getStringTime(long time) {
        SimpleDateFormat datetimeFromat = new SimpleDateFormat("yyyyMMddHHmmss");
        return datetimeFromat.format(new Timestamp(time));
    }

    /**
     * Maps the digit count of a period pattern to a code passed to TimeHelper.dtString2DtLong,
     * stepping the code up with each extra digit: 2 gives "1M" and 4 gives "1H". Sizes outside 0
     * to 10 pass an empty code.
     */
    public static long getStep(int size) {
        String period = "";
        switch (size) {
            case 0:
                period = "1S";
                break;
            case 1:
                period = "10S";
                break;
            case 2:
                period = "1M";
                break;
            case 3:
                period = "10M";
                break;
            case 4:
                period = "1H";
                break;
            case 5:
                period = "10H";
                break;
            case 6:
                period = "1D";
                break;
            case 7:
                period = "10D";
                break;
            case 8:
                period = "1MM";
                break;
            case 9:
                period = "10MM";
                break;
            case 10:
                period = "1Y";
                break;
        }
        return TimeHelper.dtString2DtLong(period);
    }

    /**
     * Builds window starts whose trailing digits equal period. The length of period, once
     * underscores are removed, picks the step. start is truncated to that step, and the truncated
     * time's trailing digits are then replaced by period. The do-while always emits at least one
     * start, even when that start is not before end.
     */
    public static List<String> getTimeSeg(String start, String end, String period) throws Exception {
        List<String> timeSegs = new ArrayList<String>();
        // An empty pattern after this removal makes Integer.valueOf fail below, so period must
        // contain digits.
        period = StringHelp.replace(period, "_", "");
        int size = period.length();
        long step = getStep(size);
        long s = parseTime(start);
        long e = parseTime(end);
        s = TimeHelper.truncTimeWithTimezone(s, step);
        // The comparison is numeric. For period "0000" (size 4, code "1H"), a start ending in
        // "3000" gives 3000 > 0, so the start moves one step on to the next hour before its last
        // four digits become 0000.
        if (Integer.valueOf(start.substring(start.length() - size)) > Integer.valueOf(period)) {
            s += step;
        }
        String stringTime = getStringTime(s);
        String starttime = stringTime.substring(0, stringTime.length() - size) + period;
        s = parseTime(starttime);
        do {
            timeSegs.add(new Timestamp(s).toString());
            s += step;
        } while (s < e);
        return timeSegs;
    }

    /**
     * Creates a JAX-WS client proxy from the WSDL published at the given host. The QName namespace
     * and local name must match the service declared in that WSDL.
     */
    private static DataService createDataService(String website) throws MalformedURLException {
        String url = "http://" + website + "/web/webservice/DataService?wsdl";
        URL wsdlURL = new URL(url);
        QName SERVICE_NAME = new QName("http://webservice.web.health.melrazo.com/", "DataService");
        Service service = Service.create(wsdlURL, SERVICE_NAME);
        return service.getPort(DataService.class);
    }

}
