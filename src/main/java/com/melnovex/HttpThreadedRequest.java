/*
 * Runs one blocking fetch on its own thread. It then passes the success flag, the response text
 * and the two long values given at construction to the handler's HttpHandleResponse.
 */
package com.melnovex;

import java.net.MalformedURLException;

class HttpThreadedRequest
  extends Thread
{
  private final long mFunction;
  private final HttpBlockingRequest mRequest;
  private final long mParams;
  private final String mUrl;
  private final HttpHandlerRequest mHandler;
  
  public HttpThreadedRequest(String url, long function, long params, HttpHandlerRequest httpHandler) throws MalformedURLException
  {
    this.mParams = params;
    this.mFunction = function;
    this.mUrl = url;
    this.mHandler = httpHandler;
    this.mRequest = new HttpBlockingRequest();
  }
  
  public void run()
  {
    boolean result = this.mRequest.fetch(this.mUrl);
    // This runs on the worker thread, so the handler is called off the thread that started the
    // request.
    this.mHandler.HttpHandleResponse(result, mRequest.getResponse(), this.mFunction, this.mParams);
  }
}
