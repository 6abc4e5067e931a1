/*
 * Quiz screen that runs Practice on the doucment_normal.txt assets file.
 */
package com.example.yuanyuyao.myapplication;

public class doucment_Normal extends Practice {
    public doucment_Normal() {
        super("doucment_normal.txt");
    }
}
