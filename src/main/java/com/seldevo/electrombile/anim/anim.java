/*
 * Declares a public class with no fields, methods or constructors.
 */
package com.seldevo.electrombile.anim;

public class anim {
}
