package com.norsavex.core.generic;

/** Exception type for utility method in case of activity start error */
public class StartFailedException extends Exception {
}
