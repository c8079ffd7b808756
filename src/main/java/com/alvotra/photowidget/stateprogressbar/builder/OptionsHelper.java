/*
 * The class body is empty and declares no fields or methods.
 */
package com.alvotra.photowidget.stateprogressbar.builder;

class OptionsHelper {
}
