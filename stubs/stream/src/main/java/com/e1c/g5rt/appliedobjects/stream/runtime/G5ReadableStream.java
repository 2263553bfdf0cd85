// Stand-in for the script runtime's readable stream, over a Java input stream.
package com.e1c.g5rt.appliedobjects.stream.runtime;

import java.io.FilterInputStream;
import java.io.InputStream;

public class G5ReadableStream extends FilterInputStream {

    public G5ReadableStream(InputStream in) {
        super(in);
    }
}
