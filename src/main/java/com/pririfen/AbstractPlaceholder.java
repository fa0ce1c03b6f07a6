/*
 * Empty abstract base class with no members and no behaviour.
 */
package com.pririfen;

public abstract class AbstractPlaceholder {
}
