/*
 * Extends the log4j size-based rolling appender so each rollover packs the current log into a
 * numbered zip beside it. rollOver chooses the archive index, shifting older archives down when
 * the slots are full. zipLog then copies the log into that archive and empties it through
 * clearOldFile.
 */
package com.huawei.hutaf.webtest.loghelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;

public class ZipRollingFileAppender extends RollingFileAppender {
	private static final int EOF = -1;
	private static final int IN_BUFFER_SIZE = 2048;

	@Override
	public void rollOver() {
		File target = null;
		// The archive at maxBackupIndex being present is taken as the sign that the slots are
		// full. With maxBackupIndex 3 and all three present, .1.zip is deleted, .2 becomes .1, .3
		// becomes .2 and the log is zipped into .3.
		File file = new File(getFile() + "." + maxBackupIndex + ".zip");
		if (file.exists()) {
			file = new File(getFile() + "." + 1 + ".zip");
			// A failed delete or rename ends the rollover early, leaving the log unzipped and
			// untruncated.
			if (file.exists() && !file.delete()) {
				LogLog.error("pack log fail! delete first file");
				return;
			}
			for (int i = 2; i <= maxBackupIndex; i++) {
				file = new File(getFile() + "." + i + ".zip");
				if (file.exists()) {
					target = new File(getFile() + '.' + (i - 1) + ".zip");
					if (target.exists() && !target.delete()) {
						LogLog.error("pack log fail! delete");
						return;
					}
					if (!file.renameTo(target)) {
						LogLog.error("pack log fail! rename");
						return;
					}
				}
			}
			zipLog(maxBackupIndex);
		} else {
			// Otherwise the lowest missing index receives the log; when maxBackupIndex is below 1
			// this loop never runs and nothing is zipped.
			for (int i = 1; i <= maxBackupIndex; i++) {
				file = new File(getFile() + "." + i + ".zip");
				if (!file.exists()) {
					zipLog(i);
					break;
				}
			}
		}
	}

	public void clearOldFile() {
		try {
			// Reopening with append off truncates the log file.
			setFile(fileName, false, bufferedIO, bufferSize);
		} catch (Exception e) {
			LogLog.error("log clear fail!", e);
		}
	}

	/**
	 * Writes one entry named after the log file, replacing any archive at that index. Failures are
	 * only logged.
	 */
	public void zipLog(int index) {

		ZipOutputStream zipOut = null;
		FileInputStream fin = null;
		try {
			File file = new File(getFile());
			fin = new FileInputStream(file);
			zipOut = new ZipOutputStream(new FileOutputStream(getFile() + "." + index + ".zip"));
			ZipEntry entry = new ZipEntry(file.getName());
			zipOut.putNextEntry(entry);
			int readLen = EOF;
			byte[] bytes = new byte[IN_BUFFER_SIZE];
			while ((readLen = fin.read(bytes)) != EOF) {
				zipOut.write(bytes, 0, readLen);
			}
			// The log is truncated only after the whole file was copied and the zip finished; an
			// earlier exception leaves it intact.
			zipOut.close();
			clearOldFile();
		} catch (Exception e) {
			LogLog.error("zip error", e);
		} finally {
			if (zipOut != null) {
				try {
					zipOut.close();
				} catch (IOException e) {
					LogLog.error("close zip stream error", e);
				}
			}
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					LogLog.error("close in stream error", e);
				}
			}
		}
	}
}
