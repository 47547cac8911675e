/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivetor.process;

public class WinInfoProcess {

}
