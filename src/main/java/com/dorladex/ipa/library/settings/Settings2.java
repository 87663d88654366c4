/*
 * Keeps string settings in memory, loaded once from a key=value text file when constructed and
 * written back in full on every put. A missing file leaves the map empty, and a read failure is
 * printed and ends loading. save deletes and recreates the file, then writes each entry as one
 * key=value line in HashMap iteration order, so comment and blank lines from the original file are
 * not kept.
 */
package com.dorladex.ipa.library.settings;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class Settings2 {
    private String path;

    private HashMap<String, String> values;

    public Settings2(String path) {
        super();
        this.path = path;
        this.values = new HashMap<String, String>();

        File file = new File(this.path);
        if(file.exists())
        {
            BufferedReader br = null;
            try {
                // Reading uses the platform default charset through FileReader, while save always
                // writes UTF-8.
                br = new BufferedReader(new FileReader(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                String line = br.readLine();

                while (line != null) {
                    line = line.trim();
                    // Blank lines, lines without '=' and lines starting with '#' (comments) are skipped
                    if(line.isEmpty() || !line.contains("=") || line.getBytes()[0] == '#')
                    {
                        line = br.readLine();
                        continue;
                    }
                    Log.d("Settings: line", line);
                    // Limit 2 splits only at the first '=', so "url=a=b" gives key "url" and value
                    // "a=b"; the contains check above guarantees two parts.
                    String[] keyValue = line.split("=", 2);

                    // Keys and values are trimmed, and a key repeated later in the file overwrites
                    // the earlier value.
                    this.values.put(keyValue[0].trim(), keyValue[1].trim());
                    line = br.readLine();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String get(String key)
    {
        // Returns null for an absent key, the same result as a key stored with a null value.
        if(values.containsKey(key))
            return values.get(key);
        else
            return null;
    }

    public void put(String key, String value)
    {
        // The key "sets" is ignored: it is neither stored nor saved.
        if("sets".equals(key))
            return;
        values.put(key, value);

        save();
    }

    public void save()
    {
        File file = new File(path);
        if(file.exists())
            file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        PrintWriter newWriter = null;
        try {
            newWriter = new PrintWriter(file, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            Log.d("entry info", entry.getKey() + "=" + entry.getValue());
            newWriter.println(entry.getKey() + "=" + entry.getValue());
        }
        newWriter.close();
    }

    @Override
    public String toString() {
        return "Settings{" +
                "path='" + path + '\'' +
                '}' + values.entrySet().toString();
    }
}
