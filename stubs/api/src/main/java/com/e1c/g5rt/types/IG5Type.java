// Stand-in for the script runtime's type interface.
package com.e1c.g5rt.types;

public interface IG5Type {

    boolean canValueBeAssigned(Object value);
}
