/*
 * Holds the action a row reports on click and which row view kind shows it.
 */
package com.seldevo.electrombile.widgets;

public class BaseRowDescriptor {
    public RowActionEnum action;
    public RowClassEnum clazz;
}
