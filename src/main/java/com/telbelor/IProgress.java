package com.telbelor;

/**
 * A loading indicator that Progressor shows and hides.
 */
public interface IProgress {
    void show();

    void hide();
}
