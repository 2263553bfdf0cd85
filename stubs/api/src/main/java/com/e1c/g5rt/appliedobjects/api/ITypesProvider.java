// Stand-in for the script runtime's types provider: the types that a module declares.
package com.e1c.g5rt.appliedobjects.api;

import com.e1c.g5rt.types.G5TypeSpec;

import java.util.Set;

public interface ITypesProvider {

    Set<G5TypeSpec> getTypes();
}
