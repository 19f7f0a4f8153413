/*
 * Plain holder for one DataGenerator fetch job: the channel, the time range, a 14-character
 * window-start pattern, the period per sample and the sample count per row.
 */
package com.melrazo.health;

class ChannelFetchConfig {
    public String channel;
    public String start;
    public String end;
    public String cronPeriod;
    public long period;
    public int count;

    ChannelFetchConfig(String channel, String start, String end, String cronPeriod, long period, int count) {
        this.channel = channel;
        this.start = start;
        this.end = end;
        this.cronPeriod = cronPeriod;
        this.period = period;
        this.count = count;
    }
}
