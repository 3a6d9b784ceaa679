package com.garbelix.operations.service.upload;

import com.garbelix.operations.service.upload.bean.UploadFileInfoJ;

// The state of one file's upload.
public class UploadTask {
    final UploadFileInfoJ file;
    volatile boolean cancelled;
    volatile long aid;
    volatile float progress;
    volatile String result;

    UploadTask(UploadFileInfoJ file) {
        this.file = file;
    }

    public String id() {
        return file.getUploadId();
    }

    public String itemId() {
        return file.getItemId();
    }

    /** Percent of the file sent. */
    public float progress() {
        return progress;
    }

    /** The server's answer. */
    public String result() {
        return result;
    }
}
