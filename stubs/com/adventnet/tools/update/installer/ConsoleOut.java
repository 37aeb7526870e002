// Stand-in for the update tool's class of this name: prints to the console.
package com.adventnet.tools.update.installer;

public class ConsoleOut {
    public static void println(String message) {
        System.out.println(message);
    }
}
