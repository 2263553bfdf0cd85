// Stand-in for the script runtime's file permission service; it throws when access is refused.
package com.e1c.g5rt.appliedobjects.file.runtime;

public interface IFileSystemPermissionProvider {

    void checkFileSystemRead(G5File file);

    void checkFileSystemWrite(G5File file);
}
