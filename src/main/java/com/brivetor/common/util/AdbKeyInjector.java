package com.brivetor.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Random;

/**
 * Drives an adb shell from the host and sends random key input to a device.
 */
public class AdbKeyInjector {
    private ProcessBuilder processBuilder;
    private Process process;
    private OutputStream outputStream;
    private InputStream inputStream;

    private Thread thread;

    private static final byte[] NEWLINE = "\n".getBytes();

    static String event1Name = "event1";
    static String event0Name = "event0";
    // input event key codes
    static int event1Codes[] = {
            103,
            108,
            106,
            105,

    };
    static int event0Codes[] = {
            103,
            108,
            106,
            105,
            232,
            158
    };

    /**
     * Returns null for any name other than event0Name or event1Name. A new map is built on every
     * call.
     */
    public static int[] getCodesForEvent(final String eventName) {
        HashMap<String, int[]> map = new HashMap<>();
        map.put(event1Name, event1Codes);
        map.put(event0Name, event0Codes);
        return map.get(eventName);
    }

    /**
     * The function is used to start adb shell and read the output
     * stream.
     *
     * @throws IOException if start a adb shell fail
     */
    public void start4() throws IOException {
        processBuilder = new ProcessBuilder("adb", "shell");
        process = processBuilder.start();
        outputStream = process.getOutputStream();
        inputStream = process.getInputStream();

        thread = new Thread() {
            @Override
            public void run() {
                try {
                    byte[] data = new byte[2048];
                    while (true) {
                        int n = inputStream.read(data);
                        if (n == -1) break;
                        System.out.write(data, 0, n);
                    }
                } catch (Exception e) {
                }
            }
        };
        thread.start();

    }

    /**
     * This function is used to stop adb shell.
     */
    public void stop() {
        try {
            if (inputStream != null && thread != null) {
                sendCommand("exit");
                inputStream.close();
            }
        } catch (Exception e) {
        }
    }


    /**
     * start4() must have run first, or outputStream is null. The newline ends the command line,
     * and flush sends it at once.
     */
    public void sendCommand(String command) throws IOException {
        outputStream.write(command.getBytes());
        outputStream.write(NEWLINE);
        outputStream.flush();
    }

    public static void main(String args[]) {
        String eventName = event1Name;
        int[] keyCodes = getCodesForEvent(eventName);
        Random rand = new Random(60);
        Random rand2 = new Random(3);

        sendKeyEvents();
    }

    /**
     * Runs 2000 rounds. Each round prints the remaining count and runs "input keyevent" with one
     * of the listed codes. Failures are ignored.
     */
    public static void sendKeyEvents() {
        int count = 2000;
        int[] keyCodes = {21, 22, 19, 20, 4, 23};
        while (count > 0) {
            System.out.println("" + (count));
            count--;
            Random rand = new Random();
            int key_index = rand.nextInt(keyCodes.length);
            try {
                String command = "input keyevent " + keyCodes[key_index];
                Runtime.getRuntime().exec(command);
            } catch (Exception e) {

            }
            Random rand2 = new Random();
            try {
                Thread.sleep(rand2.nextInt(300));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Picks index i with probability weights[i] / total. Step i accepts with weights[i] / (weight
     * not yet passed). With a total of 86: index 0 is 15/86, index 1 is (71/86) * (25/71) = 25/86.
     * The last step is 5/5, so the loop always returns.
     */
    private static int pickWeightedIndex() {
        double[] weights = {15, 25, 16, 15, 10, 5};
        double total_weight = sumWeights(weights);
        double last = 0;//上一项的权重
        double curTotalWeight = total_weight;

        for (int i = 0; i < weights.length; i++) {
            curTotalWeight -= last;
            last = weights[i];
            if (Math.random() <= (weights[i] / curTotalWeight)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns 0.0 for an empty array.
     */
    private static double sumWeights(double[] weights) {
        double result = 0.0;
        for (double w : weights) {
            result += w;
        }
        return result;
    }


}
