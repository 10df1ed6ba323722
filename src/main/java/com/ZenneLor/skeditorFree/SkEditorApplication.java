package com.ZenneLor.skeditorFree;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Starts ACRA with no remote sender: each report is kept on the device, as a text file in the
 * app's folder "reports".
 */
@ReportsCrashes(formKey = "")
public class SkEditorApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ACRA.init(this);
		ACRA.getErrorReporter().setReportSender(new ReportSender() {
			@Override public void send(CrashReportData report) throws ReportSenderException {
				// written beside the folder, then moved in whole
				File written = new File(getFilesDir(), report.get(ReportField.REPORT_ID) + ".txt");
				File dir = new File(getFilesDir(), "reports");
				dir.mkdirs();
				try (FileWriter out = new FileWriter(written)) {
					out.write(report.toString());
				} catch (IOException e) {
					throw new ReportSenderException("cannot keep the report", e);
				}
				written.renameTo(new File(dir, written.getName()));
			}
		});
	}
}
