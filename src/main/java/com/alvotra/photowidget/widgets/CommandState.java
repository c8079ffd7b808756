/*
 * Holds the widget id that CommandHandler acts on, written by album setters and nonzero arg1.
 */
package com.alvotra.photowidget.widgets;

public class CommandState {
    public int index;
    final PhotoFrameCommander owner;

    public CommandState(PhotoFrameCommander commander){
        owner=commander;
    }
}
