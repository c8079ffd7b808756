/*
 * Declares an empty class with no fields or methods.
 */
package com.alvotra.photowidget.picker;

class EmptyHolder {
}
