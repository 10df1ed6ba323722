/*
 * Asks the Android media scanner to rescan single paths and blocks the caller until the scan
 * finishes or a time limit passes. The constructor starts connecting at once. ScanNow waits by
 * polling for the connection, then calls scanFile, then polls the scanPending flag until
 * onScanCompleted clears it on the scanner's own thread. Disconnect releases the connection, and
 * ScanNow should not be called after it.
 */
package com.ZenneLor.skeditorFree;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

//Utility class for asking the media scanner to rescan a file
public class RefreshCacheFile implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection scanner = null;
	/**
	 * Written by onScanCompleted on the scanner's thread and read by the polling loop in ScanNow;
	 * volatile so the loop sees the change.
	 */
	volatile boolean scanPending;
	private String scanPath;
	
	public RefreshCacheFile(Context context) {
		Log.i("RefreshCacheFile","connecting to mediaScanner...");
		scanner = new MediaScannerConnection(context,this);
		scanner.connect();
	}
	/**
	 * Sleeps in 25 ms steps on the calling thread. A call that needs the reconnect can take about
	 * two seconds plus the final 50 ms pause. It returns without scanning if neither connection
	 * attempt succeeds within about a second.
	 */
	public void ScanNow(String scanPath) {
		if (scanner != null) {
			boolean timedOut = false;
			
			this.scanPath = scanPath;
			long startTime = SystemClock.uptimeMillis();
			if(!scanner.isConnected())  {
				Log.i("RefreshCacheFile","not connected: wait for connection to establish...");
				while(!scanner.isConnected()) {
					if (SystemClock.uptimeMillis() > startTime + 1000) {
						timedOut = true;
						break;
					}
					try {
						Thread.sleep(25);
					} catch (Exception e) {
					}
				}
				if (timedOut) {
					Log.i("RefreshCacheFile","didn't connect. trying to reconnect...");
					// This is the second and last attempt. The flag and clock are reset so it gets
					// its own full second.
					scanner.connect();
					timedOut = false;
					startTime = SystemClock.uptimeMillis();
					while(!scanner.isConnected()) {
						if (SystemClock.uptimeMillis() > startTime + 1000) {
							timedOut = true;
							break;
						}
						try {
							Thread.sleep(25);
						} catch (Exception e) {
						}
					}
					if (timedOut) {
						Log.e("RefreshCacheFile","connection attempt timed out: aborting");
						return;
					}
					Log.i("RefreshCacheFile","connected finally");
				} else {
					Log.i("RefreshCacheFile","connected");
				}
				
			}
			Log.i("RefreshCacheFile","begin scan for '" + scanPath + "'");
			// Set before scanFile: the scanner may call onScanCompleted on its own thread at once.
			scanPending = true;
			scanner.scanFile(scanPath, null);
			timedOut = false;
			// the timeout counts from the start of the call, including the connection wait
			while (scanPending) {
				if (SystemClock.uptimeMillis() > startTime + 1000) {
					timedOut = true;
					break;
				}
				try {
					Thread.sleep(25);
				} catch (Exception e) {
				}
			}
			// A timeout is only logged and the method returns normally; scanPending may stay true
			// until the callback arrives.
			if (timedOut) {
				Log.e("RefreshCacheFile","scan timed out after " + (SystemClock.uptimeMillis()-startTime) + "ms for " + scanPath);
			} else {
				Log.i("RefreshCacheFile","scan complete after " + (SystemClock.uptimeMillis()-startTime) + "ms for " + scanPath);
			}
			
			// A fixed 50 ms pause follows every scan, whether it completed or timed out.
			try {
				Thread.sleep(50);
			} catch (Exception ex) {
				
			}
		}
		
	}
	public void Disconnect() {
		if (scanner != null) {
			try {
				scanner.disconnect();
			} catch (Exception e) {
				
			}
		}
	}
	@Override
	public void onMediaScannerConnected() {
		Log.i("RefreshCacheFile","connected to mediaScanner");
		
	}
	@Override
	public void onScanCompleted(String path, Uri uri) {
		
		scanPending = false;
		
	}
	
	
	
}
