/*
 * Names the row view kinds that RowViewFactory can build; BaseRowView defaults to generalRowView.
 */
package com.seldevo.electrombile.widgets;

public enum RowClassEnum {
    generalRowView,
    simpleInfoRowView
}
