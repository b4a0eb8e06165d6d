/*
 * Stand-in for Amazon's in-app purchasing (billing, not had here): how a request ended.
 */
package com.amazon.device.iap.model;

public enum RequestStatus { SUCCESSFUL, FAILED }
