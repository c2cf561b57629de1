package com.altemex.xiala.view;

/**
 * A range, step or value that SeekBarStep cannot show.
 */
public class SeekBarStepException extends Exception {

    public SeekBarStepException(String message) {
        super(message);
    }
}
