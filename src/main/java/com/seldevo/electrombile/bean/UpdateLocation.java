/*
 * Serializable class with no fields or methods, so an instance carries nothing beyond its type.
 */
package com.seldevo.electrombile.bean;

import java.io.Serializable;

public class UpdateLocation implements Serializable {
}
