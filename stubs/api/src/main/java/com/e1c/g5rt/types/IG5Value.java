// Stand-in for the script runtime's value that reports its own type.
package com.e1c.g5rt.types;

public interface IG5Value {

    IG5Type getG5Type();
}
