// Stand-in for the script runtime's HTTP client: posts over real HTTP, through a proxy when given one.
package com.e1c.g5rt.appliedobjects.httpclient.api;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public final class HttpClient implements IHttpClient {
    private final java.net.http.HttpClient client;

    public HttpClient() {
        this(java.net.http.HttpClient.newHttpClient());
    }

    private HttpClient(java.net.http.HttpClient client) {
        this.client = client;
    }

    @Override
    public IHttpClient withProxy(InternetProxy proxy) {
        return new HttpClient(java.net.http.HttpClient.newBuilder()
                .proxy(ProxySelector.of(new InetSocketAddress(proxy.host(), proxy.port())))
                .build());
    }

    @Override
    public byte[] post(String address, String contentType, byte[] body) throws IOException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(address))
                .header("Content-Type", contentType)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body))
                .build();
        try {
            HttpResponse<byte[]> response = client.send(request, HttpResponse.BodyHandlers.ofByteArray());
            if (response.statusCode() != 200) {
                throw new IOException("HTTP " + response.statusCode() + " from " + address);
            }
            return response.body();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
