/*
 * Quiz screen that runs Practice on the doucoment_advanced.txt assets file.
 */
package com.example.yuanyuyao.myapplication;

public class doucoment_advanced extends Practice {
    public doucoment_advanced() {
        super("doucoment_advanced.txt");
    }
}
