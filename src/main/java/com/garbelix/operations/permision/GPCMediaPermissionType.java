package com.garbelix.operations.permision;

public enum GPCMediaPermissionType {
    /** Images only. */
    IMAGE,
    /** Images and videos. */
    MEDIA
}
