package app.common.util;

import java.io.InputStream;
import java.util.Scanner;

public class ShellUtil {

    public static String exec(String command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            process.getOutputStream().close();
            InputStream in = process.getInputStream();
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String output = scanner.hasNext() ? scanner.next() : "";
            process.waitFor();
            return output;
        } catch (Exception e) {
            return "";
        }
    }
}
