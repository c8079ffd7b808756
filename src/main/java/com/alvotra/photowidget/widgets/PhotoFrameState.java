/*
 * Holds the widget id that ControllerHandler acts on, written by setters and nonzero arg1.
 */
package com.alvotra.photowidget.widgets;

public class PhotoFrameState {
    public int index;
    final PhotoFrameController owner;

    public PhotoFrameState(PhotoFrameController controller){
        owner=controller;
    }
}
