package com.garbelix.operations.utils;

public class Constant {
    public static class Error {
        /** A file to upload is missing or can't be read. */
        public static final String FILE_UNREADABLE = "1001";

        /** The message for an error code; null for an unknown one. */
        public static String getKey(String code) {
            return FILE_UNREADABLE.equals(code) ? "file is missing or unreadable" : null;
        }
    }
}
