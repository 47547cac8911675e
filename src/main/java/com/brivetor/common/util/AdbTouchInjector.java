package com.brivetor.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Injects key events into an Android device through an adb shell
 * using the "sendevent" command.
 */

public class AdbTouchInjector {
    private ProcessBuilder processBuilder;
    private Process process;
    private OutputStream outputStream;
    private InputStream inputStream;

    private Thread thread;

    private static final byte[] NEWLINE = "\n".getBytes();

    /**
     * The function is used to start adb shell and read the output
     * stream.
     * @throws IOException if start a adb shell fail
     */
    public void start5() throws IOException {
        processBuilder = new ProcessBuilder("adb", "shell");
        process = processBuilder.start();
        outputStream = process.getOutputStream();
        inputStream = process.getInputStream();

        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    byte[] data = new byte[2048];
                    while (true) {
                        int n = inputStream.read(data);
                        if (n == -1) break;
                        System.out.write(data, 0, n);
                    }
                } catch (Exception ex) {}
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
        } catch (Exception ex) {}
    }

    /**
     * This function is used to write a command line to adb shell, for
     * example a linux "sendevent" command.
     * @param command a shell command line
     * @throws IOException if writing to the shell fails
     */
    public void sendCommand(String command) throws IOException {
        outputStream.write(command.getBytes());
        outputStream.write(NEWLINE);
        outputStream.flush();
    }

    /*
     * Repeatedly presses and releases weighted random keys on event0.
     */


    public static void main(String args[]) throws IOException, InterruptedException {
        // input event key codes
        int[] keyCodes= {103,
        108,
        106,
        105,
        232,
        158
        };

        int count=2000000000;
        Random rand=new Random(60);
        Random rand2=new Random(3);
        AdbTouchInjector injector = new AdbTouchInjector();
        injector.start5();
        // Each round presses the key (last field 1), holds it, releases it (last field 0), and
        // then waits 2 s. A "0 0 0" line follows each key line.
        String[] pointerTemplate = new String[] {
                "sendevent /dev/input/<event> 1 <KEYCODE> 1",
                "sendevent /dev/input/<event> 0 0 0",
                "sleep <DURATION>",
                "sendevent /dev/input/<event> 1 <KEYCODE> 0",
                "sendevent /dev/input/<event> 0 0 0",
                "sleep 2"
        };

        while (count>0) {
            count--;
            int keyIndex=pickWeightedIndex();
            int keyCode=keyCodes[keyIndex];
            // Hold time is 0 to 59 seconds.
            int sleepTime=rand.nextInt(60);  //按键按住的秒数
            for (String cmdTemplate : pointerTemplate) {
                String command = cmdTemplate;
                command = command.replace("<event>", "event0")
                        .replace("<KEYCODE>", "" + keyCode)
                        .replace("<DURATION>", "" + sleepTime);
                System.out.println(command);
                // Sleep lines are never sent to the shell. The host thread waits instead, e.g.
                // "sleep 2" waits 2000 ms.
                if (command.startsWith("sleep")) {
                    int duration = Integer.parseInt(command.split(" ")[1].trim());
                    Thread.sleep(duration * 1000);
                } else {
                    injector.sendCommand(command);
                }
            }
        }
        injector.stop();
    }


    /**
     * Returns index i with probability weights[i] / 86. Each step divides by the weight not yet
     * passed. The last step is 5/5, so the loop always returns.
     */
    private static int pickWeightedIndex() {
       double[] weights={ 15, 25, 16, 15,10,5};
        double total_weight = sumWeights(weights);
        double last = 0;//上一项的权重
        double curTotalWeight=total_weight;

        for (int i = 0; i < weights.length; i++) {
            curTotalWeight -= last;
            last = weights[i];
            if (Math.random() <= (weights[i]/curTotalWeight)) {
                return i;
            }
        }
        return 0;
    }

    private static double sumWeights(double[] weights) {
        double result = 0.0;
        for (double w : weights) {
            result += w;
        }
        return result;
    }


}
