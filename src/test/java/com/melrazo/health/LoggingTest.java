/*
 * Configures logback from an inline XML string that writes to a temporary file. It then triggers
 * FileNameParser's bad-name error and compares the exact log lines.
 */
package com.melrazo.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrazo.health.core.file.FileNameParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.status.Status;

public class LoggingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void layoutConfigurationFormatsProjectLogLines() throws Exception {
        File log = new File(tmp.getRoot(), "health.log");
        String config = "<configuration><appender name=\"FILE\" class=\"ch.qos.logback.core.FileAppender\">"
                + "<file>" + log.getPath() + "</file><layout class=\"ch.qos.logback.classic.PatternLayout\">"
                + "<pattern>%-5level %logger{20} - %msg%n</pattern></layout></appender>"
                + "<root level=\"DEBUG\"><appender-ref ref=\"FILE\" /></root></configuration>";
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Reset drops any existing appenders before the inline configuration is applied.
        context.reset();
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(context);
        configurator.doConfigure(new ByteArrayInputStream(config.getBytes("UTF-8")));
        // A status level below ERROR means the configuration was read without errors.
        assertTrue(context.getStatusManager().getLevel() < Status.ERROR);

        try {
            new FileNameParser("bad.DAT");
        } catch (IllegalArgumentException e) {
            // logged before it is thrown
        }
        // Resetting again stops the file appender, closing the log before it is read. It also
        // leaves no appender behind for later tests.
        context.reset();
        // The logger name is shortened by %logger{20}. The single constructor call yields two
        // identical ERROR lines.
        String line = "ERROR c.m.h.c.f.FileNameParser - bad.DAT此文件名不合法！";
        assertEquals(line + "\n" + line + "\n", new String(Files.readAllBytes(log.toPath())));
    }
}
