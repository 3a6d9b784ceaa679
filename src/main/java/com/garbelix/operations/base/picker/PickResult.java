/*
 * Mutable result of one pick: a status, a type string and the picked files. Each field stays null
 * until it is set, and setFileBeans is the setter behind getPhotoModels.
 */
package com.garbelix.operations.base.picker;

import java.util.List;

public class PickResult {
    public enum Status {
        SUCCESS, FAILURE, CANCEL
    }

    private Status status;
    private String type;
    private List<PhotoModel> photoModels;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<PhotoModel> getPhotoModels() {
        return photoModels;
    }

    public void setFileBeans(List<PhotoModel> fileBeans) {
        this.photoModels = fileBeans;
    }
}
