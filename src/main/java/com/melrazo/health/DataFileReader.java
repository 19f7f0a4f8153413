/*
 * Debug tool that, for each file path argument, reads the file with FileData, loads its records
 * into a DataQueue and prints every item.
 */
package com.melrazo.health;

import com.melrazo.health.core.data.DataQueue;
import com.melrazo.health.core.data.dataitem.DataItem;
import com.melrazo.health.core.file.FileData;

import java.io.File;

public class DataFileReader {
    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            System.out.println("filename = " + arg);
            File file = new File(arg);
            FileData fileData = new FileData(file);
            fileData.readFile();
            DataQueue dataQueue = new DataQueue();
            // A new queue is made per file, so each printed list holds only that file's items.
            fileData.putIntoQueue(dataQueue);
            DataItem[] allElementDatas = dataQueue.getAllElementDatas();
            for (DataItem dataItem : allElementDatas) {
                System.out.println("dataItem = " + dataItem);
            }
        }
    }
}
