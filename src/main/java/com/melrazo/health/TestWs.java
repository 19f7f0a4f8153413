/*
 * Single-query variant of the DataService client: it builds the proxy from the WSDL, fetches a
 * 22-hour range of history for one data unit and prints each returned time and value.
 */
package com.melrazo.health;

import com.melrazo.health.web.webservice.DataService;
import com.melrazo.health.web.webservice.DataUnit;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class TestWs {

    public static void main(String[] args) throws Exception {
        DataService service = createDataService("health.example");

        DataUnit[] datas;

        datas = service.getHistoryDataBetween("SWS1202-DT_AVG_5M", "2012-01-01 00:00:00", "2012-01-01 22:00:00");
        System.out.println("SRT1101-D period=" + service.getPeriod("SRT1101-D") + " datalength = " + datas.length);
        for (DataUnit dataUnit: datas) {
            System.out.println("dataUnit = " + dataUnit.getTime() + " " + dataUnit.getValue());
        }
    }

    /**
     * Same construction as in Test: a fixed WSDL path under the given host, and a QName that must
     * match the service declared in the WSDL.
     */
    private static DataService createDataService(String website) throws MalformedURLException {
        String url = "http://" + website + "/web/webservice/DataService?wsdl";
        URL wsdlURL = new URL(url);
        QName SERVICE_NAME = new QName("http://webservice.web.health.melrazo.com/", "DataService");
        Service service = Service.create(wsdlURL, SERVICE_NAME);
        return service.getPort(DataService.class);
    }

}
