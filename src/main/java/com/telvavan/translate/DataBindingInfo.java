/*
 * Declares an empty public type with no fields, methods or behavior.
 */
package com.telvavan.translate;

public class DataBindingInfo {

}
