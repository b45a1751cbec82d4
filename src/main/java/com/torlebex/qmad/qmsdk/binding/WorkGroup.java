/*
 * Work node that holds child nodes and tracks which one is current.
 */
package com.torlebex.qmad.qmsdk.binding;

import java.util.List;

/**
 * 工作集合
 */
public interface WorkGroup extends WorkNode {

    List<WorkNode> getNodes();

    void initSonNode(List<WorkNode> nodes);

    int getCurrentIndex();
}
