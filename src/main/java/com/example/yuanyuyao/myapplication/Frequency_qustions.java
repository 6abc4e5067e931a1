/*
 * Quiz screen that runs Practice on the frequency_qustions.txt assets file.
 */
package com.example.yuanyuyao.myapplication;

public class Frequency_qustions extends Practice {
    public Frequency_qustions() {
        super("frequency_qustions.txt");
    }
}
