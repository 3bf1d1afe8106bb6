/*
 * A log4j rolling file appender whose rollover compresses the current log into fileName.1.zip
 * rather than renaming it. Older archives move up one index and the one at maxBackupIndex is
 * deleted. The log is then reopened, truncated when archiving succeeded and in append mode when
 * any delete, rename or zip step failed. It works through inherited fields such as fileName, qw,
 * bufferedIO and bufferSize.
 */
package com.huawei.hutaf.webtest.loghelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;

public class WebTestSystemAppender extends RollingFileAppender {
    private static final int IN_BUFFER_SIZE = 2048;
    private static final int EOF = -1;

    /*
     * 重载log4j中的log自动备份方法为自动压缩备份
     */
    @Override
    public void rollOver() {
        File file1 = null;
        File file2 = null;

        if (qw != null) {
            // The writer is cast to CountingQuietWriter, the kind RollingFileAppender sets up for
            // size counting; the count is only logged.
            long size = ((CountingQuietWriter) qw).getCount();
            LogLog.debug("rolling over count=" + size);
        }

        // With maxBackupIndex of zero or less, nothing is archived or reopened.
        if (maxBackupIndex > 0) {
            // Delete the oldest file
            file1 =
                new File(fileName + '.' + maxBackupIndex + ".zip");

            boolean renameSucceeded = true;
            if (file1.exists()) {
                // A failed delete stops the shifting and skips the zip, which leads to the
                // append-mode reopen.
                renameSucceeded = file1.delete();
            }

            // Shift fileName.i.zip to fileName.(i+1).zip
            for (int i = maxBackupIndex - 1; i >= 1 && renameSucceeded; i--) {
                file1 = new File(fileName + '.' + i + ".zip");
                if (file1.exists()) {
                    file2 =
                        new File(fileName + '.' + (i + 1) + ".zip");
                    LogLog.debug("Renaming file " + file1 + " to " + file2);
                    renameSucceeded = file1.renameTo(file2);
                }
            }

            if (renameSucceeded) {
                // Zip fileName into fileName.1.zip
                // 关闭目前的日志流
                closeFile();

                // 打包后清空原日志，
                FileInputStream zipInput = null;
                // 日志打包
                ZipOutputStream zipOutput = null;
                try {
                    File sourceFile = new File(fileName);
                    zipInput = new FileInputStream(sourceFile);
                    // The archive holds one entry named after the log file, filled in reads of
                    // 2048 bytes.
                    zipOutput = new ZipOutputStream(new FileOutputStream(fileName + "." + 1 + ".zip"));
                    ZipEntry ze = new ZipEntry(sourceFile.getName());
                    zipOutput.putNextEntry(ze);
                    byte[] in_b = new byte[IN_BUFFER_SIZE];
                    int n = EOF;
                    while ((n = zipInput.read(in_b)) != EOF) {
                        zipOutput.write(in_b, 0, n);
                    }
                    renameSucceeded = true;
                } catch (Exception e) {
                    LogLog.error("zip error", e);
                    // A zip failure leaves the log uncompressed, so it is reopened in append mode
                    // rather than emptied.
                    renameSucceeded = false;
                } finally {
                    if (zipInput != null) {
                        try {
                            zipInput.close();
                        } catch (IOException e1) {
                            LogLog.error("error ", e1);
                        }
                    }
                    if (zipOutput != null) {
                        try {
                            zipOutput.close();
                        } catch (IOException e1) {
                            LogLog.error("error ", e1);
                        }
                    }
                }
            }

            // Truncating is done only on this path, since the content is now in fileName.1.zip.
            if (renameSucceeded) {
                try {
                    // This will also close the file. This is OK since
                    // multiple close operations are safe.
                    this.setFile(fileName, false, bufferedIO, bufferSize);
                } catch (IOException e) {
                    // An interrupted write restores the thread's interrupt flag before logging.
                    if (e instanceof InterruptedIOException) {
                        Thread.currentThread().interrupt();
                    }
                    LogLog.error("setFile(" + fileName + ", false) call failed.", e);
                }
            } else {
                try {
                    this.setFile(fileName, true, bufferedIO, bufferSize);
                } catch (IOException e) {
                    if (e instanceof InterruptedIOException) {
                        Thread.currentThread().interrupt();
                    }
                    LogLog.error("setFile(" + fileName + ", true) call failed.", e);
                }
            }
        }
    }
}
