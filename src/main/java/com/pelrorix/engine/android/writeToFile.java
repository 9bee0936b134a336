/*
 * Reads and writes whole text files by path. write and ReadFromfile pass the content through the
 * shared static Crypto, with crypto.generateID() as the first argument on both sides, while
 * writeRate and readRate keep plain text. Errors are logged and not thrown, so a failed read shows
 * up to callers only as null.
 */
package com.pelrorix.engine.android;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class writeToFile {

  public static Crypto crypto = new Crypto();

  byte[] all;

  public static String write;
  public static String read;

  /**
   * FileOutputStream opens without append, so any existing file is overwritten; the writer's
   * append only adds to that empty stream.
   */
  public void write(String data, String fileName) {

    try {
      File myFile = new File(fileName);

      Log.d("HoEngine", "Encrypt: Write path: " + fileName);

      FileOutputStream fOut = new FileOutputStream(myFile);
      OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
      // Reading back with ReadFromfile needs the same generateID() value that was used here.
      String encrypted = crypto.encrypt(crypto.generateID(), data);

      myOutWriter.append(encrypted);
      myOutWriter.close();
      fOut.close();

    } catch (Exception e) {
      e.printStackTrace();
      Log.d("HoEngine", "Encrypt: Error writing to file - " + e.getLocalizedMessage());
    }
  }


  public String ReadFromfile(String fileName) {

    String decrypted = null;

    try {
      StringBuffer output = new StringBuffer();
      String line = "";

      Log.d("HoEngine", "Encrypt: Read path: " + fileName);

      BufferedReader br = new BufferedReader(new FileReader(fileName));

      // Lines are rejoined with \n, so content without a trailing newline gains one before
      // decryption; for example, "ab" is read as "ab\n".
      while ((line = br.readLine()) != null) {
        output.append(line + "\n");
        all = line.getBytes();

      }

      String response = output.toString();

      try {
        // A decryption failure is only printed, leaving decrypted null while the reader is still
        // closed below.
        decrypted = crypto.decrypt(crypto.generateID(), response);

      } catch (Exception e) {
        e.printStackTrace();

      }
      br.close();

    } catch (IOException e) {
      Log.d("HoEngine", "File not found(enc).");
    }

    return decrypted;

  }


  /***** Write Sneak Peak to info file*****/


  public void writeRate(String data, String fileName) {

    // Same overwrite behaviour as write, but the data is stored unchanged.
    try {
      File myFile = new File(fileName);

      FileOutputStream fOut = new FileOutputStream(myFile);
      OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

      myOutWriter.append(data);

      myOutWriter.close();

      fOut.close();

    } catch (Exception e) {

      Log.d("HoEngine", "Error writing to file SNEAK PEAK - " + e.getLocalizedMessage());
    }
  }


  /***** Read Sneak Peak from Info file*****/


  public String readRate(String fileName) {

    String response = null;

    try {
      StringBuffer output = new StringBuffer();
      String line = "";
      BufferedReader br = new BufferedReader(new FileReader(fileName));

      // Rejoins the lines the same way as ReadFromfile, adding \n after each one. It returns null
      // only when an IOException occurs.
      while ((line = br.readLine()) != null) {
        output.append(line + "\n");
        all = line.getBytes();
      }

      response = output.toString();

      br.close();

    } catch (IOException e) {
      Log.d("HoEngine", "File not found(Sneak Peak).");
    }

    return response;
  }


}
