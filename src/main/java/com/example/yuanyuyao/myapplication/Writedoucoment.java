/*
 * Quiz screen that runs Practice on the writedoucoment.txt assets file.
 */
package com.example.yuanyuyao.myapplication;

public class Writedoucoment extends Practice {
    public Writedoucoment() {
        super("writedoucoment.txt");
    }
}
