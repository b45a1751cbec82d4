package com.torlebex.qmres.flowlayout.layoutmanager;

import com.torlebex.qmres.flowlayout.BaseFlowLayout;

/**
 * Lays a flow layout's children out in rows from the left edge, in their order (the all-books
 * page's filter rows).
 */
public class LeftGravitySortLayoutManager extends BaseFlowLayout.FlowLayoutManager {
}
