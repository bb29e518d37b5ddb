package com.valnetia.asynctask;

/**
 * Declares no fields or methods.
 */
public class MarkMessageAsRead {
}
