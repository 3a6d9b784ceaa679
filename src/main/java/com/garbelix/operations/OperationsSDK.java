/*
 * Holds one process-wide SDK object, created when the class loads, whose ticketService() returns
 * the same TicketService every time.
 */
package com.garbelix.operations;

import com.garbelix.operations.service.TicketService;

public class OperationsSDK {
    private static final OperationsSDK sInstance = new OperationsSDK();
    private final TicketService ticketService = new TicketService();

    public static OperationsSDK sharedInstance() {
        return sInstance;
    }

    public TicketService ticketService() {
        return ticketService;
    }
}
