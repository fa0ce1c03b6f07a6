/*
 * An empty abstract class with no members or behavior of its own.
 */
package com.pririfen.base;

public abstract class BaseMarker {
}
