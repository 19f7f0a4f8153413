/*
 * Publishes DataServiceStub over JAX-WS on a free local port, backed by a tab-separated history
 * file. It then runs DataAnalyzer, DataGenerator, Test and TestWs against it and checks their
 * files and printed output. The folder, endpoint and port are shared by every test in the class.
 * The proxy properties route the programs' HTTP requests to the stub and are cleared once the
 * class is done.
 */
package com.melrazo.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrazo.health.web.webservice.DataServiceStub;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.xml.ws.Endpoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DataAnalyzer、DataGenerator、Test、TestWs对数据服务替身运行
 */
public class ServiceProgramsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Endpoint endpoint;
    private static int port;

    // 0/1/2/...，count个值
    private static String values(int count) {
        // values(3) gives 0/1/2, and counts below 1 still give the single value 0.
        StringBuilder sb = new StringBuilder("0");
        for (int i = 1; i < count; i++) {
            sb.append('/').append(i);
        }
        return sb.toString();
    }

    @BeforeClass
    public static void startDataService() throws Exception {
        File data = tmp.newFile("history.tsv");
        // Each row holds a channel, dt, start time and '/'-separated values. The 256-point CH rows
        // feed the analyzer and generator tests, and the SRT and SWS rows feed Test and TestWs.
        Files.write(data.toPath(), ("SRT1101-D\t1M\t2012-03-15 00:00:00\t" + values(11) + "\n"
                + "SRT1101-D_AVG_5M\t5M\t2012-03-15 00:00:00\t" + values(13) + "\n"
                + "SWS1202-DT_AVG_5M\t5M\t2012-01-01 00:00:00\t" + values(7) + "\n"
                + "CH\t1M\t2011-03-01 00:00:00\t" + values(3) + "\n"
                + "CH_AVG_5M\t5M\t2011-03-01 00:00:00\t" + values(256) + "\n"
                + "CH_AVG_1H\t1H\t2011-03-01 00:00:00\t" + values(256) + "\n"
                + "OTHER\t1M\t2011-03-01 00:00:00\t" + values(3) + "\n"
                + "DAILY\t1D\t2011-03-01 00:00:00\t" + values(3) + "\n").getBytes(StandardCharsets.UTF_8));
        // Binding port 0 picks a free port. The socket is closed again so the endpoint can bind
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        endpoint = Endpoint.publish("http://localhost:" + port + "/web/webservice/DataService",
                new DataServiceStub(data.getPath()));
        // the programs name the host health.example: send it to the stand-in
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @AfterClass
    public static void stopDataService() {
        // Clears the proxy first so later test classes in the same JVM reach hosts directly.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        endpoint.stop();
    }

    @Test
    public void dataAnalyzerWritesEachFullSegment() throws Exception {
        File ini = tmp.newFile("analyzer.ini");
        File dir = tmp.newFolder("analyzer");
        // One INI section covers CH_AVG_5M for the day 2011-03-01, with 12 values per row and
        // period 0000, which aligns segments to the hour.
        Files.write(ini.toPath(), ("[temperature]\nwebsite=localhost:" + port + "\nchannel=CH_AVG_5M\n"
                + "start=20110301000000\nend=20110302000000\ncount=12\nperiod=0000\ndir=" + dir.getPath() + "\n")
                .getBytes(StandardCharsets.UTF_8));
        ProgramOutput.of(() -> DataAnalyzer.main(new String[] {ini.getPath()}));
        // The output file name joins channel, start, end, count and period.
        List<String> lines = Files.readAllLines(
                new File(dir, "CH_AVG_5M_20110301000000_20110302000000_12@0000.txt").toPath());
        // 256 points of 5M cover 00:00 to 21:15: hours 0 to 20 are full, 21 to 23 are not
        assertEquals(21, lines.size());
        // Each line is the segment start, a colon, then the 12 values of that hour.
        assertEquals("2011-03-01 00:00:00.0:0.0,1.0,2.0,3.0,4.0,5.0,6.0,7.0,8.0,9.0,10.0,11.0", lines.get(0));
        assertTrue(lines.get(20).startsWith("2011-03-01 20:00:00.0:240.0,"));
    }

    @Test
    public void dataGeneratorWritesRowsForMatchingChannels() throws Exception {
        File channels = tmp.newFile("channels.txt");
        File dir = tmp.newFolder("generator");
        // Channel list of code, tab and description. DAILY and OTHER yield no file, while CH
        // yields one file each for its _AVG_1H and _AVG_5M rows.
        Files.write(channels.toPath(), "DAILY\t日均温度\nCH\t桥面温度\nOTHER\t风速\n".getBytes(StandardCharsets.UTF_8));
        // The directory is passed with a trailing separator.
        ProgramOutput.of(() -> DataGenerator.main(new String[] {dir.getPath() + File.separator, channels.getPath()}));
        String[] files = dir.list();
        java.util.Arrays.sort(files);
        assertArrayEquals(new String[] {"CH_AVG_1H.txt", "CH_AVG_5M.txt"}, files);
        for (String name : files) {
            List<String> rows = Files.readAllLines(new File(dir, name).toPath());
            assertEquals(1, rows.size());
            // Each file holds one space-separated row of all 256 values, the last of which is
            // 255.0.
            String[] row = rows.get(0).trim().split(" ");
            assertEquals(256, row.length);
            assertEquals("255.0", row[255]);
        }
    }

    @Test
    public void testPrintsPeriodsCountsAndPoints() throws Exception {
        String out = ProgramOutput.of(() -> com.melrazo.health.Test.main(new String[0]));
        // For each channel, Test prints a header with period and count, then one line per point.
        assertTrue(out.startsWith("SRT1101-D period=1M datalength = 11\ndataUnit = 2012-03-15 00:00:00.0 0.0\n"));
        assertTrue(out.contains("dataUnit = 2012-03-15 00:10:00.0 10.0\nSRT1101-D_AVG_5M period=5M datalength = 13\n"));
        // A later query for SRT1101-D_AVG_5M prints a count of 0.
        assertTrue(out.contains("SRT1101-D_AVG_5M period=5M datalength = 0\n"));
    }

    @Test
    public void testWsPrintsCountAndPoints() throws Exception {
        String out = ProgramOutput.of(() -> TestWs.main(new String[0]));
        // Seven 5M points from 2012-01-01 00:00 run to 00:30, with values 0 to 6.
        assertTrue(out.startsWith("SRT1101-D period=1M datalength = 7\ndataUnit = 2012-01-01 00:00:00.0 0.0\n"));
        assertTrue(out.endsWith("dataUnit = 2012-01-01 00:30:00.0 6.0\n"));
    }
}
