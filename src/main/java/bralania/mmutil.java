/*
 * Static helpers that compute a checksum, write, copy and read whole files, parse numbers
 * leniently, empty a directory tree and split a tagged line buffer into named sections. The file
 * helpers catch IOException and return false or null instead of throwing.
 */
package bralania;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class mmutil {
  // 計算檢查碼
  public static int getChecksum(String uidstring) {
    int checksum = 0;
    for (int i = 0; i < uidstring.length(); i++) {
      // Each char c adds c*c+c, so "A" (65) gives 4290. The mask clears the sign bit after every
      // step, so the sum stays non-negative after int overflow.
      checksum = (checksum + ((uidstring.charAt(i) * uidstring.charAt(i)) + uidstring.charAt(i))) & 0x7fffffff;
    }
    return(checksum);
  }
  // 寫檔
  public static boolean saveFile(String filename,String content) {
    try {
      File output_file = new File(filename);
      FileOutputStream output_stream = new FileOutputStream(output_file);
      byte[] b = new byte[content.length()+1];
      // This legacy getBytes overload keeps only the low eight bits of each char.
      content.getBytes(0,content.length(),b,0);
      output_stream.write(b, 0, content.length());
      output_stream.close();
      return true;
    } catch (IOException e) {
    }
    return false;
  }
  // 複製檔
  public static boolean copyFile(String org_file,String new_file) {
      try {
        File file_in = new File(org_file);
        File file_out = new File(new_file);
        // The whole file is read into one array sized by the cast length.
        int length = (int)file_in.length();
        FileInputStream in = new FileInputStream(file_in);
        byte[] b = new byte[length];
        int readCount,readbytes = 0;
        // read may return fewer bytes than asked, so it repeats until the whole length is in, or
        // until the file ends sooner.
        while (readbytes < length) {
          readCount = in.read(b, readbytes, length - readbytes);
          if (readCount < 0) break;
          readbytes += readCount;
        }
        in.close();
        FileOutputStream out = new FileOutputStream(file_out);
        // Only the bytes actually read are written, so a source that ends early gives a shorter
        // copy.
        out.write(b,0,readbytes);
        out.close();
        return true;
      } catch (IOException e) {
        return false;
      }
  }
  // 讀取檔案
  public static String readFileLocal(String filename) {
    String fileContent = null;
    if (filename != null) {
    	// Both slash styles are mapped to the platform separator, so callers may pass either.
    	filename = filename.replace('/',File.separatorChar);
    	filename = filename.replace('\\',File.separatorChar);
    } else return null;
    File input_file = new File(filename);
    try {
      int length = (int)input_file.length();
      FileInputStream in = new FileInputStream(input_file);
      byte[] b = new byte[length];
      int readCount,readbytes = 0;
      while (readbytes < length) {
        readCount = in.read(b, readbytes, length - readbytes);
        if (readCount < 0) break;
        readbytes += readCount;
      }
      // With a high byte of 0, each byte becomes a char from 0 to 255, which mirrors the encoding
      // used in saveFile.
      fileContent = new String(b,0,0,readbytes);
      in.close();
      System.out.println("loaded file : " + input_file.getAbsolutePath());
    } catch (IOException e) {
      System.out.println("Error loading file!" + input_file.getAbsolutePath());
    }
  // After an IOException this is still null, and the message has already been printed.
  return fileContent;
  }
  // 從 String 轉換為 long
  public static long getLong(String str) {
    if (str == null) return 0;
    long output = 0;
    try {
      // Text that is not a number, or is out of range, gives 0, the same as null, so callers
      // cannot tell "0" apart from a failure.
      output = Long.parseLong(str);
    } catch (Exception e) {};
    return output;
  }
  public static int getInteger(String str,int radix) {
    if (str == null) return 0;
    int output = 0;
    try {
      // An invalid radix also throws NumberFormatException, which is caught here, so the result is
      // 0.
      output = Integer.parseInt(str,radix);
    } catch (Exception e) {};
    return output;
  }
  // 從 String 轉換為 INT
  public static int getInteger(String str) {
    if (str == null) return 0;
    int output = 0;
    try {
      output = Integer.parseInt(str,10);
    } catch (Exception e) {};
    return output;
  }
  // 刪除資料夾內所有內容
  public static void deleteRecursive(File file) {
    if (file == null) return;
    String[] list = file.list();
    // list() returns null when the file is not a readable directory, and then nothing is deleted.
    if (list == null) return;
    for (int i = 0; i < list.length; i++) {
      File childFile = new File(file,list[i]);
      if (childFile.isDirectory()) deleteRecursive(childFile);
      // Subdirectories are emptied first because delete fails on a directory that still has
      // contents. The top directory itself is kept.
      childFile.delete();
    }
  }
  // 處理 Partial XML buffer
  public static Hashtable parsePartialXMLBuffer (String buffer,String lineDelimiters) {
    // Lines are split on CR and LF, and StringTokenizer drops empty lines. lineDelimiters splits
    // fields only.
    StringTokenizer st = new StringTokenizer(buffer,"\r\n");
    String currentSection = null;
    String token = null;
    Hashtable sectionTable = new Hashtable();
    Vector vector = new Vector();
    while (st.hasMoreTokens()) {
      token = st.nextToken();
      if (token.startsWith("</") && token.endsWith(">")) {
        // The closing tag's name is not compared with the open section. A repeated section name
        // replaces the earlier list, and a section that is never closed is not returned.
        if (currentSection != null) sectionTable.put(currentSection,vector);
        vector = new Vector(); 
        currentSection = null;
        continue;
      }
      if (token.startsWith("<") && token.endsWith(">")) {
        // For example, "<apps>" opens the section "apps". Lines outside any section are ignored.
        currentSection = token.substring(1,token.length()-1);
        continue;
      }
      if (currentSection != null) {
        if (lineDelimiters != null) {
          // Each line becomes a String[] split on any char of lineDelimiters.
          StringTokenizer fieldTokens = new StringTokenizer(token,lineDelimiters);
          // For example, "a,,b" split on "," gives {"a","b"}, because consecutive delimiters
          // produce no empty field.
          String[] lineFields = new String [ fieldTokens.countTokens() ];
          int i = 0;
          while (fieldTokens.hasMoreTokens()) {
            lineFields[i] = fieldTokens.nextToken(); i++;
          }
          vector.add(lineFields);
        } else {
          vector.add(token);
        }
      }
    }
    return sectionTable;
  } 
}
