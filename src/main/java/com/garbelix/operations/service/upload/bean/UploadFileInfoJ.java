package com.garbelix.operations.service.upload.bean;

import com.garbelix.operations.base.picker.PhotoModel;

// One file to upload, with the form fields that go with it.
public class UploadFileInfoJ {
    private final String path;
    private final String name;
    private String moduleName;
    private String channelIdentify;
    private String itemId;
    private String uploadId;

    public UploadFileInfoJ(PhotoModel model) {
        path = model.getPath();
        name = model.getName();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getChannelIdentify() {
        return channelIdentify;
    }

    public void setChannelIdentify(String channelIdentify) {
        this.channelIdentify = channelIdentify;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
