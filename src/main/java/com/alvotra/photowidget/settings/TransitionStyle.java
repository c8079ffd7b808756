/*
 * Twelve named page transition styles, with ordinals in declaration order.
 */
package com.alvotra.photowidget.settings;

public enum TransitionStyle {
    Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack,
    ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion;
}
