// Stand-in for the script runtime's process, which hands out the host's services.
package com.e1c.g5rt.xbsl.api;

public interface IBslProcess {

    <T> T getService(Class<T> serviceClass);
}
