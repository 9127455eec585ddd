/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.galrizo.pile.main.unit;

public class Entity {
}
