/*
 * Sets log4j's root logger to DEBUG and, once the application instance exists, adds a rolling file
 * appender in a log folder under the app root path. Called before ChatApplication.onCreate, it
 * only sets the level and adds no file output. Each call adds another appender, so two calls write
 * every line twice.
 */
package com.zj.mobile.bingo.base;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.File;
import java.io.IOException;

/**
 * log4j配置:日志写入应用目录下的log/bingo.log,单个文件最大1MB,保留5个
 */
public class LogConfigurator {
    /**
     * Each line gives the date, then the level and logger name in brackets, then the message and a
     * line separator.
     */
    private static final String FILE_PATTERN = "%d - [%p::%c] - %m%n";
    private static final String MAX_FILE_SIZE = "1MB";
    private static final int MAX_BACKUP_SIZE = 5;

    public static void configure() {
        Logger root = Logger.getRootLogger();
        root.setLevel(Level.DEBUG);
        ChatApplication app = ChatApplication.getInstance();
        if (app == null) {
            return;
        }
        File logFile = new File(app.getRootPath() + "/log", "bingo.log");
        // The folder is created first because the appender opens the file in its constructor, and
        // a missing folder would make that throw IOException.
        logFile.getParentFile().mkdirs();
        try {
            RollingFileAppender appender = new RollingFileAppender(new PatternLayout(FILE_PATTERN),
                    logFile.getAbsolutePath());
            appender.setMaxFileSize(MAX_FILE_SIZE);
            // Keeps bingo.log plus bingo.log.1 to bingo.log.5, so at most about 6 MB of logs.
            appender.setMaxBackupIndex(MAX_BACKUP_SIZE);
            // Writing each event straight away keeps the last lines on disk if the process is
            // killed.
            appender.setImmediateFlush(true);
            root.addAppender(appender);
        } catch (IOException e) {
            // If the file cannot be opened, logging goes on without a file appender.
            e.printStackTrace();
        }
    }
}
