/*
 * Reads a text file from the app's assets line by line and returns its contents as one string. If
 * an IOException occurs, it prints the stack trace and returns whatever was read before the error.
 */
package android.ezframework.leesky.com.tdd.demo;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // Try-with-resources closes the reader even when reading fails.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            // readLine strips line terminators, so lines are joined with no separator between
            // them.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace(); 
        }
        return stringBuilder.toString();
    }
}
