/*
 * Quiz screen that runs Practice on the normalexam.txt assets file.
 */
package com.example.yuanyuyao.myapplication;

public class Normalexam extends Practice {
    public Normalexam() {
        super("normalexam.txt");
    }
}
