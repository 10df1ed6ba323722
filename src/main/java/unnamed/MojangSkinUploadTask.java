/*
 * Uploads the skin file currently loaded in the editor, in three blocking HTTP steps meant for a
 * background thread. First it posts the username and password as JSON and takes the access token
 * from the reply. Then it sends that token to fetch the profile id. Finally it PUTs the png to
 * that profile as a multipart form. The token and id are found by plain string search, not by a
 * JSON parser. Each failure stage posts its own toast runnable to the UI thread and returns early.
 */
package unnamed;

import android.util.Log;

import com.ZenneLor.skeditorFree.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

public final class MojangSkinUploadTask implements Runnable {
	
	/**
	 * This is a constant true, so every run installs a new default cookie manager.
	 */
	final boolean cookiesEnabled = true;
	final MainActivity activity;
	final String username;
	final String password;
	
	MojangSkinUploadTask(MainActivity a, String b, String c){
		activity = a;
		username = b;
		password = c;
	}

	// escapes a value for use inside a JSON string literal
	private static String jsonEscape(String value){
		// Backslashes are escaped before quotes so the backslashes added for quotes are not
		// doubled; for example a"b\ becomes a\"b\\.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	@Override
	public final void run() {
		// Upload PNG
    	String response = "";
    	String accessToken = "";
    	HttpURLConnection connection = null;
		try {
			URL url;
			if (cookiesEnabled){
				// setDefault is process-wide, so the new manager replaces cookie handling for
				// every later HttpURLConnection in the app.
				CookieHandler.setDefault(new CookieManager());
			}
			url = new URL("https://authserver.mojang.com/authenticate");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String postData = "{"+
            					"\"username\":\""+jsonEscape(username)+"\","+
            					"\"password\":\""+jsonEscape(password)+"\","+
            					"\"requestUser\":true"+
            				"}";
            // The length is taken in bytes, not characters, because fixed-length streaming needs
            // the exact byte count; "é" counts as 2.
            byte[] postDataBytes = postData.getBytes("UTF-8");
            // Fixed-length mode must be set before connect(), and the body written must match this
            // length.
            connection.setFixedLengthStreamingMode(postDataBytes.length);
            connection.connect();
            connection.getOutputStream().write(postDataBytes);
            StringBuffer buffer = new StringBuffer();
    		// getInputStream throws on an error status such as bad credentials, which sends
    		// control to the catch and its error toast.
    		InputStream inputStream = new BufferedInputStream(connection.getInputStream());
    		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
    		String inputLine = "";
    		// readLine drops line breaks, so the reply is joined into one line before it is
    		// searched.
    		while ((inputLine = reader.readLine()) != null){
    			buffer.append(inputLine);
    		}
    		// Done
    		response = buffer.toString();
    		inputStream.close();
    		Log.i("MainActivity", "mc login: " + connection.getResponseCode() + " " + connection.getResponseMessage());
			connection.disconnect();
    		// get the accessToken value
    		int position = response.indexOf("\"accessToken\":\"");
    		if (position != -1){
    			accessToken = response.substring(position + "\"accessToken\":\"".length());
    			position = accessToken.indexOf("\"");
    			// If no closing quote follows, indexOf gives -1 and substring throws; the outer
    			// catch turns that into the error toast.
    			accessToken = accessToken.substring(0, position);
    		}
    		if (accessToken.length() == 0){
    			Log.e("MainActivity", "Failed to get accessToken value");
    			activity.runOnUiThread(new UploadFailedNoTokenToast(this));
    			return;
    		}
			// GET uuid value
			url = new URL("https://api.mojang.com/user/profiles/agent/minecraft");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            connection.connect();
            buffer = new StringBuffer();
    		inputStream = new BufferedInputStream(connection.getInputStream());
    		reader = new BufferedReader(new InputStreamReader(inputStream));
    		inputLine = "";
    		while ((inputLine = reader.readLine()) != null){
    			buffer.append(inputLine);
    		}
    		// Done
    		response = buffer.toString();
    		inputStream.close();
    		Log.i("MainActivity", "mc profile: " + connection.getResponseCode() + " " + connection.getResponseMessage());
			connection.disconnect();
			// get the id value
    		String id = "";
    		// The first "id" key found in the reply is taken, using the same cut-at-next-quote
    		// rule as the token.
    		position = response.indexOf("\"id\":\"");
    		if (position != -1){
    			id = response.substring(position + "\"id\":\"".length());
    			position = id.indexOf("\"");
    			id = id.substring(0, position);
    		}
    		if (id.length() == 0){
    			Log.e("MainActivity", "Failed to get id value");
    			activity.runOnUiThread(new UploadFailedNoIdToast(this));
    			return;
    		}
			// PUT image as the profile's skin, sent as a multipart form
			String boundary = Long.toHexString(System.currentTimeMillis());
            url = new URL("https://api.mojang.com/user/profile/"+id+"/skin");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            connection.connect();
            String prefix = "--";
            // The form has two parts: a "model" field with an empty value, then the png bytes as
            // "file". It closes with the boundary followed by "--".
            connection.getOutputStream().write((prefix + boundary + "\r\n").getBytes());
            connection.getOutputStream().write("Content-Disposition: form-data; name=\"model\"\r\n\r\n".getBytes());
            connection.getOutputStream().write("\r\n".getBytes());
            connection.getOutputStream().write((prefix + boundary + "\r\n").getBytes());
            connection.getOutputStream().write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + "skin.png" + "\"\r\n").getBytes());
            connection.getOutputStream().write(("Content-Type: image/png\r\n\r\n").getBytes());
            // The bytes come from the file behind the renderer's png reader, which is the image
            // currently open in the editor.
            connection.getOutputStream().write(MainActivity.readFileBytes(MainActivity.getRenderer(activity).pngReader.fFile));
            connection.getOutputStream().write("\r\n".getBytes());
            connection.getOutputStream().write((prefix + boundary + prefix + "\r\n").getBytes());
            connection.getOutputStream().flush();
        	// getResponseCode finishes sending the request and waits for the status line.
        	Log.i("MainActivity", "upload: "+connection.getResponseCode()+" "+connection.getResponseMessage());
        	// The status is tested by its first digit, so 200 or 204 passes and 400 or 500 fails.
        	if(!(""+connection.getResponseCode()).startsWith("2")){
        		Log.e("MainActivity", ("Failed to post character image"));
        		activity.runOnUiThread(new UploadFailedPostToast(this));
        		connection.disconnect();
        		return;
        	}
			connection.disconnect();
			return;
    	} catch (Exception e){
    		// The exception message may be null or empty, so a fixed text is logged in that case.
    		Log.e("MainActivity", e.getMessage() == null || e.getMessage().length() == 0 ? "undefined error" : e.getMessage());
    		activity.runOnUiThread(new UploadFailedErrorToast(this));
			// connection is still null if the failure came before the first openConnection; the
			// NullPointerException is swallowed here.
			try {
				connection.disconnect();
    		} catch (Exception ignoredException){ }
    	}
	}

}
