/*
 * Captures what a program prints. It swaps System.out for a UTF-8 buffer, runs the program, and
 * restores the original stream even when the program throws.
 */
package com.melrazo.health;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 测试用：运行一个程序，返回它打印到System.out的内容
 */
public class ProgramOutput {

    public interface Program {
        void run() throws Exception;
    }

    public static String of(Program program) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString("UTF-8");
    }
}
