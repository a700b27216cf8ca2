package com.ixnotec.dragon.toolkit.grammar.elements.nodes;

import com.ixnotec.dragon.toolkit.grammar.elements.Element;

/** Stand-in for part of the speech kit's dragon toolkit (com.ixnotec.dragon.toolkit, not served): a node of a grammar. */
public abstract class Node implements Element {
}
