package com.melnovex;

/**
 * Receives the outcome of an HttpThreadedRequest, on the request's own thread.
 */
public interface HttpHandlerRequest
{
  /**
   * io_id and opaque are handed back exactly as the request gave them.
   */
  public void HttpHandleResponse(boolean status, String data, long io_id, long opaque);
}
