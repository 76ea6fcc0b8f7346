/*
 * Adds two ints; results past int range wrap around.
 */
package com.zennorex.serial;

public class TestJar2 {

    public static int testSum(int a, int b) {
        return a + b;
    }
}
