// Stand-in for the script runtime's HTTP client service.
package com.e1c.g5rt.appliedobjects.httpclient.api;

import java.io.IOException;

public interface IHttpClient {

    IHttpClient withProxy(InternetProxy proxy);

    byte[] post(String address, String contentType, byte[] body) throws IOException;
}
