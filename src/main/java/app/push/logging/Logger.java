package app.push.logging;

/**
 * 日志输出接口
 */
public interface Logger {

    void log(long timestamp, int level, String tag, String moduleName, String message, int debugLevel);
}
