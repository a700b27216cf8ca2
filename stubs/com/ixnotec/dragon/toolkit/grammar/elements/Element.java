package com.ixnotec.dragon.toolkit.grammar.elements;

/** Stand-in for part of the speech kit's dragon toolkit (com.ixnotec.dragon.toolkit, not served): an element of a grammar. */
public interface Element {
}
