package com.ixnotec.speechkit;

/** Stand-in for part of the speech kit (com.ixnotec.speechkit; the kit and its cloud are not served): PROGRESSIVE delivers a Recognition as the text grows, FINAL only at the end. */
public enum ResultDeliveryType { PROGRESSIVE, FINAL }
