package com.garbelix.operations.service.upload;

public interface UploadStateTaskListener {
    void onStart(UploadTask uploadTask, float progress);

    void onProgress(UploadTask uploadTask, float progress);

    void onFinished(UploadTask uploadTask, String result);

    void onFileException(UploadTask uploadTask, String exCode);

    void onFailure(UploadTask uploadTask, Exception throwable);
}
