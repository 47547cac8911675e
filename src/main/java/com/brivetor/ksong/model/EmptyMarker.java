/*
 * Final class with no fields, constructors or methods, so it carries no state.
 */
package com.brivetor.ksong.model;

public final class EmptyMarker {
}
