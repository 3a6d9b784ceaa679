package com.garbelix.operations.base.picker;

import java.io.Serializable;

// A picked file: its name and its local copy's path.
public class PhotoModel implements Serializable {
    private final String name;
    private final String path;

    public PhotoModel(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
