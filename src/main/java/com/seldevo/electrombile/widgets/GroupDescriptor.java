/*
 * Holds a group's title and its row descriptors in public fields; the list is kept as passed in.
 */
package com.seldevo.electrombile.widgets;

import java.util.ArrayList;

/**
 * 一组行：组标题和组内各行的描述
 */
public class GroupDescriptor {
    public String title;
    public ArrayList<BaseRowDescriptor> descriptors;

    public GroupDescriptor(String title, ArrayList<BaseRowDescriptor> descriptors) {
        this.title = title;
        this.descriptors = descriptors;
    }
}
