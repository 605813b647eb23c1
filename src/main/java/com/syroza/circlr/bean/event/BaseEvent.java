/*
 * Declares an empty public class with no members of its own.
 */
package com.syroza.circlr.bean.event;

public class BaseEvent {
}
