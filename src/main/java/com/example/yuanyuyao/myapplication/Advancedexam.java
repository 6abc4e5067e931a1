/*
 * Quiz screen that runs Practice on the advancedexam.txt assets file.
 */
package com.example.yuanyuyao.myapplication;

public class Advancedexam extends Practice {
    public Advancedexam() {
        super("advancedexam.txt");
    }
}
