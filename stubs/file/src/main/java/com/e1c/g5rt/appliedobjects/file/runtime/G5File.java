// Stand-in for the script runtime's file: a path resolved against the working directory.
package com.e1c.g5rt.appliedobjects.file.runtime;

import java.nio.file.Paths;

public class G5File {
    private final String path;

    public G5File(IFileSystemPermissionProvider permissionProvider, String path) {
        this.path = Paths.get(path).toAbsolutePath().normalize().toString();
    }

    public String getPath() {
        return path;
    }
}
