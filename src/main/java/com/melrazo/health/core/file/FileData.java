/*
 * Turns one data file into a DataPackage and feeds its items into a DataQueue. The constructor
 * parses the file name, and readFile must run before putIntoQueue, because putIntoQueue does
 * nothing until a package exists. When the parser rejects the name, parser stays null, so both
 * later calls return without effect.
 */
package com.melrazo.health.core.file;

import com.melrazo.health.core.data.DataPackage;
import com.melrazo.health.core.data.DataQueue;
import com.melrazo.health.core.data.dataitem.DataItem;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * 一个数据文件：文件名给出通道、起始时间和dt，内容为'/'分隔的数据或状态
 */
public class FileData {

    private File file;
    private FileNameParser parser;
    private DataPackage dataPackage = null;

    public FileData(File file) {
        this.file = file;
        try {
            this.parser = new FileNameParser(file.getName());
        } catch (IllegalArgumentException e) {
            // 文件名不合法：FileNameParser已记录，没有数据
        }
    }

    public void readFile() throws IOException {
        if (parser == null) {
            return;
        }
        // Trimming keeps a trailing newline out of the last '/'-separated field. The item count
        // passed on is the number of non-empty fields.
        String data = new String(FileHelper.readFile(file)).trim();
        dataPackage = new DataPackage(parser.getChannel(), null, parser.getStartTime(), parser.getDtString(),
                data, StringUtils.split(data, '/').length, parser.isStatus());
    }

    /**
     * 按文件名设定队列，数据项依次入队列
     */
    public void putIntoQueue(DataQueue dataQueue) {
        if (dataPackage == null) {
            return;
        }
        // The queue takes its channel, kind, dt and time flag from the file name before any item
        // arrives.
        dataQueue.setChannelcode(parser.getChannel());
        dataQueue.setDataOrStatus(parser.getDataOrStatus());
        dataQueue.setDtString(parser.getDtString());
        dataQueue.setIncludeTime(parser.getIncludeTime());
        for (DataItem item : dataPackage.getItems()) {
            dataQueue.enQueue(item);
        }
    }
}
