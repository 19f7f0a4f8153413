/*
 * Downloads fixed-length sample rows for many channels from a remote DataService into one text
 * file per derived channel. run reads a tab-separated channel list and asks the service for each
 * channel's period. It then builds ChannelFetchConfig jobs from keywords in the channel name. For
 * each job, getTimeSeg expands a 14-character pattern into window starts, and each full window is
 * written as one line of values. A single DataService reference is replaced whenever a call
 * throws, and jobs whose output file already exists are skipped.
 */
package com.melrazo.health;

import com.melrazo.core.utils.StringHelp;
import com.melrazo.health.core.util.TimeHelper;
import com.melrazo.health.web.webservice.DataService;
import com.melrazo.health.web.webservice.DataUnit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class DataGenerator {

    /**
     * Trims each line and splits it on tabs. Reading stops at end of file or at the first blank
     * line, so any lines after a blank one are ignored. run uses field 0 as the channel id and
     * field 1 as its name, so each line needs two fields.
     */
    public static List<String[]> readChannels(String fileName) throws IOException {
        List<String[]> ret = new ArrayList<String[]>();
        BufferedReader bfr = new BufferedReader(new FileReader(new File(fileName)));
        try {
            String line;
            while ((line = bfr.readLine()) != null && line.trim().length() > 0) {
                String[] strings = line.trim().split("\t");
                ret.add(strings);
            }
        } finally {
            bfr.close();
        }
        return ret;
    }

    /**
     * run calls this again after any failed service call to get a fresh port.
     */
    private static DataService createDataService(String website) throws MalformedURLException {
        String url = "http://" + website + "/web/webservice/DataService?wsdl";
        URL wsdlURL = new URL(url);
        QName SERVICE_NAME = new QName("http://webservice.web.health.melrazo.com/", "DataService");
        Service service = Service.create(wsdlURL, SERVICE_NAME);
        return service.getPort(DataService.class);
    }

    /**
     * Takes the output path prefix as the first argument and the channel list file as the second.
     */
    public static void main(String[] args) throws Exception {
        String savePath = args[0];
        String iniFileName = args[1];
        run(savePath, iniFileName);
    }

    private static void run(String savePath, String iniFileName) throws Exception {
        // The same fixed host is used here and in both retry paths below.
        DataService dataService = createDataService("health.example");

        // Sets both the number of values per output row and the minimum a window must return.
        int count = 256;

        List<String[]> channels = readChannels(iniFileName);
        for (int i = 0; i < channels.size(); i++) {
            String channel = channels.get(i)[0];
            String channelName = channels.get(i)[1];
            System.out.println("channel = " + channel);
            System.out.println("channelName = " + channelName);
            String period = null;
            // Retries getPeriod with a rebuilt service after each exception. There is no limit or
            // delay, so the loop keeps going while the host is unreachable.
            while (true) {
                try {
                    period = dataService.getPeriod(channel);
                    break;
                } catch (Exception e) {
                    dataService = createDataService("health.example");
                    System.out.println("create service");
                }
            }
            System.out.println("cronPeriod = " + period);
            long periodInMs = TimeHelper.dtString2DtLong(period);
            System.out.println("periodInMs = " + periodInMs);
            // Channels whose period exceeds 3600000 ms are skipped.
            if (periodInMs > 3600000) {
                continue;
            }
            // The first keyword found in the name, checked in this order, picks the jobs; a name
            // with none of them skips the channel. Each cronPeriod is read as year (4 characters),
            // then month, day, hour, minute and second (2 each), and spaces leave a field free.
            // For example, "        000000" pins hour, minute and second to 00, giving one start
            // per midnight. "      01000000" also pins the day to 01, giving one start per month.
            List<ChannelFetchConfig> configs = new ArrayList<ChannelFetchConfig>();
            if (channelName.contains("GPS")) {
                configs.add(new ChannelFetchConfig(channel + "_AVG_5S", "20120201000000", "20120301000000", "          0000", 5000, count));
            } else if (channelName.contains("温")) {
                configs.add(new ChannelFetchConfig(channel + "_AVG_5M", "20110101000000", "20120101000000", "        000000", 300000, count));
                configs.add(new ChannelFetchConfig(channel + "_AVG_1H", "20110101000000", "20120101000000", "      01000000", 3600000, count));
            } else if (channelName.contains("加速度")) {
                configs.add(new ChannelFetchConfig(channel, "20120301000000", "20120302000000", "            00", periodInMs, count));
            } else if (channelName.contains("位移")) {
                configs.add(new ChannelFetchConfig(channel + "_AVG_5M", "20110101000000", "20120101000000", "        000000", 300000, count));
                configs.add(new ChannelFetchConfig(channel + "_AVG_1H", "20110101000000", "20120101000000", "      01000000", 3600000, count));
            } else if (channelName.contains("应变")) {
                configs.add(new ChannelFetchConfig(channel, "20120301000000", "20120302000000", "            00", periodInMs, count));
            } else {
                continue;
            }
            for (int j = 0; j < configs.size(); j++) {
                ChannelFetchConfig config = configs.get(j);
                // savePath is joined directly to the name, so it must end with a separator. An
                // existing file counts as done even if an earlier run stopped while writing it.
                String fileName = savePath + config.channel + ".txt";
                File file = new File(fileName);
                if (file.exists()) {
                    continue;
                }
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                // cronPeriod must be at least 14 characters, since it is cut into six
                // fixed-position fields.
                List<String> timeSeg = getTimeSeg(config.start, config.end, config.cronPeriod.substring(0, 4), config.cronPeriod.substring(4, 6), config.cronPeriod.substring(6, 8), config.cronPeriod.substring(8, 10), config.cronPeriod.substring(10, 12), config.cronPeriod.substring(12, 14));
                for (int k = 0; k < timeSeg.size(); k++) {
                    long s = parseTime(timeSeg.get(k));
                    // The query ends count periods plus one second after the start; for example,
                    // 300000 × 256 + 1000 = 76,801,000 ms.
                    long e = s + config.period * count + 1000;
                    String stime = new Timestamp(s).toString();
                    String etime = new Timestamp(e).toString();

                    DataUnit[] dataUnits = new DataUnit[0];
                    // Uses the same unbounded retry as getPeriod, rebuilding the service before
                    // each new try.
                    while (true) {
                        try {
                            dataUnits = dataService.getHistoryDataBetween(config.channel, stime, etime);
                            break;
                        } catch (Exception e1) {
                            dataService = createDataService("health.example");
                            System.out.println("create service");
                        }
                    }
                    // Windows returning null or fewer than count units are logged and skipped, and
                    // longer results are cut to their first count values.
                    if (dataUnits == null || dataUnits.length < count) {
                        if (dataUnits != null) {
                            System.out.println("dataUnits.length = " + dataUnits.length);
                        } else {
                            System.out.println("dataUnits = " + dataUnits);
                        }
                        continue;
                    }
                    System.out.println("config.channel = " + config.channel + " stime = " + stime);

                    // Each row is count values, each followed by a space, then a newline. It is
                    // encoded with the platform default charset.
                    StringBuffer sb = new StringBuffer();
                    for (int l = 0; l < count; l++) {
                        DataUnit dataUnit = dataUnits[l];
                        float value = dataUnit.getValue();
                        sb.append(value).append(" ");
                    }
                    sb.append("\n");
                    fos.write(sb.toString().getBytes());
                }
                fos.flush();
                fos.close();
            }
        }
    }

    /**
     * Lists every yyyyMMddHHmmss string between start and end, both inclusive, whose fields equal
     * the given non-blank ones. A blank field spans its full range, except while all earlier
     * fields of start and end agree (tracked by bMatch); then it is bounded by their own values.
     * For example, start 20120301000000, end 20120302000000 and only second "00" give year 2012,
     * month 3, days 1 to 2, and all hours and minutes. That is 2880 candidates, of which 1441 fall
     * in range.
     */
    public static List<String> getTimeSeg(String start, String end, String year, String month, String day, String hour, String minute, String second) throws Exception {
        List<String> ret = new ArrayList<String>();
        long lstart = parseTime(start);
        long lend = parseTime(end);
        boolean bMatch = true; //是否所有时间都相等
        int startYear = Integer.parseInt(start.substring(0, 4));
        int endYear = Integer.parseInt(end.substring(0, 4));
        if (!StringHelp.isBlank(year)) {
            startYear = Integer.parseInt(year);
            endYear = Integer.parseInt(year);
        }
        bMatch = startYear == endYear && bMatch;
        int startMonth = 1;
        int endMonth = 12;
        if (!StringHelp.isBlank(month)) {
            startMonth = Integer.parseInt(month);
            endMonth = Integer.parseInt(month);
        } else {
            if (bMatch) {
                startMonth = Integer.parseInt(start.substring(4, 6));
                endMonth = Integer.parseInt(end.substring(4, 6));
            }
        }
        bMatch = startMonth == endMonth && bMatch;
        int startDay = 1;
        int endDay = 31;
        if (!StringHelp.isBlank(day)) {
            startDay = Integer.parseInt(day);
            endDay = Integer.parseInt(day);
        } else {
            if (bMatch) {
                startDay = Integer.parseInt(start.substring(6, 8));
                endDay = Integer.parseInt(end.substring(6, 8));
            }
        }
        bMatch = startDay == endDay && bMatch;
        int startHour = 0;
        int endHour = 23;
        if (!StringHelp.isBlank(hour)) {
            startHour = Integer.parseInt(hour);
            endHour = Integer.parseInt(hour);
        } else {
            if (bMatch) {
                startHour = Integer.parseInt(start.substring(8, 10));
                endHour = Integer.parseInt(end.substring(8, 10));
            }
        }
        bMatch = startHour == endHour && bMatch;
        int startMinute = 0;
        int endMinute = 59;
        if (!StringHelp.isBlank(minute)) {
            startMinute = Integer.parseInt(minute);
            endMinute = Integer.parseInt(minute);
        } else {
            if (bMatch) {
                startMinute = Integer.parseInt(start.substring(10, 12));
                endMinute = Integer.parseInt(end.substring(10, 12));
            }
        }
        bMatch = startMinute == endMinute && bMatch;
        int startSecond = 0;
        int endSecond = 59;
        if (!StringHelp.isBlank(second)) {
            startSecond = Integer.parseInt(second);
            endSecond = Integer.parseInt(second);
        } else {
            if (bMatch) {
                startSecond = Integer.parseInt(start.substring(12, 14));
                endSecond = Integer.parseInt(end.substring(12, 14));
            }
        }


        for (int iYear = startYear; iYear <= endYear; iYear++) {
            for (int iMonth = startMonth; iMonth <= endMonth; iMonth++) {
                for (int iDay = startDay; iDay <= endDay; iDay++) {
                    for (int iHour = startHour; iHour <= endHour; iHour++) {
                        for (int iMinute = startMinute; iMinute <= endMinute; iMinute++) {
                            for (int iSecond = startSecond; iSecond <= endSecond; iSecond++) {
                                String newDate = makeDateStr(iYear, iMonth, iDay, iHour, iMinute, iSecond);
                                //判断是否日期字符串是一个合法的日期
                                try {
                                    long lnewDate = parseTime(newDate);
                                    // SimpleDateFormat is lenient by default, so a date such as
                                    // the 31st of February parses into March. Requiring the
                                    // formatted result to equal the candidate drops such dates,
                                    // which lets days run to 31 for every month.
                                    if (getStringTime(lnewDate).equals(newDate)) {
                                        if (lnewDate >= lstart && lnewDate <= lend) {
                                            ret.add(newDate);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Candidates that fail to parse are printed and skipped
                                    // without ending the scan.
                                    System.out.println("newDate = " + newDate);
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }


    /**
     * Zero-pads each field to its width: (2012, 3, 1, 0, 0, 0) becomes 20120301000000.
     */
    public static String makeDateStr(int year, int month, int day, int hour, int minute, int second) {
        return StringHelp.leftPad(year + "", 4, "0") + StringHelp.leftPad(month + "", 2, "0") +
                StringHelp.leftPad(day + "", 2, "0") + StringHelp.leftPad(hour + "", 2, "0") +
                StringHelp.leftPad(minute + "", 2, "0") + StringHelp.leftPad(second + "", 2, "0");
    }

    /**
     * Parses the 14-digit layout in the default time zone with a lenient formatter built per call.
     */
    public static synchronized long parseTime(String strTime) throws Exception {
        SimpleDateFormat filenameTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return filenameTimeFormat.parse(strTime).getTime();
    }

    /**
     * Formats epoch milliseconds into the 14-digit layout that getTimeSeg compares against.
     */
    public static synchronized String getStringTime(long time) {
        SimpleDateFormat datetimeFromat = new SimpleDateFormat("yyyyMMddHHmmss");
        return datetimeFromat.format(new Timestamp(time));
    }
}
