/*
 * One shared instance accumulates the call count, the failure count, the total and longest
 * duration, and the last failure reason. Every method is synchronized on it, so updates from
 * network threads and reads for the report do not interleave.
 */
package com.app.model.net;

/**
 * 请求统计: counts and times of the calls that HttpEventListener saw, for the network report page.
 */
public class HttpLogStatistics {
    private static final HttpLogStatistics INSTANCE = new HttpLogStatistics();

    private int total;
    private int failed;
    private long totalMillis;
    private long maxMillis;
    private String lastFailure = "";

    public static HttpLogStatistics instance() {
        return INSTANCE;
    }

    public synchronized void onCallEnd(long millis) {
        total++;
        totalMillis += millis;
        maxMillis = Math.max(maxMillis, millis);
    }

    public synchronized void onCallFailed(long millis, String reason) {
        // A failure counts in total and in the timings as well, so failed never exceeds total.
        onCallEnd(millis);
        failed++;
        // A null reason is stored as empty text so the report never prints null.
        lastFailure = reason == null ? "" : reason;
    }

    public synchronized String getDetails() {
        return "total:" + total + " failed:" + failed;
    }

    public synchronized StatisticsReport getReport() {
        // Integer average: zero calls give 0 instead of dividing by zero, and 3 calls totalling
        // 1000 ms show 333ms.
        long average = total == 0 ? 0 : totalMillis / total;
        return new StatisticsReport("请求:" + total + " 失败:" + failed + " 平均:" + average + "ms 最长:"
                + maxMillis + "ms " + lastFailure);
    }

    public static class StatisticsReport {
        private final String report;

        StatisticsReport(String report) {
            this.report = report;
        }

        public String getReport() {
            return report;
        }
    }
}
