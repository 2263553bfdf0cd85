// Stand-in for the script runtime's meta object, through which the host reaches a type's members.
package com.e1c.g5rt.xbsl.api;

public interface IMetaObject {

    Object getBslInterface();
}
