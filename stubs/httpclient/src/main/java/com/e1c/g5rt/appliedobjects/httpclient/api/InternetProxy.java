// Stand-in for the script runtime's internet proxy: a host and a port.
package com.e1c.g5rt.appliedobjects.httpclient.api;

public final class InternetProxy {
    private final String host;
    private final int port;

    public InternetProxy(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
