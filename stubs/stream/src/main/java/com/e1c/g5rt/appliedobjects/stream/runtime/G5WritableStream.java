// Stand-in for the script runtime's writable stream, over a Java output stream.
package com.e1c.g5rt.appliedobjects.stream.runtime;

import java.io.FilterOutputStream;
import java.io.OutputStream;

public class G5WritableStream extends FilterOutputStream {

    public G5WritableStream(OutputStream out) {
        super(out);
    }
}
