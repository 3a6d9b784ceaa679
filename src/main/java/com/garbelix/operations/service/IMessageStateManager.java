package com.garbelix.operations.service;

public interface IMessageStateManager {
}
