package com.ixnotec.speechkit;

/** Stand-in for part of the speech kit (com.ixnotec.speechkit; the kit and its cloud are not served): an NLU interpretation (a type only here: the stand-in does no NLU). */
public class Interpretation {
}
