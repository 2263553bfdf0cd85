// Stand-in for the script runtime's unchecked I/O exception.
package com.e1c.g5rt.appliedobjects.stream.runtime;

import java.io.IOException;

public class G5InputOutputException extends RuntimeException {

    public G5InputOutputException(IOException cause) {
        super(cause.getMessage(), cause);
    }
}
