// Stand-in for the script runtime's internet proxy: a host and a port.
package com.e1c.g5rt.appliedobjects.httpclient.api;

public record InternetProxy(String host, int port) {
}
