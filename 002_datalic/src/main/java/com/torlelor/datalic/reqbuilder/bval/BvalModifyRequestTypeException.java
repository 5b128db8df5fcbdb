package com.torlelor.datalic.reqbuilder.bval;

/**
 * Thrown when the securities of a BVAL modify request are set without
 * the action (ADD or DELETE) such a request needs on every line.
 */
public class BvalModifyRequestTypeException extends Exception {
}
