package com.garbelix.operations.base;

// A bridge object that a WebView exposes to its page under methodName().
public interface IJavaScriptHandler {
    String methodName();

    void handler();

    void stub();
}
