/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.brivetor.common.service;

class Mp3Info {
}
