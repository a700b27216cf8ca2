package com.ixnotec.speechkit;

/** Stand-in for part of the speech kit (com.ixnotec.speechkit; the kit and its cloud are not served): a grammar (a type only here: the stand-in takes no grammars). */
public class GrammarDefinition {
}
