/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalvivan.logic.Listener;

public class ShakeListener {
}
