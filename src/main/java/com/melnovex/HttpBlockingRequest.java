/*
 * Fetches a URL synchronously and keeps the response body as text. fetch returns false for a
 * malformed URL, for any I/O failure and for any status other than 200. It returns true only for
 * 200. getResponse returns the last body read, which is an empty string until a read completes.
 */
package com.melnovex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class HttpBlockingRequest
{
  /**
   * This is assigned only after a full body is read, so a failed fetch leaves the previous value
   * in place.
   */
  private String mResponse = "";
  
  boolean fetch(String url)
  {
    URL requestUrl;
	try {
		requestUrl = new URL(url);
	} catch  (MalformedURLException e) {
		return false;
	}
    
    HttpURLConnection urlConnection = null;
    try {
	    urlConnection = (HttpURLConnection)requestUrl.openConnection();
	    
	    // Each wait is capped at 2000 ms. A stalled connect or read ends in an IOException, and
	    // fetch then returns false.
	    urlConnection.setConnectTimeout(2000);
	    urlConnection.setReadTimeout(2000);
	    
		urlConnection.connect();
	    
		// Read the content
	    int bytesRead;
	    int bufferSize = 16535;
	    byte[] buffer = new byte[bufferSize];
	    // Read the whole response into memory
	    InputStream input = urlConnection.getInputStream();
	    ByteArrayOutputStream output = new ByteArrayOutputStream();
	    while ((bytesRead = input.read(buffer)) != -1) {
	    	output.write(buffer, 0, bytesRead);
	     }
	    output.flush();
	    output.close();
	    input.close();
	    // The body is stored before the status check, so getResponse returns it whatever fetch
	    // returns.
	    mResponse = output.toString();
	    
	    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
	    	return true;				
	} catch (IOException e) {
		// A failed request leaves its stream open; disconnecting closes it with the socket.
		if (urlConnection != null)
			urlConnection.disconnect();
	}
	return false;    
  }
  
  String getResponse()
  {
    return this.mResponse;
  }
}
