/*
 * Parses and builds data file names of the form channel#time#Y|N#D|S#count+unit, with an optional
 * #H|D|M part, ending in DAT. One shared compiled pattern validates names. The constructor matches
 * a name once and stores the captured parts, converting the 17-digit time through
 * TimeHelper.parseTime. marshalFileName assembles the same layout in reverse, which parses again
 * only if TimeHelper.formatTime yields that 17-digit form.
 */
package com.melrazo.health.core.file;

import com.melrazo.core.utils.StringHelp;
import com.melrazo.health.core.util.TimeHelper;

import org.apache.commons.lang.StringUtils;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileNameParser {

    private static Pattern pattern = null;

    static {
        try {
            PatternCompiler compiler = new Perl5Compiler();
            // The groups are: 1 channel (capitals, digits, '|' or '-', up to 15), 2 time, 3 Y/N, 4
            // D/S, 5 count with unit, 6 the unit alone, 7 the optional "#X" part and 8 its letter.
            // If compilation fails, the trace is printed and pattern stays null.
            pattern = compiler.compile("([A-Z0-9|-]{1,15})#(\\d{17})#(Y|N)#(D|S)#([0-9]{1,15}(MS|S|M|H|D|NA))(|#(H|D|M)).(DAT)");
        } catch (MalformedPatternException e) {
            e.printStackTrace();
        }
    }

    private String fileName;
    private String channel;
    private long startTime;
    private String includeTime;
    private String dataOrStatus;
    private String dtString;
    private String uniteGranularity = null;

    public FileNameParser(String fileName) {
        Logger logger = LoggerFactory.getLogger(FileNameParser.class.getName());
        // A non-matching name and a failure in parseTime both end up rethrown as an
        // IllegalArgumentException carrying the message, so callers get an unchecked exception.
        try {
            this.fileName = fileName;
            if (!setInfo()) {
                logger.error(fileName + "此文件名不合法！");
                throw new Exception(fileName + "此文件名不合法！");
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage());
            throw new IllegalArgumentException(ex.getMessage(), ex);
        }
    }

    public static boolean checkFileName(String filename) {
        // A fresh Perl5Matcher per call keeps match state apart from the static pattern shared by
        // all callers.
        PatternMatcher matcher = new Perl5Matcher();
        return matcher.matches(filename, pattern);
    }

    private boolean setInfo() throws Exception {
        PatternMatcher matcher = new Perl5Matcher();
        if (matcher.matches(this.fileName, pattern)) {
            MatchResult result = matcher.getMatch();
            this.setChannel(result.group(1));
            this.setStartTime(result.group(2));
            this.setIncludeTime(result.group(3));
            this.setDataOrStatus(result.group(4));
            this.setDtString(result.group(5));
            // Group 8 is null when the name has no "#X" part, because group 7 then matches its
            // empty alternative; isUnitedFile relies on that null. Example:
            // "D014#20060117020000000#N#D#2MS#H.DAT" yields channel D014, includeTime N,
            // dataOrStatus D, dtString 2MS and granularity H.
            this.uniteGranularity = result.group(8);
            return true;
        } else {
            return false;
        }
    }

    private void setChannel(String dataChannel) {
        this.channel = dataChannel;
    }

    private void setStartTime(String startTime) throws Exception {
        this.startTime = TimeHelper.parseTime(startTime);
    }

    private void setIncludeTime(String includeTime) {
        this.includeTime = includeTime;
    }

    public boolean isIncludeTime() {
        return "Y".equals(this.includeTime);
    }

    private void setDtString(String dtString) {
        this.dtString = dtString;
    }

    private void setDataOrStatus(String dataOrStatus) {
        this.dataOrStatus = dataOrStatus;
    }

    public boolean isData() {
        return "D".equals(this.dataOrStatus);
    }

    public boolean isStatus() {
        return "S".equals(this.dataOrStatus);
    }

    //get method
    public String getChannel() {
        return channel;
    }

    public long getStartTime() {
        return this.startTime;
    }


    public String getIncludeTime() {
        return this.includeTime;
    }

    public String getDataOrStatus() {
        return this.dataOrStatus;
    }

    public String getDtString() {
        return this.dtString;
    }

    public boolean isUnitedFile() {
        return this.uniteGranularity != null;
    }

    public String getUniteGranularity() {
        return this.uniteGranularity;
    }

    public static String marshalFileName(String channel, long t0, String includeTime, String dataOrStatus, String dt) {
        return marshalFileName(channel, t0, includeTime, dataOrStatus, dt, null);
    }

    public static String marshalFileName(String channel, long t0, String includeTime, String dataOrStatus, String dt, String uniteGranularity) {
        return marshalFileName(channel, t0, includeTime, dataOrStatus, dt, uniteGranularity, null);
    }

    public static String marshalFileName(String channel, long t0, String includeTime, String dataOrStatus, String dt, String uniteGranularity, String suffix) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(channel).append("#");
        buffer.append(TimeHelper.formatTime(t0)).append("#");
        buffer.append(includeTime).append("#");
        buffer.append(dataOrStatus).append("#");
        buffer.append(dt);
        // A null or empty granularity adds no "#X" part. When StringHelp.isEmpty reports the
        // suffix empty, ".DAT" is used; otherwise the suffix is appended as given, so it must
        // carry its own dot to keep the layout.
        if (null != uniteGranularity && !StringUtils.isEmpty(uniteGranularity)) {
            buffer.append("#").append(uniteGranularity);
        }
        if (StringHelp.isEmpty(suffix)) {
            buffer.append(".DAT");
        } else {
            buffer.append(suffix);
        }
        return buffer.toString();
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getChannel()).append("/");
        // The start time appears as the raw long, and a missing granularity prints as "null".
        buffer.append(this.getStartTime()).append("/");
        buffer.append(this.getDataOrStatus()).append("/");
        buffer.append(this.getIncludeTime()).append("/");
        buffer.append(this.getDtString()).append("/");
        buffer.append(this.getUniteGranularity()).append("/");
        return buffer.toString();
    }

    public static void main(String[] arg) {
        try {

            String fileName = "D014#20060117020000000#N#D#2MS.DAT";
            boolean flg = checkFileName(fileName);
            System.out.println("flg = " + flg);
            FileNameParser parser = new FileNameParser(fileName);
            System.out.println("parser = " + parser);

            fileName = "D014#20060117020000000#N#D#2MS#H.DAT";
            flg = checkFileName(fileName);
            System.out.println("flg = " + flg);
            FileNameParser parser1 = new FileNameParser(fileName);
            System.out.println("parser = " + parser1);

            String channel = parser.getChannel();
            long t0 = parser.getStartTime();
            String includetime = parser.getIncludeTime();
            String dataorstatus = parser.getDataOrStatus();
            String dt = parser.getDtString();
            // Rebuilds the first name with granularity H, giving the united-file form of the
            // second example when formatTime reproduces the parsed time text.
            String name = marshalFileName(channel, t0, includetime, dataorstatus, dt, "H");
            System.out.println("name = " + name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
