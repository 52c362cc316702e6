package app.common.util;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class FileUtil {

    public static String readAsset(AssetManager assets, String name) {
        try (InputStream in = assets.open(name); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            return "";
        }
    }
}
