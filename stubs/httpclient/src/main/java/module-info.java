// Stand-in for the script runtime's HTTP client module.
module com.e1c.g5rt.appliedobjects.httpclient.api {
    exports com.e1c.g5rt.appliedobjects.httpclient.api;

    requires java.net.http;
}
