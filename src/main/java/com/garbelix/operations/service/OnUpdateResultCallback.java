package com.garbelix.operations.service;

public interface OnUpdateResultCallback<T> {
}
