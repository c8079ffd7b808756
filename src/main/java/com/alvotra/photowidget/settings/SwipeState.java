/*
 * Direction of a swipe in progress, or IDLE when none is active.
 */
package com.alvotra.photowidget.settings;

enum SwipeState {
  IDLE, GOING_LEFT, GOING_RIGHT;
}
