/*
 * Wraps the list of group descriptors for one container; the constructor stores the given list
 * itself, not a copy.
 */
package com.seldevo.electrombile.widgets;

import java.util.ArrayList;

public class ContainerDescriptor {
    public ArrayList<GroupDescriptor> groupDescriptors;

    public ContainerDescriptor(ArrayList<GroupDescriptor> groupDescriptors) {
        this.groupDescriptors = groupDescriptors;
    }
}
